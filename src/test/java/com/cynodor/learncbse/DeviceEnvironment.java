package com.cynodor.learncbse;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;

/**
 * The device's shared storage: one folder under target/ for all tests. As on a device, a public
 * folder named with a leading "/" still lies inside it (Robolectric's own resolves it from the
 * file system's root).
 */
@Implements(Environment.class)
public class DeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File dir = new File(Paths.get("target", "external-storage").toAbsolutePath().toFile(), type);
        dir.mkdirs();
        return dir;
    }
}
