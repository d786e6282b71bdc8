package com.quanotra.basemodule.result;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Starts an activity for its result at any time, also after the caller has started.
 */
public class ActivityResultHelper {

    public interface Callback {
        void onResult(Intent data, int resultCode);
    }

    public static void startForResult(ComponentActivity activity, Intent intent, Callback callback) {
        // Registered outside the lifecycle, so it is unregistered once the result is in.
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher[1];
        ActivityResultLauncher<Intent> registered = activity.getActivityResultRegistry().register(
                "ActivityResultHelper", new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    callback.onResult(result.getData(), result.getResultCode());
                });
        launcher[0] = registered;
        registered.launch(intent);
    }
}
