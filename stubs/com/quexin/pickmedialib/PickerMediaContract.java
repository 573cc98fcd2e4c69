// Stand-in for the media-picker library com.quexin.pickmedialib (not served): opens the system picker and turns the
// returned Uris into file paths.
package com.quexin.pickmedialib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.activity.result.contract.ActivityResultContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    private Context context;
    private PickerMediaParameter parameter;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        this.context = context.getApplicationContext();
        parameter = input;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(input.type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (input.max > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return intent;
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        ArrayList<MediaModel> list = new ArrayList<>();
        // A contract recreated while the picker was open no longer knows the request.
        if (parameter == null) {
            return new PickerMediaResult(0, false, list);
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = intent.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (intent.getData() != null) {
                uris.add(intent.getData());
            }
            for (int i = 0; i < uris.size(); i++) {
                String path = toPath(uris.get(i), i);
                if (path != null) {
                    list.add(new MediaModel(path));
                }
            }
        }
        boolean picked = resultCode == Activity.RESULT_OK
                && list.size() >= parameter.min && list.size() <= parameter.max;
        return new PickerMediaResult(parameter.requestCode, picked, list);
    }

    // File Uri: its path. Content Uri: the MediaStore DATA path if readable, else a copy in the cache.
    private String toPath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // Provider without a DATA column: copy the stream below.
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File out = new File(context.getCacheDir(),
                "pick_" + FileUtils.getTimeName() + "_" + index + (ext == null ? "" : "." + ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            FileUtils.copy(in, os);
            return out.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
