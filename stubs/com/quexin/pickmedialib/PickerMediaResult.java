// Stand-in for the media-picker library com.quexin.pickmedialib (not served): the outcome of a pick.
package com.quexin.pickmedialib;

import java.util.ArrayList;

public class PickerMediaResult {
    private final int requestCode;
    private final boolean picker;
    private final ArrayList<MediaModel> resultData;

    public PickerMediaResult(int requestCode, boolean picker, ArrayList<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.picker = picker;
        this.resultData = resultData;
    }

    // True when the picker returned OK with a count within min..max.
    public boolean isPicker() {
        return picker;
    }

    public boolean isSuccess() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }
}
