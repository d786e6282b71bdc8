/*
 * Main screen with a navigation drawer. It builds the drawer menu and header, shows the stored
 * user's name, email and profile picture, and reacts to destination changes by opening the rate
 * dialog, sharing, opening the store listing or setting the title. Tapping the header picture
 * checks storage permissions and opens the system document picker through pickImageLauncher. The
 * picked content URI gets persistent read access, is shown with Glide and is saved under "profile
 * pic", which loadProfilePic reads back. onStart marks this screen for the app-open ad before the
 * parent's onStart checks that mark.
 */
package com.ixberel.bodymassindex;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import data.UserInfoLoader;
import model.UserInfo;
import permission.Permission;
import permission.PermissionTasks;
import prefs.PrefsHelper;
import setup.AppSetup;

import app.util.AppUtils;
import app.util.Dialogs;

public class NavigationActivity extends AppMainActivity {

    /**
     * String form of the last picked image URI; this is the value written to preferences.
     */
    private String profilePicUri;
    private ImageView profilePic;

    /**
     * Id of the current navigation destination, written in onDestinationChanged and read by
     * onBackPressed.
     */
    private int selectedMenuId;

    /**
     * Stays null until onStart registers it; while it is null, openImagePicker shows an error
     * instead of launching.
     */
    private ActivityResultLauncher<Intent> pickImageLauncher = null;

    private void openImagePicker() {
        // Use the Storage Access Framework to pick a local image
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // A persistable grant is requested so handleImagePickResult can take lasting read access
        // on the returned URI.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        // Ensure reading
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Filter to show only images
        intent.setType("image/*");

        // Show picker only if pickImageLauncher is initialized
        if (pickImageLauncher != null) {
            // The chooser's result comes back through onImagePickResult to handleImagePickResult.
            pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
        } else {
            // Handle the case where the picker is not initialized
            Dialogs.showError(this, "This time activity not started, please try again.");
        }
    }

    private void onProfilePicClick(View view) {
        // Both storage permissions must already be granted; otherwise an error dialog is shown and
        // no picker opens.
        Permission[] permissions = {Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE};
        boolean permissionGiven = hasPermissions(permissions);
        if (permissionGiven) {
            openImagePicker();
            return;
        }
        Dialogs.showError(this, "Permission required");
    }

    private void onImagePickResult(ActivityResult result) {
        handleImagePickResult(result.getResultCode(), result.getData());
    }

    private void loadProfilePic() {
        // The empty-string default means no picture was saved, and the bundled default drawable is
        // shown; a saved value is the content URI string written by handleImagePickResult.
        String path = PrefsHelper.getString(this, "profile pic", "");
        Log.d("DP", "setProfilePic" + path);
        if (!path.isEmpty()) {
            Glide.with(this)
                    .load(path)
                    .into(profilePic);
        } else {
            profilePic.setImageResource(R.drawable.user_default);
        }

    }

    public void handleImagePickResult(int resultCode, Intent data) {
        // A cancelled pick, or a result without a URI, leaves the current picture and the saved
        // preference unchanged.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }

        Uri uri = data.getData();
        profilePicUri = uri.toString();
        String srcStr = uri.getPath();
        Log.d("DP", "onActivityResult " + srcStr);
        try {
            ContentResolver resolver = getContentResolver();
            int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            // Only read is taken: the picker grants no more, and the picture is only shown. Any
            // exception here is only logged, and the second load below still runs.
            resolver.takePersistableUriPermission(uri, flags);

            Glide.with(this)
                    .load(uri)
                    .into(profilePic);

        } catch (Exception e) {
            Log.d("Error: ", e.toString());
        }

        try {
            Glide.with(this)
                    .load(uri)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).dontAnimate())
                    .into(profilePic);
            // The URI is saved only if the second load call did not throw, so later sessions load
            // the same URI in loadProfilePic.
            PrefsHelper.putString(this, "profile pic", profilePicUri);
        } catch (Exception e) {
            Log.d("Error 1:", e.toString());
        }
    }

    /**
     * Called by the BMI screen after each calculation.
     */
    public void updateStep(int step) {
        // For example, step 3 logs the text "BMI step 3 done" under the event name "Step".
        AppUtils.logEvent(this, false, "Step", "BMI step " + step + " done");
    }

    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination navDestination, @Nullable Bundle bundle) {
        // The destination is read from the controller, not the navDestination argument; with no
        // current destination, nothing changes.
        if (controller.getCurrentDestination() == null) {
            return;
        }

        this.selectedMenuId = controller.getCurrentDestination().getId();
        // Feedback, share and the more-by entry trigger an action instead of a title change, and
        // the four screen entries below set the title. An id matching none of them leaves the
        // title as it was.
        if (selectedMenuId == R.id.nav_feedback) {
            Dialogs.showRateDialog(this);
            return;
        }

        if (selectedMenuId == R.id.nav_share) {
            shareApp();
            return;
        }

        if (selectedMenuId == R.id.nav_moreByNg) {
            super.openStoreListing();
            return;
        }

        if (selectedMenuId == R.id.nav_mnu_bmi_calculation) {
            setTitle(getString(R.string.title_your_body));
            return;
        }

        if (selectedMenuId == R.id.nav_gainWeight) {
            setTitle(getString(R.string.title_gain_weight));
            return;
        }

        if (selectedMenuId == R.id.nav_losefat) {
            setTitle(getString(R.string.title_loose_weight));
            return;
        }

        if (selectedMenuId == R.id.nav_view_profile) {
            setTitle(getString(R.string.title_proile_info));
        }

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only on the BMI calculation entry, while navController.navigateUp()
        // runs in every case.
        if (selectedMenuId == R.id.nav_mnu_bmi_calculation) {
            super.onBackPressed();
        }
        navController.navigateUp();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it already holds 35 while the parent runs its setup.
        layoutVariant = 35;

        super.onCreate(savedInstanceState);

        View headerView = getLayoutInflater().inflate(R.layout.layout_side_mnu_header, null, false);
        // The header view is kept locally so its name, email and picture views can be filled
        // below. The seven ids after the graph are the menu entries handled in
        // onDestinationChanged.
        setupDrawer(R.menu.activity_bmi_menu,
                R.xml.mobile_navigation,
                headerView,
                R.id.nav_mnu_bmi_calculation,
                R.id.nav_gainWeight,
                R.id.nav_losefat,
                R.id.nav_view_profile,
                R.id.nav_share,
                R.id.nav_moreByNg,
                R.id.nav_feedback
        );

        // Fields of the parent class: they turn on the review prompt with a threshold of 5 and
        // mark interstitials as not allowed and ads as not ready.
        askForReview = true;
        reviewThreshold = 5;

        canShowInterstitial = false;
        adsReady = false;
        // apply custom style to the floating button
        floatingButton.setBackgroundResource(R.drawable.rect_button);

        setTitle(getString(R.string.title_your_body));

        TextView tv_name = headerView.findViewById(R.id.tv_name);
        TextView tv_email = headerView.findViewById(R.id.tv_email);

        UserInfoLoader userStore = new UserInfoLoader(this);
        UserInfo userInfo = userStore.loadUser();
        tv_name.setText(userInfo.getName());
        tv_email.setText(userInfo.getEmail());

        profilePic = headerView.findViewById(R.id.iv_pic);
        // profilePic must be found before loadProfilePic, which writes into it.
        loadProfilePic();

        profilePic.setOnClickListener(this::onProfilePicClick);

        AppSetup.init(this, getAppName());
        showInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        Permission[] permissions = {
                Permission.INTERNET,
                Permission.WRITE_EXTERNAL_STORAGE,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.CAMERA
        };
        // All four permissions must be granted before PermissionTasks.onGranted runs and the
        // picture is reloaded; otherwise onResume does nothing more.
        boolean permissionGiven = hasPermissions(permissions);
        if (!permissionGiven) return;
        PermissionTasks.onGranted(this);
        loadProfilePic();
    }

    @Override
    protected void onStart() {
        // Set before super.onStart, which reads and clears this flag to decide on the app-open ad,
        // so each start of this screen is eligible again.
        PrefsHelper.putBoolean(this, "APP_OPEN_" + getLocalClassName(), true);
        super.onStart();
        // The launcher exists only from the first onStart on, and each start assigns a newly
        // registered one to the field.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onImagePickResult
        );
    }

}
