/*
 * Keeps the checked index beside the data list. checkItem and checkPosition move it and rebind the
 * old and new rows, and convert styles each sample from it.
 */
package tai.bizhi.laids.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import tai.bizhi.laids.R;

/**
 * Typeface samples with one checked item (the first by default).
 */
public class TypefaceAdapter extends BaseQuickAdapter<Typeface, BaseViewHolder> {

    private int checked = 0;

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
    }

    /**
     * Checks the item holding the typeface; an unknown typeface changes nothing.
     */
    public void checkItem(Typeface typeface) {
        // indexOf finds the first entry equal to the typeface; -1 leaves the check where it is.
        int position = getData().indexOf(typeface);
        if (position >= 0) {
            checkPosition(position);
        }
    }

    public Typeface getCheckedItem() {
        // Reads the item at the checked index, which is the first item until something else is
        // checked.
        return getItem(checked);
    }

    /**
     * Checks the position; true when the check moved.
     */
    public boolean checkPosition(int position) {
        if (position == checked) {
            return false;
        }
        int old = checked;
        checked = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        return true;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Typeface item) {
        boolean isChecked = getItemPosition(item) == checked;
        TextView text = holder.getView(R.id.text);
        text.setTypeface(item);
        // Checked samples get orange text on a faint orange background; the others get dark grey
        // text on a fully transparent one.
        text.setTextColor(isChecked ? 0xFFFF9800 : 0xFF333333);
        text.setBackgroundColor(isChecked ? 0x33FF9800 : 0);
    }
}
