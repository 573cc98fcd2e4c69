// Stand-in for the video player library com.xiao.nicevideoplayer (not served): the player manager,
// which keeps the player that started last.
package com.xiao.nicevideoplayer;

public class f_2 {
    private static final f_2 INSTANCE = new f_2();

    private NiceVideoPlayer current;

    public static f_2 a() {
        return INSTANCE;
    }

    /** Makes player the current one, releasing the one before. */
    void setCurrent(NiceVideoPlayer player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    /** Releases the current player. */
    public void b() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
