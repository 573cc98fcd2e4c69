// Stand-in for the photo-editing library com.zero.magicshow (not served): its filter types,
// under the shrunk name the callers use.
package f.e.a.j.b.c;

public enum b_2 {
    BRIGHTNESS, CONTRAST, EXPOSURE, HUE, SATURATION, SHARPEN, IMAGE_ADJUST
}
