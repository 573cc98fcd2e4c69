// Stand-in for the analytics SDK com.umeng (not served): analytics do nothing here.
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    /**
     * The mode is ignored in this stub, unlike the Umeng SDK, which uses it to choose how page
     * visits are collected.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
