package permission;

import android.Manifest;

/**
 * The runtime permissions the screens check, each with its manifest name.
 */
public enum Permission {
    INTERNET(Manifest.permission.INTERNET),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    CAMERA(Manifest.permission.CAMERA);

    public final String manifestName;

    Permission(String manifestName) {
        this.manifestName = manifestName;
    }
}
