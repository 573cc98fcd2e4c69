/*
 * Builds lists of resource-id triples for two image sets by generating numbered resource names and
 * resolving them in the app package at runtime. Each triple holds a small icon, a checked icon and
 * a large icon id. The static getters forward to the single Companion instance, and both lists are
 * rebuilt on every call, which needs App.getContext() to be ready.
 */
package tai.bizhi.laids.entity;

import java.util.ArrayList;

import tai.bizhi.laids.App;

public final class LightModel {
    private final int icon;
    private final int checkIcon;
    private final int bigIcon;

    public LightModel(int icon,int checkIcon,int bigIcon) {
        this.icon = icon;
        this.checkIcon = checkIcon;
        this.bigIcon = bigIcon;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getCheckIcon() {
        return this.checkIcon;
    }

    public final int getBigIcon() {
        return this.bigIcon;
    }

    public static final Companion Companion = new Companion();

    public static final ArrayList<LightModel> getLightModel() {
        return Companion.getLightModel();
    }

    public static final ArrayList<LightModel> getFrameModel() {
        return Companion.getFrameModel();
    }

    public static final class Companion {
        public final ArrayList<LightModel> getLightModel() {
            ArrayList<LightModel> lightModel = new ArrayList<>();
            // next runs 1 through 17 because it is read before index increments and the loop ends
            // once index passes 17, giving 17 entries.
            int index = 1;
            while (true) {
                int next = index;
                index++;
                String format = String.format("gsxiao%02d", next);

                // getIdentifier returns 0 when no resource has the name, so a missing image gives
                // a 0 id, not an error; for next 3 the names end in 03 and 03_1.
                int icon = App.getContext().getResources().getIdentifier(format, "mipmap", App.getContext().getPackageName());
                int icon2 = App.getContext().getResources().getIdentifier(format + "_1", "mipmap", App.getContext().getPackageName());

                String format2 = String.format("gsda%02d", next);
                int bigIcon = App.getContext().getResources().getIdentifier(format2, "mipmap", App.getContext().getPackageName());

                lightModel.add(new LightModel(icon, icon2,bigIcon));
                if (index > 17) {
                    return lightModel;
                }
            }
        }

        public final ArrayList<LightModel> getFrameModel() {
            ArrayList<LightModel> frameModel = new ArrayList<>();
            int index = 1;
            while (true) {
                int next = index;
                index++;
                // frame 14 has no resources and is skipped
                if (next != 14) {
                    String format = String.format("wxxkxiao%02d", next);
                    int icon = App.getContext().getResources().getIdentifier(format, "mipmap", App.getContext().getPackageName());

                    String format2 = String.format("xzxkxiao%02d", next);
                    int checkIcon = App.getContext().getResources().getIdentifier(format2, "mipmap", App.getContext().getPackageName());

                    String format3 = String.format("xkda%02d", next);
                    // The large frame image is looked up as a raw resource, not mipmap, unlike
                    // every other id here.
                    int rawIcon = App.getContext().getResources().getIdentifier(format3, "raw", App.getContext().getPackageName());

                    frameModel.add(new LightModel(icon, checkIcon,rawIcon));
                }
                // next covers 1 through 25 with 14 left out, so the list holds 24 entries and
                // frame 15 sits at list index 13.
                if (index > 25) {
                    return frameModel;
                }
            }
        }

        private Companion() {
        }

    }
}
