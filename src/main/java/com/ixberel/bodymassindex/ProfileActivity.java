/*
 * Shows the saved user profile and lets the user choose a profile picture. onCreate binds the
 * views, shows the saved picture through loadProfilePic and fills the text fields from
 * UserInfoLoader. Tapping the picture, once checkPermissions returns true, opens a picker whose
 * result comes back through ActivityResultHelper to onPicturePicked. That method shows the image
 * with Glide and stores its URI string under "profile pic", the same key loadProfilePic reads. The
 * edit button opens RegisterActivity.
 */
package com.ixberel.bodymassindex;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quanotra.basemodule.result.ActivityResultHelper;

import data.UserInfoLoader;
import de.hdodenhof.circleimageview.CircleImageView;
import model.UserInfo;
import permission.Permission;
import prefs.PrefsHelper;

public class ProfileActivity extends AppMainActivity {

    /**
     * Set only in onPicturePicked, from the URI the picker returned.
     */
    private Uri imageUri;
   private String imageUriString;

    private void openImageChooser() {
       Intent intent;
       // Below KitKat the plain content picker is used; from KitKat on, ACTION_OPEN_DOCUMENT with
       // the persistable flag lets onPicturePicked take a grant that lasts past restarts.
       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
           intent = new Intent(Intent.ACTION_GET_CONTENT);
       } else {
           intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
           intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
           intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
       }
       // Asks the picker to offer only content stored on the device.
       intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
       intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
       intent.setType("image/*");
       // The helper hands back (data, resultCode), so the lambda swaps them into onPicturePicked's
       // (resultCode, data) order.
       ActivityResultHelper.startForResult(this, Intent.createChooser(intent, "Select Picture"), (data, resultCode) -> onPicturePicked(resultCode, data));
   }

    private void loadProfilePic() {
        // The empty default means no picture has been saved yet, which leads to the default
        // drawable below.
        String imageUri = PrefsHelper.getString(this, "profile pic", "");
        Log.d("DP","setProfilePic" + imageUri);
        if (!imageUri.isEmpty()) {
            Glide.with(this)
                    .load(imageUri).
                    apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).dontAnimate()).
                    into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.user_default);
        }
    }
    public void onPicturePicked(int resultCode , Intent data) {
        // A cancelled pick, or a result without a URI, leaves the shown picture and the stored URI
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                imageUri = data.getData();
                imageUriString = imageUri.toString();
                Log.d("DP","onActivityResult " + imageUri.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
                        // Taking the persistable grant keeps access to the picked document across
                        // restarts, so the URI saved under "profile pic" can be loaded again
                        // later. It relies on the picker intent having asked for a persistable
                        // grant; read is all that the picker grants and the picture needs.
                        getContentResolver().takePersistableUriPermission(imageUri, takeFlags);
                    }catch (Exception e)
                    {
                        // A failed grant is only logged; the picture is still shown and its URI
                        // still saved below.
                        Log.d("Error: ",e.toString());
                    }

                }
                    try {
                        Glide.with(this)
                                .load(imageUri).into(profileImage);
                        // Saving the string here is what lets loadProfilePic show the same picture
                        // on a later onCreate.
                        PrefsHelper.putString(ProfileActivity.this, "profile pic", imageUriString);

                    } catch (Exception e) {
                        Log.d("Error 1:", e.toString());
                    }
            }
        }
    }
    private TextView nameView, emailView, ageView, heightView, weightView, genderView;
    private Button editButton;
    private CircleImageView profileImage;

        @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Body Mass Index(BMI)");
        setContentView(R.layout.frag_profile_activity);
        editButton = findViewById(R.id.btn_edit);
        nameView = findViewById(R.id.tvNameValue);
        emailView = findViewById(R.id.tvEmailValue);
        ageView = findViewById(R.id.tvAgeValue);
        heightView = findViewById(R.id.tvHeightValue);
        weightView = findViewById(R.id.tvWeightValue);
        genderView = findViewById(R.id.tvGenderValue);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ProfileActivity.this, RegisterActivity.class);
                startActivity(i);
            }
        });

        profileImage = findViewById(R.id.iv_pic);

        // Must follow the lookup of profileImage above, since loadProfilePic draws into that view.
        loadProfilePic();

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPermissions(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE))
                openImageChooser();
            }
        });
        UserInfoLoader loader = new UserInfoLoader(this);
        UserInfo profile = loader.loadUser();
        nameView.setText(profile.getName());
        emailView.setText(profile.getEmail());
        ageView.setText(profile.getAge() + "");
        // The height is read as centimetres and divided by 100.0, so 175 is shown as "1.75m".
        heightView.setText((profile.getHeight() / 100.0) + "m");
        weightView.setText(profile.getWeight() + "kg");
        // Only gender code 1 shows "Male"; any other value shows "Female".
        genderView.setText((profile.getGender() == 1) ? "Male" : "Female");


    }


}
