package com.cynodor.learncbse;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The device's side for an app that targets SDK 28, as this one does: it keeps legacy external
 * storage, so a download may go to any public folder, which is made when missing. Robolectric's
 * own request refuses folders other than the standard ones, as for apps that target SDK 29+.
 */
@Implements(DownloadManager.Request.class)
public class LegacyStorageDownloadRequest extends ShadowDownloadManager.ShadowRequest {

    @RealObject
    private DownloadManager.Request mRequest;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        dir.mkdirs();
        return mRequest.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
    }
}
