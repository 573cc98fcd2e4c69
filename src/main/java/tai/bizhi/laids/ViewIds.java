/*
 * Gathers the layout view ids into one constants class. Each field copies the R.id value of the
 * same name, so screens can refer to it without R. The class has no state and no behaviour beyond
 * these values.
 */
package tai.bizhi.laids;

/**
 * The view ids that the screens look up, each the R.id of that view in its layout.
 */
public final class ViewIds {
    /**
     * Field names repeat the layout ids exactly, camelCase and snake_case alike. If an id in a
     * layout is renamed or removed, this class stops compiling until its field changes too.
     */
    public static final int addTextButton = R.id.addTextButton;
    public static final int adjustRadioGroup = R.id.adjustRadioGroup;
    public static final int alphaSeekBar = R.id.alphaSeekBar;
    public static final int alphaText = R.id.alphaText;
    public static final int answerButton = R.id.answerButton;
    public static final int backButton = R.id.backButton;
    public static final int bannerContainer = R.id.bannerContainer;
    public static final int bannerView = R.id.bannerView;
    public static final int brushButton = R.id.brushButton;
    public static final int btn_flip_horizontal = R.id.btn_flip_horizontal;
    public static final int btn_flip_vertical = R.id.btn_flip_vertical;
    public static final int btn_redo = R.id.btn_redo;
    public static final int btn_reset = R.id.btn_reset;
    public static final int btn_rotate = R.id.btn_rotate;
    public static final int btn_undo = R.id.btn_undo;
    public static final int callNumber = R.id.callNumber;
    public static final int callerName = R.id.callerName;
    public static final int colorList = R.id.colorList;
    public static final int colorPanel = R.id.colorPanel;
    public static final int colorPicker = R.id.colorPicker;
    public static final int colorShadePicker = R.id.colorShadePicker;
    public static final int cropImageView = R.id.cropImageView;
    public static final int cropRadioGroup = R.id.cropRadioGroup;
    public static final int eraserButton = R.id.eraserButton;
    public static final int feedbackButton = R.id.feedbackButton;
    public static final int graffitiView = R.id.graffitiView;
    public static final int hotTopBar = R.id.hotTopBar;
    public static final int hotViewPager = R.id.hotViewPager;
    /**
     * image, imageContainer and stickerView are the ids the sticker screen looks up: the picture,
     * the box it is fitted into, and the sticker layer over it.
     */
    public static final int image = R.id.image;
    public static final int imageContainer = R.id.imageContainer;
    public static final int imageFrame = R.id.imageFrame;
    public static final int imageView = R.id.imageView;
    public static final int img_picture = R.id.img_picture;
    public static final int magicImageView = R.id.magicImageView;
    public static final int mosaic_layout = R.id.mosaic_layout;
    public static final int mosaic_view = R.id.mosaic_view;
    public static final int pickAudioButton = R.id.pickAudioButton;
    public static final int pickImageButton = R.id.pickImageButton;
    public static final int pickImagesButton = R.id.pickImagesButton;
    public static final int pickVideoButton = R.id.pickVideoButton;
    public static final int previewImage = R.id.previewImage;
    public static final int privacyPolicyButton = R.id.privacyPolicyButton;
    public static final int recyclerView = R.id.recyclerView;
    public static final int rejectButton = R.id.rejectButton;
    public static final int sb_view = R.id.sb_view;
    public static final int seekBar = R.id.seekBar;
    public static final int seekValueText = R.id.seekValueText;
    public static final int sizeSeekBar = R.id.sizeSeekBar;
    public static final int stickerButton = R.id.stickerButton;
    public static final int stickerView = R.id.stickerView;
    public static final int testTopBar = R.id.testTopBar;
    public static final int textButton = R.id.textButton;
    public static final int textOptionsGroup = R.id.textOptionsGroup;
    /**
     * topBar and top_bar are two different ids: the sticker screen finds its bar by topBar and the
     * jigsaw screen by top_bar, so they are not interchangeable.
     */
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int tv_size = R.id.tv_size;
    public static final int typefaceRecycler = R.id.typefaceRecycler;
    public static final int userAgreementButton = R.id.userAgreementButton;
    public static final int videoView = R.id.videoView;

    /**
     * Private, so no instance can be made outside the class.
     */
    private ViewIds() {
    }
}
