/*
 * Lets the user place text stickers over the bitmap held in BitmapHolder.tab2Bitmap, then flattens
 * them into it. initViews shows the bitmap, sizes the image and sticker view to fit the container,
 * wires the typeface, colour and alpha panels, and loads typefaces on a worker thread. Confirming
 * with no stickers just finishes. Otherwise it shows a video ad, and onAdClosed queues
 * saveAndExit, which merges the sticker layer into tab2Bitmap, posts a RefshEvent and finishes.
 * textColor and the alpha mapping progress * 2 + 55 are shared by the panel listeners and
 * new-sticker creation, so those places must agree.
 */
package tai.bizhi.laids.activty

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.BitmapUtils
import com.zero.magicshow.stickers.StickerHelper
import com.zero.magicshow.stickers.StickerView
import com.zero.magicshow.stickers.TextInputDialog
import com.zero.magicshow.stickers.TextSticker
import org.greenrobot.eventbus.EventBus
import tai.bizhi.laids.R
import tai.bizhi.laids.ViewIds
import tai.bizhi.laids.ad.AdActivity
import tai.bizhi.laids.adapter.TypefaceAdapter
import tai.bizhi.laids.entity.RefshEvent
import tai.bizhi.laids.helper.BitmapHolder
import tai.bizhi.laids.view.ColorPickerView
import kotlin.concurrent.thread

class PsTxtActivity : AdActivity() {
    /**
     * Colour given to new text stickers and to the selected one; both colour pickers overwrite it.
     */
    private var textColor: Int = Color.rgb(0, 255, 255)
    private lateinit var mBitmap: Bitmap
    private lateinit var mTypefaceAdapter: TypefaceAdapter
    override fun getLayoutResId() = R.layout.activity_ps_txt
    override fun initViews() {
        findViewById<QMUITopBarLayout>(ViewIds.topBar).setTitle("文字")
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addLeftImageButton(R.mipmap.ic_ps_cancel, R.id.top_bar_left_image)
            .setOnClickListener { onCancelClick(it) }
        findViewById<QMUITopBarLayout>(ViewIds.topBar)
            .addRightImageButton(R.mipmap.ic_ps_sure, R.id.top_bar_right_image)
            .setOnClickListener { onConfirmClick(it) }
        mBitmap = BitmapHolder.tab2Bitmap
        findViewById<ImageView>(ViewIds.image).setImageBitmap(mBitmap)
        initImageLayout()
        initTextPanel()
        showBannerAd(findViewById(ViewIds.bannerContainer))
    }
    override fun onAdClosed() {
        super.onAdClosed()
        // Queues saveAndExit on the main thread's message queue instead of running it inside the
        // ad-closed callback.
        findViewById<QMUITopBarLayout>(ViewIds.topBar).post { saveAndExit() }
    }
    @Suppress("UNCHECKED_CAST")
    private fun initTextPanel() {
        val horizontalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mTypefaceAdapter = TypefaceAdapter()
        mTypefaceAdapter.setOnItemClickListener(::onTypefaceSelected)
        findViewById<RecyclerView>(ViewIds.typefaceRecycler).layoutManager = horizontalLayoutManager
        (findViewById<RecyclerView>(ViewIds.typefaceRecycler).itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        findViewById<RecyclerView>(ViewIds.typefaceRecycler).adapter = mTypefaceAdapter
        findViewById<ColorPickerView>(ViewIds.colorPicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(view: ColorPickerView?, c: Int) {
                // The main picker rebuilds the shade picker's black-to-c-to-white range, then
                // textColor is read back from the shade picker, so the applied colour depends on
                // where the shade picker currently sits.
                findViewById<ColorPickerView>(ViewIds.colorShadePicker).setColors(Color.BLACK, c, Color.WHITE)
                textColor = findViewById<ColorPickerView>(ViewIds.colorShadePicker).color
                val currentSticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(textColor)
                    findViewById<StickerView>(ViewIds.stickerView).invalidate()
                }
            }
            override fun onStartTrackingTouch(view: ColorPickerView?) {}
            override fun onStopTrackingTouch(view: ColorPickerView?) {}
        })
        // Seeds the shade range with the initial cyan before any hue is picked.
        findViewById<ColorPickerView>(ViewIds.colorShadePicker).setColors(Color.BLACK, textColor, Color.WHITE)
        findViewById<ColorPickerView>(ViewIds.colorShadePicker).setOnColorPickerChangeListener(object : ColorPickerView.OnColorPickerChangeListener {
            override fun onColorChanged(view: ColorPickerView?, c: Int) {
                textColor = c
                val currentSticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
                if (currentSticker is TextSticker) {
                    currentSticker.setTextColor(textColor)
                    findViewById<StickerView>(ViewIds.stickerView).invalidate()
                }
            }
            override fun onStartTrackingTouch(view: ColorPickerView?) {}
            override fun onStopTrackingTouch(view: ColorPickerView?) {}
        })
        findViewById<SeekBar>(ViewIds.alphaSeekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            @SuppressLint("SetTextI18n")
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
                // The label follows every drag step, but the sticker's alpha only changes when the
                // drag ends.
                findViewById<TextView>(ViewIds.alphaText).text = "$i%"
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?){}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                val currentSticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
                if (currentSticker is TextSticker) {
                    // Progress 0..100 maps to 55..255
                    currentSticker.setTextAlpha(findViewById<SeekBar>(ViewIds.alphaSeekBar).progress * 2 + 55)
                    findViewById<StickerView>(ViewIds.stickerView).invalidate()
                }
            }
        })
        findViewById<StickerView>(ViewIds.stickerView).setOnCheckStickerListener { checkSticker ->
            if (checkSticker is TextSticker) {
                // Moves the typeface selection to the tapped sticker's typeface so the panel
                // reflects it.
                mTypefaceAdapter.checkItem(checkSticker.getTypeface())
                // This is the inverse of the alpha mapping, using integer division: alpha 255
                // gives (255 - 55) / 2 = 100, and alpha 56 gives 0.
                findViewById<SeekBar>(ViewIds.alphaSeekBar).progress = (checkSticker.getTextAlpha() - 55) / 2
            }
        }
        findViewById<QMUIAlphaImageButton>(ViewIds.addTextButton).setOnClickListener {
            showTextInputDialog()
        }
        findViewById<RadioGroup>(ViewIds.textOptionsGroup).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rb_txt1 -> {
                    findViewById<RecyclerView>(ViewIds.typefaceRecycler).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.colorPanel).visibility = View.GONE
                    findViewById<SeekBar>(ViewIds.alphaSeekBar).visibility = View.GONE
                    findViewById<TextView>(ViewIds.alphaText).visibility = View.GONE
                }
                R.id.rb_txt2 -> {
                    findViewById<RecyclerView>(ViewIds.typefaceRecycler).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.colorPanel).visibility = View.VISIBLE
                    findViewById<SeekBar>(ViewIds.alphaSeekBar).visibility = View.GONE
                    findViewById<TextView>(ViewIds.alphaText).visibility = View.GONE
                }
                R.id.rb_txt3 -> {
                    findViewById<RecyclerView>(ViewIds.typefaceRecycler).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.colorPanel).visibility = View.GONE
                    findViewById<SeekBar>(ViewIds.alphaSeekBar).visibility = View.VISIBLE
                    findViewById<TextView>(ViewIds.alphaText).visibility = View.VISIBLE
                }
            }
        }
        // Runs after mTypefaceAdapter is created and attached, because the loader's UI callback
        // fills that adapter.
        loadTypefaces()
    }
    private fun onConfirmClick(view: View) {
        // With no stickers, no ad is shown and tab2Bitmap stays unchanged. Otherwise the merge
        // waits until onAdClosed.
        if (findViewById<StickerView>(ViewIds.stickerView).isStickerEmpty()) {
            finish()
        } else showVideoAd()
    }
    private fun onCancelClick(view: View) {
        this.finish()
    }
    private fun saveAndExit() {
        findViewById<StickerView>(ViewIds.stickerView).setLocked(true)
        // The sticker layer is rendered at the on-screen size set in initImageLayout, not at the
        // bitmap's pixel size; mergeBitmaps combines the two.
        BitmapHolder.tab2Bitmap = BitmapUtils.mergeBitmaps(
            BitmapHolder.tab2Bitmap,
            findViewById<StickerView>(ViewIds.stickerView).createBitmap()
        )
        // Tells EventBus subscribers that tab2Bitmap has been replaced, before this screen closes.
        EventBus.getDefault().post(RefshEvent())
        finish()
    }
    private fun loadTypefaces() {
        showLoading("")
        thread {
            val typefaceList = ArrayList<Typeface>()
            // The default typeface is always entry 0, followed by each file under assets/typeface
            // in listing order. If the listing is null, only the default remains.
            typefaceList.add(Typeface.DEFAULT)
            assets.list("typeface")?.forEach {
                // A file that cannot be parsed makes createFromAsset throw on this worker thread,
                // so hideLoading is never reached.
                typefaceList.add(Typeface.createFromAsset(assets, "typeface/$it"))
            }
            // The adapter and loading UI are updated back on the main thread.
            runOnUiThread {
                hideLoading()
                mTypefaceAdapter.setList(typefaceList)
            }
        }
    }
    private fun showTextInputDialog() {
        val textInputDialog = TextInputDialog(this)
        textInputDialog.setOnConfirmListener { dialog ->
            val text = dialog.getText()
            // Blank input keeps the dialog open with a toast, so no empty sticker is created.
            if (text == null || text.isEmpty()) {
                Toast.makeText(this@PsTxtActivity, "请输入文字！", Toast.LENGTH_SHORT).show()
            } else {
                dialog.dismiss()
                StickerHelper.addTextSticker(
                    findViewById(ViewIds.stickerView),
                    text,
                    textColor,
                    mTypefaceAdapter.getCheckedItem() as Typeface,
                    findViewById<SeekBar>(ViewIds.alphaSeekBar).progress * 2 + 55
                )
            }
        }
        textInputDialog.show()
    }
    private fun initImageLayout() {
        // Posted so the container has been measured; before layout its width and height are 0, and
        // the ratio would be NaN or infinite.
        findViewById<FrameLayout>(ViewIds.imageContainer).post {
            val imageLp = findViewById<ImageView>(ViewIds.image).layoutParams
            val imageRatio = BitmapHolder.tab2Bitmap.width.toFloat() / BitmapHolder.tab2Bitmap.height
            val layoutRatio = findViewById<FrameLayout>(ViewIds.imageContainer).width.toFloat() /
                    findViewById<FrameLayout>(ViewIds.imageContainer).height
            // Fits the image inside the container while keeping its ratio. Example: a 2000x1000
            // image (ratio 2) in a 1000x1500 container (ratio 0.667) becomes 1000x500. A 1000x2000
            // image (ratio 0.5) in the same container becomes 750x1500.
            if (imageRatio > layoutRatio) {
                imageLp.width = findViewById<FrameLayout>(ViewIds.imageContainer).width
                imageLp.height = (findViewById<FrameLayout>(ViewIds.imageContainer).width / imageRatio).toInt()
            } else {
                imageLp.width = (imageRatio * findViewById<FrameLayout>(ViewIds.imageContainer).height).toInt()
                imageLp.height = findViewById<FrameLayout>(ViewIds.imageContainer).height
            }
            findViewById<ImageView>(ViewIds.image).layoutParams = imageLp
            findViewById<ImageView>(ViewIds.image).setImageBitmap(BitmapHolder.tab2Bitmap)
            // The sticker view takes exactly the image's displayed bounds, so stickers can only
            // cover the image and the rendered layer lines up with it when merged.
            val stickerLp = findViewById<StickerView>(ViewIds.stickerView).layoutParams
            stickerLp.width = imageLp.width
            stickerLp.height = imageLp.height
            findViewById<StickerView>(ViewIds.stickerView).layoutParams = stickerLp
        }
    }
    private fun onTypefaceSelected(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // Acts only when checkPosition returns true. Text is resized after the typeface changes
        // because the new font alters the text's measured size.
        if (mTypefaceAdapter.checkPosition(i)) {
            val currentSticker = findViewById<StickerView>(ViewIds.stickerView).currentSticker
            if (currentSticker is TextSticker) {
                currentSticker.setTypeface(mTypefaceAdapter.getItem(i) as Typeface)
                currentSticker.resizeText()
                findViewById<StickerView>(ViewIds.stickerView).invalidate()
            }
        }
    }
}
