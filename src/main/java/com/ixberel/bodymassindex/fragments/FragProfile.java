/*
 * Shows the user's profile with fields from UserInfoLoader, an avatar, and an edit button that
 * opens RegisterActivity. Tapping the avatar asks the host NavigationActivity for storage
 * permissions. When checkPermissions returns true it opens the system document picker for one
 * image. The picked URI gets persistable read access, is drawn with Glide and is saved in
 * preferences under "profile pic". loadProfilePic reads that key each time the view is built. The
 * picker's result launcher is registered in onViewCreated, and its results arrive in onPickResult.
 */
package com.ixberel.bodymassindex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.ixberel.bodymassindex.NavigationActivity;
import com.ixberel.bodymassindex.R;
import com.ixberel.bodymassindex.RegisterActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import model.UserInfo;
import data.UserInfoLoader;
import prefs.PrefsHelper;
import base.BaseFragment;

import androidx.activity.result.contract.ActivityResultContracts;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import permission.Permission;

public class FragProfile extends BaseFragment {

private CircleImageView avatarView;
private String profilePicUri;
  /**
   * Set in onViewCreated and null until then; launchImagePicker relies on it.
   */
  private ActivityResultLauncher<Intent> pickImageLauncher =null;

   private void openRegister(View view) {
       Intent intent =new Intent(requireContext(),RegisterActivity.class) ;
       startActivity(intent);
    }
    private void requestPickImage(View view) {
       NavigationActivity naviAct = (NavigationActivity) requireActivity();
       // When checkPermissions returns false nothing is launched here; the click listener stays,
       // so a later tap tries again.
       if (naviAct.checkPermissions(new Permission[]{Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE})) {
           launchImagePicker();
       }
   }
   private void launchImagePicker(){
       Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
       intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
       // The persistable grant flag is what lets takePersistableUriPermission in handleImageResult
       // keep the URI readable after the app restarts.
       intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
       intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
       intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
       intent.setType("image/*");
       // Wrapped in a chooser titled "Select Picture"; the result comes back through onPickResult.
       pickImageLauncher.launch(Intent.createChooser(intent, "Select Picture"));
   }

   private void onPickResult(ActivityResult pickResult) {
       handleImageResult(pickResult.getResultCode(), pickResult.getData());
   }
    public void handleImageResult(int resultCode, Intent data) {
        // A cancelled pick, or a result without a URI, leaves the shown picture and the stored
        // value unchanged.
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            profilePicUri = uri.toString();
            Log.d("DP", "onActivityResult " + uri.getPath());
            try {
                // Only read is taken: the picker grants no more, and the picture is only shown.
                requireActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                Log.d("Error: ",e.toString());
            }
            // The URI is saved after the Glide call in the same try, so an exception from Glide
            // also skips saving it.
            try {
                Glide.with(this).load(uri).into(avatarView);
                PrefsHelper.putString(context,"profile pic",profilePicUri);
            } catch (Exception e) {
                Log.d("Error 1:",e.toString());
            }
        }
    }

    private void loadProfilePic(){
        // An empty value means no picture was saved, and the bundled default image is shown
        // instead.
        String picUri = PrefsHelper.getString(context, "profile pic", "");
        Log.d("DP", "setProfilePic" + picUri);
        if (!picUri.isEmpty()) {
            // Caches all data on disk and skips the fade animation when drawing the saved picture.
            Glide.with(this).load(picUri).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).dontAnimate())
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.user_default);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stores the host activity in the inherited activity field.
        activity = getActivity();
        pickImageLauncher=
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context for the PrefsHelper calls in loadProfilePic and handleImageResult,
        // both of which run after attach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_profile_activity, container, false);
        Button btnEdit = view.findViewById(R.id.btn_edit);
        TextView name = view.findViewById(R.id.tvNameValue);
        TextView email = view.findViewById(R.id.tvEmailValue);
        TextView age = view.findViewById(R.id.tvAgeValue);
        TextView height = view.findViewById(R.id.tvHeightValue);
        TextView weight = view.findViewById(R.id.tvWeightValue);
        TextView gender = view.findViewById(R.id.tvGenderValue);

        btnEdit.setOnClickListener(this::openRegister);
        avatarView = view.findViewById(R.id.iv_pic);
        loadProfilePic();
        avatarView.setOnClickListener(this::requestPickImage);
        UserInfoLoader loader = new UserInfoLoader(requireContext());

        // Each field below reads straight from this object, so loadUser must return a non-null
        // user.
        UserInfo userInfo = loader.loadUser();
        name.setText(userInfo.getName());
        email.setText(userInfo.getEmail());
        age.setText(String.valueOf(userInfo.getAge()));
         // Height is divided by 100 to show meters, so 175 becomes "1.75m".
         height.setText(String.valueOf(userInfo.getHeight() / 100d) + "m");
         weight.setText(String.valueOf(userInfo.getWeight() + "kg"));
        // A gender value of 1 maps to Male and every other value maps to Female.
        gender.setText(userInfo.getGender() == 1 ? "Male" : "Female");

        return view;
    }

}
