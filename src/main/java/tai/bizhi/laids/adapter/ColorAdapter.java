/*
 * Holds ten fixed colours and the index of the selected one. select moves the index and rebinds
 * only the two affected rows, and convert draws each swatch from that index.
 */
package tai.bizhi.laids.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;

import tai.bizhi.laids.R;

/**
 * Fixed brush palette, black first and selected at start. The selected swatch is larger and
 * thickly outlined.
 */
public class ColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selected = 0;

    public ColorAdapter() {
        super(R.layout.item_color, new ArrayList<>(Arrays.asList(Color.BLACK, Color.WHITE, Color.RED,
                0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0, 0xFF795548)));
    }

    /**
     * Selects the position; true when the selection moved.
     */
    public boolean select(int position) {
        if (position == selected) {
            return false;
        }
        int old = selected;
        selected = position;
        // Both the old and the new rows are notified, so the previous swatch shrinks back and the
        // new one grows.
        notifyItemChanged(old);
        notifyItemChanged(position);
        return true;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Integer item) {
        // getItemPosition finds the first equal Integer; the palette has no duplicates, so each
        // colour maps to its own position.
        boolean isSelected = getItemPosition(item) == selected;
        float density = getContext().getResources().getDisplayMetrics().density;
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(item);
        // Stroke widths are in dp: at density 3.0 the selected ring is 9 px and dark grey, the
        // others 3 px and light grey.
        swatch.setStroke((int) (density * (isSelected ? 3 : 1)), isSelected ? Color.DKGRAY : Color.LTGRAY);
        View view = holder.getView(R.id.color);
        view.setBackground(swatch);
        view.setScaleX(isSelected ? 1.25f : 1f);
        view.setScaleY(isSelected ? 1.25f : 1f);
    }
}
