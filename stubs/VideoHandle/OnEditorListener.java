// Stand-in for the video-editing library EpMedia (not served): told on the main thread how an
// EpEditor command ended.
package VideoHandle;

/**
 * EpMedia's listener also has onProgress(float); this one has no progress callback.
 */
public interface OnEditorListener {
    void onSuccess();

    void onFailure();
}
