/*
 * Bundles image layout settings (a ratio string, vertical and horizontal padding, a padding
 * percentage, a background string, and mask color, frame and mask choices with positions) and
 * makes them Parcelable for passing between Android components. writeToParcel and the Parcel
 * constructor must handle the ten fields in the same order, and the platform rebuilds instances
 * through CREATOR.
 */
package tai.bizhi.laids.entity;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

/**
 * <p>
 * 参数
 * 参数的model
 */

public final class ParamsModel implements android.os.Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    /**
     * ratio is never null: it starts as 1:1, the setter rejects null, and the Parcel constructor
     * substitutes 1:1 for a null read.
     */
    private String ratio = "1:1";

    private int paddingV;

    private int paddingH;

    private int paddingPercentage = 100;

    private String bg;

    /**
     * maskColor, frame, framePosition, mask and maskPosition all start at -1, not 0.
     */
    private int maskColor = -1;

    private int frame = -1;

    private int framePosition = -1;

    private int mask = -1;

    private int maskPosition = -1;

    public ParamsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Overwrites every field from the parcel in write order; swapping two readInt calls would
     * silently move values between fields rather than fail.
     */
    public ParamsModel(Parcel parcel) {
        this();
        // Fails at once on a null parcel.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String ratio1 = parcel.readString();
        if (ratio1 == null) {
            ratio1 = "1:1";
        }
        this.ratio = ratio1;
        this.paddingV = parcel.readInt();
        this.paddingH = parcel.readInt();
        this.paddingPercentage = parcel.readInt();
        // bg may be null before and after a round trip, since writeString accepts null.
        this.bg = parcel.readString();
        this.maskColor = parcel.readInt();

        this.frame = parcel.readInt();
        this.framePosition = parcel.readInt();
        this.mask = parcel.readInt();
        this.maskPosition = parcel.readInt();
    }


    /**
     * This order is the contract the Parcel constructor reads by: ratio, paddingV, paddingH,
     * paddingPercentage, bg, maskColor, frame, framePosition, mask, maskPosition; flags are
     * ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "dest");
        dest.writeString(this.ratio);
        dest.writeInt(this.paddingV);
        dest.writeInt(paddingH);
        dest.writeInt(paddingPercentage);
        dest.writeString(bg);
        dest.writeInt(maskColor);
        dest.writeInt(this.frame);
        dest.writeInt(framePosition);
        dest.writeInt(mask);
        dest.writeInt(maskPosition);
    }

    public final String getBg() {
        return this.bg;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final int getFramePosition() {
        return this.framePosition;
    }

    public final int getMask() {
        return this.mask;
    }

    public final int getMaskColor() {
        return this.maskColor;
    }

    public final int getMaskPosition() {
        return this.maskPosition;
    }

    public final int getPaddingH() {
        return this.paddingH;
    }

    public final int getPaddingPercentage() {
        return this.paddingPercentage;
    }

    public final int getPaddingV() {
        return this.paddingV;
    }

    public final String getRatio() {
        return this.ratio;
    }

    public final void setBg(String bg) {
        this.bg = bg;
    }

    public final void setFrame(int frame) {
        this.frame = frame;
    }

    public final void setFramePosition(int framePosition) {
        this.framePosition = framePosition;
    }

    public final void setMask(int mask) {
        this.mask = mask;
    }

    public final void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public final void setMaskPosition(int maskPosition) {
        this.maskPosition = maskPosition;
    }

    public final void setPaddingH(int paddingH) {
        this.paddingH = paddingH;
    }

    public final void setPaddingPercentage(int paddingPercentage) {
        this.paddingPercentage = paddingPercentage;
    }

    public final void setPaddingV(int paddingV) {
        this.paddingV = paddingV;
    }

    public final void setRatio(String ratio) {
        Intrinsics.checkNotNullParameter(ratio, "<set-?>");
        this.ratio = ratio;
    }

    /**
     * Single creator, reached only through the CREATOR field because its constructor is private.
     */
    public static final class CREATOR implements Parcelable.Creator<ParamsModel> {
        private CREATOR() {
        }

        @Override
        public ParamsModel createFromParcel(Parcel source) {
            Intrinsics.checkNotNullParameter(source, "source");
            return new ParamsModel(source);
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        @Override
        public ParamsModel[] newArray(int size) {
            return new ParamsModel[size];
        }

    }
}
