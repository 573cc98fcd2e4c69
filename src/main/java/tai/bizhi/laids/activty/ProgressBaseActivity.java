/*
 * Gives image-to-video screens a shared flow: read the picked paths, set up the bar, and check
 * storage permission. It then clears the temp frame folder and lets the subclass run
 * startConversion, with a listener that reports success or failure.
 */
package tai.bizhi.laids.activty;

import android.Manifest;
import android.os.Bundle;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaUtils;

import java.io.File;
import java.util.ArrayList;

import VideoHandle.OnEditorListener;

import tai.bizhi.laids.App;
import tai.bizhi.laids.ad.AdActivity;
import tai.bizhi.laids.helper.PermissionHelper;

/**
 * Base of the screens that turn the picked images (the "imagePaths" extra) into a video.
 */
public abstract class ProgressBaseActivity extends AdActivity {
    protected ArrayList<String> images;
    private QMUITopBarLayout topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which runs initViews()
        images = getIntent().getStringArrayListExtra("imagePaths");
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before a conversion can fail, since onFailure shows its tip on the bar stored here.
     */
    protected void init(QMUITopBarLayout topBar, String title) {
        this.topBar = topBar;
        topBar.setTitle(title);
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
    }

    /**
     * True when storage may be written. Otherwise asks for it, converting once granted.
     */
    protected boolean giveMePermission() {
        String permission = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        if (PermissionHelper.isHeld(this, permission)) {
            return true;
        }
        // convertVideo is handed over as the grant callback, so the conversion starts from the
        // permission result instead of from the caller.
        PermissionHelper.requestPermissions(this, this::convertVideo, permission);
        return false;
    }

    protected void convertVideo() {
        // Frames left by an earlier run would be read as part of this video
        File[] old = new File(App.getContext().getImgTempPath()).listFiles();
        // listFiles returns null when the folder cannot be listed, which is treated as nothing to
        // delete.
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        startConversion();
    }

    /**
     * Called after the temp folder is cleared. The listener from createEditorListener hides
     * loading when it ends, so subclasses show loading before converting.
     */
    protected abstract void startConversion();

    protected OnEditorListener createEditorListener(String savePath) {
        return new OnEditorListener() {
            @Override
            public void onSuccess() {
                hideLoading();
                // A toast, as the screen closes at once
                Toast.makeText(ProgressBaseActivity.this, "转换成功", Toast.LENGTH_SHORT).show();
                MediaUtils.insertVideo(ProgressBaseActivity.this, savePath);
                finish();
            }

            @Override
            public void onFailure() {
                hideLoading();
                showErrorTip(topBar, "转换失败");
            }
        };
    }
}
