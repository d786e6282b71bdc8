package com.quanotra.basemodule.activities;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import permission.Permission;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * True only when every permission is granted; asks for none.
     */
    public boolean hasPermissions(Permission[] permissions) {
        for (Permission permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission.manifestName) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission is granted; otherwise requests the missing ones and returns false.
     */
    public boolean checkPermissions(Permission... permissions) {
        List<String> missing = new ArrayList<>();
        for (Permission permission : permissions) {
            if (!hasPermissions(new Permission[]{permission})) missing.add(permission.manifestName);
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        return false;
    }
}
