// Stand-in for the photo-editing library com.zero.magicshow (not served): its filter types.
package com.zero.magicshow.core.filter.utils;

public enum MagicFilterType {
    BRIGHTNESS, CONTRAST, EXPOSURE, HUE, SATURATION, SHARPEN, IMAGE_ADJUST
}
