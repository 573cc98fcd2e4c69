/*
 * Keeps process-wide ad state in mutable static fields: switches, limits and counters that other
 * code reads directly, plus per-store config strings and an app name written through setters.
 * Nothing is saved, so every process start begins from the defaults here.
 */
package tai.bizhi.laids.ad;

/**
 * Ad switches and limits, set from the remote config at launch.
 */
public class AdSettings {
    public static boolean adClosed = false;
    public static int vacation = 0;
    /** Limits for vacation 0 until the config says otherwise. */
    public static int primaryLimit = 10;
    public static int secondaryLimit = 8;
    /**
     * Both counts start at zero in each process; no method in this class changes or checks them.
     */
    public static int primaryCount = 0;
    public static int secondaryCount = 0;
    /** No analytics key in this build. */
    public static final String umengAppKey = "";

    private static final String CONFIG_KEY = "tai.bizhi.laids.ad";
    /** Placeholder code id for the ad stand-in. */
    private static final String SPLASH_CODE_ID = "splash_0001";

    private static String appName;
    private static String huaweiConfig;
    private static String vivoConfig;
    private static String xiaomiConfig;
    private static String oppoConfig;
    private static String threeConfig;

    public static String getConfigKey() {
        return CONFIG_KEY;
    }

    public static String getSplashCodeId() {
        return SPLASH_CODE_ID;
    }

    /**
     * Each setter overwrites the previous value; passing null clears it.
     */
    public static void setAppName(String name) {
        appName = name;
    }

    public static void setHuaweiConfig(String config) {
        huaweiConfig = config;
    }

    public static void setVivoConfig(String config) {
        vivoConfig = config;
    }

    public static void setXiaomiConfig(String config) {
        xiaomiConfig = config;
    }

    public static void setOppoConfig(String config) {
        oppoConfig = config;
    }

    public static void setThreeConfig(String config) {
        threeConfig = config;
    }
}
