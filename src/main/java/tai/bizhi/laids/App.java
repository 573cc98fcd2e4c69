/*
 * Keeps the one Application instance in a static field for global access, points RxHttp at
 * ApiConfig.baseUrl before any screen runs, holds the list of open activities, and builds the
 * app's storage folders under the public Pictures directory.
 */
package tai.bizhi.laids;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;

import tai.bizhi.laids.entity.ApiConfig;

public class App extends Application {
    private static App context;
    /** Open activities, kept by BaseCoreActivity. */
    public final List<Activity> activities = new ArrayList<>();

    public static App getContext() {
        // Null until onCreate has run.
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        RxHttp.setBaseUrl(ApiConfig.baseUrl);
    }

    public void finishAllActivities() {
        // Loops over a copy, so activities leaving the list as they finish cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public String getImgTempPath() {
        return folder("imgTemp");
    }

    public String getVideoPath() {
        return folder("video");
    }

    public String getSavePath() {
        return folder("save");
    }

    public String getImNicePath() {
        return folder("imNice");
    }

    public String getDownloadPath() {
        return folder("download");
    }

    private String folder(String name) {
        // For example folder("save") gives <Pictures>/laids/save; mkdirs makes any missing parents
        // and leaves an existing folder as it is.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "laids/" + name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
