/*
 * Binds each path or URL string into the row's image through Glide, with no click handling here.
 */
package tai.bizhi.laids.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import tai.bizhi.laids.R;

/**
 * Wallpaper thumbnails; each item is a picture path or URL.
 */
public class WallpaperAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public WallpaperAdapter() {
        super(R.layout.item_wallpaper);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, String item) {
        // Tying the load to itemView follows that view's lifecycle, and a recycled row's new load
        // replaces the old request on the same ImageView.
        Glide.with(holder.itemView).load(item).into((ImageView) holder.getView(R.id.image));
    }
}
