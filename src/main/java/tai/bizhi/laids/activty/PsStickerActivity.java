/*
 * Shows the shared bitmap in a box fitted to its container and lays a same-sized sticker layer
 * over it; each tap on the horizontal list adds a sticker. Cancelling closes without changes.
 * Confirming goes through showVideoAd, whose close handler flattens the stickers into
 * BitmapHolder.tab2Bitmap, posts a RefshEvent and closes.
 */
package tai.bizhi.laids.activty;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.BitmapUtils;
import com.zero.magicshow.stickers.StickerHelper;
import com.zero.magicshow.stickers.StickerView;

import org.greenrobot.eventbus.EventBus;

import tai.bizhi.laids.R;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.entity.RefshEvent;
import tai.bizhi.laids.entity.StickerModel;
import tai.bizhi.laids.helper.BitmapHolder;

/**
 * Picture stickers over BitmapHolder.tab2Bitmap. Confirming merges them into it after the video ad.
 */
public class PsStickerActivity extends AdActivity {

    private StickerView stickerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ps_sticker;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("贴纸");
        topBar.addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image).setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image).setOnClickListener(v -> {
            // Nothing to merge without stickers.
            if (stickerView.isStickerEmpty()) {
                finish();
            } else {
                showVideoAd();
            }
        });
        stickerView = findViewById(R.id.stickerView);
        ImageView image = findViewById(R.id.image);
        image.setImageBitmap(BitmapHolder.tab2Bitmap);
        FrameLayout container = findViewById(R.id.imageContainer);
        // After layout, the picture and the sticker layer get the picture's box fitted in the container.
        container.post(() -> {
            // For a 1000 x 500 bitmap (ratio 2.0) in an 800 x 1000 container (0.8), the wider
            // branch gives 800 x 400. A 500 x 1000 bitmap (0.5) takes the other branch and gets
            // 500 x 1000.
            float imageRatio = (float) BitmapHolder.tab2Bitmap.getWidth() / BitmapHolder.tab2Bitmap.getHeight();
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            if (imageRatio > (float) container.getWidth() / container.getHeight()) {
                lp.width = container.getWidth();
                lp.height = (int) (container.getWidth() / imageRatio);
            } else {
                lp.width = (int) (imageRatio * container.getHeight());
                lp.height = container.getHeight();
            }
            image.setLayoutParams(lp);
            // The sticker layer copies the picture's box, so stickers sit over the picture alone
            // and the layer's bitmap has the shown picture's size.
            ViewGroup.LayoutParams stickerLp = stickerView.getLayoutParams();
            stickerLp.width = lp.width;
            stickerLp.height = lp.height;
            stickerView.setLayoutParams(stickerLp);
        });

        RecyclerView stickerList = findViewById(R.id.stickerList);
        stickerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        StickerAdapter adapter = new StickerAdapter();
        // Each tap adds a new sticker from that item's icon drawable; tapping the same item again
        // adds another.
        adapter.setOnItemClickListener((a, view, position) -> StickerHelper.addDrawableSticker(stickerView,
                ContextCompat.getDrawable(this, adapter.getItem(position).getIcon())));
        stickerList.setAdapter(adapter);
    }

    @Override
    protected void onAdClosed() {
        super.onAdClosed();
        // Posted so the save runs after the ad callback returns.
        stickerView.post(() -> {
            // Locking comes first, so the sticker layer is fixed before its bitmap is taken and
            // merged.
            stickerView.setLocked(true);
            BitmapHolder.tab2Bitmap = BitmapUtils.mergeBitmaps(BitmapHolder.tab2Bitmap, stickerView.createBitmap());
            // Posted after the shared bitmap is replaced, so subscribers that handle RefshEvent
            // find the merged picture.
            EventBus.getDefault().post(new RefshEvent());
            finish();
        });
    }

    /**
     * Lists StickerModel.getStickerModel1 once at construction; each row shows only the item's
     * icon.
     */
    private static class StickerAdapter extends BaseQuickAdapter<StickerModel, BaseViewHolder> {
        StickerAdapter() {
            super(R.layout.item_sticker, StickerModel.getStickerModel1());
        }

        @Override
        protected void convert(BaseViewHolder holder, StickerModel item) {
            holder.setImageResource(R.id.stickerIcon, item.getIcon());
        }
    }
}
