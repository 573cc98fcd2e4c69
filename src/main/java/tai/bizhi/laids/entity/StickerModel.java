/*
 * Resolves twenty numbered sticker image names to resource ids once and keeps them in a static
 * list that every later call returns. The static getter forwards to the Companion instance, which
 * fills that list on first use through App.getContext().
 */
package tai.bizhi.laids.entity;

import android.content.res.Resources;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;

import tai.bizhi.laids.App;

public final class StickerModel {
    private final int icon;

    public StickerModel(int icon) {
        this.icon = icon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public static final Companion Companion = new Companion(null);

    //创建一个集合，用来装model的数据

    private static final ArrayList<StickerModel> stickerModel1 = new ArrayList<>();


    public static final ArrayList<StickerModel> getStickerModel1() {
        ArrayList<StickerModel> fromIndex = Companion.getStickerModel1();
        return fromIndex;

    }

    public static final class Companion {
        public final ArrayList<StickerModel> getStickerModel1() {
            // A non-empty list means it was already built, so the same list object is returned and
            // all callers share it, including any changes one of them makes.
            if (!stickerModel1.isEmpty()) {
                return stickerModel1;
            }
            int index = 1;

            while (true) {
                int next = index;
                index++;

                StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;

                // For next 7 the name ends in 07; getIdentifier gives 0 if no such mipmap exists.
                String format = String.format("tzhmxiao%02d", Arrays.copyOf(new Object[]{next}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");

                int icon = App.getContext().getResources().getIdentifier(format, "mipmap", App.getContext().getPackageName());

                stickerModel1.add(new StickerModel(icon));

                // Stops after next reaches 20, so the cached list holds 20 entries.
                if (index > 20) {
                    return stickerModel1;
                }
            }
        }


        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
