/*
 * Registration and profile form. It fills the fields from the stored user if there is one, tracks
 * the chosen gender, validates input on submit and saves the user. Data flows from loadUserProfile
 * into the fields, from the radio group into the gender value and label, and from
 * validateAndSubmit into saveUser. saveUser stores the user, sets the "register" flag and a JSON
 * copy under "user obj", then opens the navigation screen and finishes. SplashScreen and
 * IntroActivity read the "register" flag to skip this form.
 */
package com.ixberel.bodymassindex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.quanotra.basemodule.activities.AdPosition;

import com.google.gson.Gson;

import data.UserInfoLoader;
import model.UserInfo;
import prefs.PrefsHelper;

public class RegisterActivity extends AppMainActivity implements View.OnClickListener {

    private EditText etName, etEmail, etAge, etWeight, etHeight;
    private EditText etGender;
    private RadioGroup genderGroup;
    private RadioButton female, male;
    /**
     * 0 means not chosen, 1 male and 2 female; validateAndSubmit refuses to save while it is 0.
     */
    int gender = 0;
    private UserInfoLoader userStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adPosition = AdPosition.NONE;

        this.setTitle("Profile Registration");
        setContentView(R.layout.layout_regiter_activity);
        PrefsHelper.putBoolean(this, "APP_OPEN", false);

        removeAdViews();

        AppCompatTextView tvTitle = findViewById(R.id.tvTitle);
        // Adds the underline bit to the existing paint flags without clearing the others.
        tvTitle.setPaintFlags(tvTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etAge = findViewById(R.id.etAge);
        etHeight = findViewById(R.id.etHeight);
        etWeight = findViewById(R.id.etWeight);
        etGender = findViewById(R.id.etChoosedGender);
        // Disabled so the gender text changes only through the radio buttons via
        // updateGenderSelection.
        etGender.setEnabled(false);
        userStore = new UserInfoLoader(this);
        Button btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        genderGroup = findViewById(R.id.radioGroup);
        female = findViewById(R.id.radiobtnFemale);
        male = findViewById(R.id.radiobtnMale);

        // Called after all views are found, since it writes into the fields and radio buttons.
        loadUserProfile();

        etAge.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The age is checked only from two characters on, so typing "2" on the way to "25"
                // shows no error. "17" shows the minimum error and "46" the maximum; the error is
                // only displayed and is not checked on submit.
                if (s.toString().length() > 1 && (Integer.parseInt(s.toString()) < 18)) {
                    etAge.setError("MinAge limit 18");

                } else if (s.toString().length() > 1 && (Integer.parseInt(s.toString()) > 45)) {
                    etAge.setError("MaxAge limit 45");
                } // otherwise don't set error
            }
        });

        genderGroup.setOnCheckedChangeListener(this::onGenderChanged);
    }

    @SuppressLint("ResourceAsColor")
    private void loadUserProfile() {
        UserInfoLoader userLoader = new UserInfoLoader(this);
        UserInfo user = userLoader.loadUser();
        Log.d("", "user data valid" + userLoader.loadUser() + "");

        // A missing user, or one without a name, leaves the form empty under the registration
        // title.
        if (user == null || user.getName() == null) return;

        this.setTitle("Profile");
        etName.setText(user.getName());
        etEmail.setText(user.getEmail());

        // A zero value counts as not set and leaves its field empty.
        if (user.getAge() != 0) {
            etAge.setText(String.valueOf(user.getAge()));
        }
        if (user.getHeight() != 0) {
            etHeight.setText(String.valueOf(user.getHeight()));
        }
        if (user.getWeight() != 0) {
            etWeight.setText(String.valueOf(user.getWeight()));
        }

        // Any stored gender other than 1 selects female. The change listener is attached only
        // after this method returns, so updateGenderSelection is called directly to set the
        // gender, icons and label.
        genderGroup.check(user.getGender() == 1 ? R.id.radiobtnMale : R.id.radiobtnFemale);
        updateGenderSelection(user.getGender() == 1 ? R.id.radiobtnMale : R.id.radiobtnFemale);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    private void onGenderChanged(RadioGroup group, int checkedId) {
        updateGenderSelection(checkedId);
        Log.d("VALUE", gender + "");
    }

    /**
     * Any id other than the male button, including -1 when the group is cleared, is treated as
     * female and sets gender to 2.
     */
    private void updateGenderSelection(int checkedId) {
        if (checkedId == R.id.radiobtnMale) {
            gender = 1;
            male.setButtonDrawable(R.drawable.ic_user_filled_40_0);
            female.setButtonDrawable(R.drawable.ic_girl_outline_40_0);
            etGender.setText(R.string.male);
        } else { // radiobtnFemale
            etGender.setText(R.string.female);
            male.setButtonDrawable(R.drawable.ic_user_outline_40_0);
            female.setButtonDrawable(R.drawable.ic_girl_filled_40_0);
            gender = 2;
        }
    }

    private void validateAndSubmit() {

        EditText focus;

        // Checks run in order and stop at the first failing field, which gets the error and the
        // focus; for example, an empty name with a bad email flags only the name. The email must
        // be letters, digits, dots, underscores or hyphens, then @, then one or more dot-ended
        // labels and a letter-only ending.
        if ("".equalsIgnoreCase(etName.getText().toString())) {
            etName.setError("please fill name");
            focus = etName;
        } else if (!etEmail.getText().toString().matches("[a-zA-Z0-9._-]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]+")) {
            etEmail.setError("please enter valid email id");
            focus = etEmail;
        } else if ("".equalsIgnoreCase(etAge.getText().toString())) {
            etAge.setError("please fill age");
            focus = etAge;
        } else if ("".equalsIgnoreCase(etHeight.getText().toString())) {
            etHeight.setError("please fill height");
            focus = etHeight;
        } else if ("".equalsIgnoreCase(etWeight.getText().toString())) {
            etWeight.setError("please fill weight");
            focus = etWeight;
        } else {
            // Gender is checked only after every text field passes, and a missing choice shows a
            // toast instead of a field error.
            if (gender == 0) {
                Toast.makeText(this, "Select gender", Toast.LENGTH_SHORT).show();
                return;
            }
            saveUser();
            return;
        }

        focus.requestFocus();
    }

    private void saveUser() {
        UserInfo user = new UserInfo();

        user.setName(etName.getText().toString());
        user.setEmail(etEmail.getText().toString());
        // Age, height and weight are stored as whole numbers parsed from the field text.
        user.setAge(Integer.parseInt(etAge.getText().toString()));
        user.setHeight(Integer.parseInt(etHeight.getText().toString()));
        user.setWeight(Integer.parseInt(etWeight.getText().toString()));
        user.setGender(gender);

        boolean dataInserted = userStore.saveUser(user);
        Log.d("Result", "Data inserted: " + dataInserted);
        // Only a successful save sets the register flag and leaves the screen; on failure the form
        // stays open with no message.
        if (dataInserted) {
            Gson mapper = new Gson();
            String json = mapper.toJson(user);
            PrefsHelper.putBoolean(this, "register", true);
            PrefsHelper.putString(this, "user obj", json);
            Intent intent = new Intent(getApplicationContext(), NavigationActivity.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            validateAndSubmit();
        }
    }
}
