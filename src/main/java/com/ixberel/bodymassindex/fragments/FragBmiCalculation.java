/*
 * Runs a BMI calculator screen with age, height, weight and BMI fields, a disabled progress bar
 * and a category label. onCreateView first fills the fields from a user record stored as JSON in
 * preferences, then runs calculateBmi once, then flags the first empty field. After that, typing
 * in weight or height reruns calculateBmi. It parses both fields, computes the index through
 * BmiCalculator, sets the category text, moves the bar and fills the BMI field. Every progress
 * change on the bar recomputes and relabels from the typed values, including changes that
 * calculateBmi makes.
 */
package com.ixberel.bodymassindex.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixberel.bodymassindex.NavigationActivity;
import com.ixberel.bodymassindex.R;

import java.util.Locale;
import java.util.Objects;

import model.UserInfo;
import calculator.BmiCalculator;
import prefs.PrefsHelper;
import base.BaseFragment;

import com.google.gson.Gson;

public class FragBmiCalculation extends BaseFragment {

    /**
     * These views are looked up in onCreateView and used by every other method, so none of those
     * methods may run before it.
     */
    private AppCompatEditText ageInput, heightInput, weightInput, bmiInput;
    private AppCompatSeekBar seekBar;
    private AppCompatTextView resultText;

    /**
     * Branches are tested top to bottom, so the first match wins. 24.9 shows msg_2, 29.5 shows
     * msg_3, and 40 or more falls through to extrem_obese.
     */
    private void showBmiCategory(double bmi) {
        if (bmi < 18.5d) {
            resultText.setText(R.string.msg_1);
        } else if (bmi > 18 && bmi < 25) {
            resultText.setText(R.string.msg_2);
        } else if (bmi >= 25 && bmi < 30) {
            resultText.setText(R.string.msg_3);
        } else if (bmi > 29 && bmi < 40) {
            resultText.setText(R.string.obese);
        } else {
            resultText.setText(R.string.extrem_obese);
        }
        resultText.postInvalidate();
    }
    /**
     * Checks age, height, weight and BMI in that order and stops at the first empty one, so at
     * most one field gets an error and focus per call. When all four hold text it returns before
     * requestFocus and leaves focus where it was.
     */
    private void validateInputs() {
        EditText focusView = null;

        if(Objects.requireNonNull(ageInput.getText()).toString().equalsIgnoreCase("")){
            ageInput.setError("BMI is only for young adults");
            focusView =ageInput;
        } else if (Objects.requireNonNull(heightInput.getText()).toString().equalsIgnoreCase("")){
            heightInput.setError("please fill your height");
            focusView =heightInput;
        } else if (Objects.requireNonNull(weightInput.getText()).toString().equalsIgnoreCase("")){
            weightInput.setError("please fill your weight");
            focusView =weightInput;
        }else if(Objects.requireNonNull(bmiInput.getText()).toString().equalsIgnoreCase("")){
            bmiInput.setError("please fill BMI");
            focusView =bmiInput;
        }else{
            return;
        }
        focusView.requestFocus();
    }
    /**
     * Height and weight must have at least two characters each; height is parsed as a whole
     * number. Parse failures, such as a non-numeric weight or a decimal height, are caught and
     * only logged, so the previous result stays on screen.
     */
    public void calculateBmi(){
        // Example: height "170" with weight "65" passes both checks. Height "9" sets the Required
        // error instead, while a one-character weight just returns with no message.
        if(Objects.requireNonNull(heightInput.getText()).length()>1) {
            if (Objects.requireNonNull(weightInput.getText()).length() > 1 ) {
                try {
                    float weight = Float.parseFloat(Objects.requireNonNull(weightInput.getText()).toString());
                    // BmiCalculator takes the integer height and the float weight, and the result
                    // feeds the label, the bar and the BMI field below.
                    double bmi = BmiCalculator.calculate(Integer.parseInt(heightInput.getText().toString()), weight);
                    showBmiCategory(bmi);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Maps BMI 0 to 40 onto progress 0 to 100, so BMI 22.5 gives
                        // (int)(2250/40) = 56 and BMI 40 gives 100. The animated overload exists
                        // only from API 24, hence the version check.
                        seekBar.setProgress((int) (100 * bmi / 40), true);
                    } else {
                        seekBar.setProgress((int) (100 * bmi / 40));
                    }
                    // Two decimals in the device locale, so 22.857 shows as 22.86, or as 22,86
                    // where a comma is the decimal mark.
                    bmiInput.setText(String.format(Locale.getDefault(), "%.2f", bmi));
                    ((NavigationActivity) requireActivity()).updateStep(4);
                } catch (Exception e) {
                    // This catch also covers the NavigationActivity cast above. A different host
                    // therefore only prints a stack trace, after the label, bar and BMI field were
                    // already updated.
                    e.printStackTrace();
                }
            }
        }else {
            // Reached when height has zero or one character; weight is not looked at on this path.
            heightInput.setError("Required");
            heightInput.requestFocus();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context in the inherited field so PrefsHelper can read preferences in
        // onCreateView, which runs after onAttach.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_bmi_calculation, container, false);
        resultText = root.findViewById(R.id.textView);
        seekBar = root.findViewById(R.id.seekBar);
        ageInput = root.findViewById(R.id.etAge);
        heightInput = root.findViewById(R.id.etHeight);
        weightInput = root.findViewById(R.id.etWeight);
        bmiInput = root.findViewById(R.id.etBmi);
        Gson mapper= new Gson();
        try {
            // The stored user is JSON under the key "user obj". The empty default skips the
            // prefill when nothing was saved.
            String userObj = PrefsHelper.getString(context, "user obj", "");
            if (userObj.length() > 0) {
                // Gson maps the JSON onto UserInfo; malformed JSON throws here and is caught
                // below, before any field is filled.
                UserInfo userInfo = mapper.fromJson(userObj, UserInfo.class);
                Log.d("DP", userInfo.getEmail() + "/" + userInfo.getAge() + "/" + userInfo.getHeight() + "/" + userInfo.getWeight());
                ageInput.setText(String.valueOf(userInfo.getAge()));
                heightInput.setText(String.valueOf(userInfo.getHeight()));
                weightInput.setText(String.valueOf(userInfo.getWeight()));
                // Runs before the bar's listener is attached, so this first setProgress does not
                // trigger updateBmi.
                calculateBmi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the prefill. With no stored user the age field gets the error and focus. A
        // stored record whose BMI was computed leaves all four fields filled and sets no error.
        validateInputs();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private void updateBmi(){
                // Re-reads both text fields rather than using the progress value, so the label
                // always follows the typed height and weight.
                float weight = Float.parseFloat(Objects.requireNonNull(weightInput.getText()).toString());
                double bmi = BmiCalculator.calculate(Integer.parseInt(Objects.requireNonNull(heightInput.getText()).toString()), weight);
                showBmiCategory(bmi);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d("Progress", "" + progress);
                // Runs updateBmi for each progress change, including those set from calculateBmi;
                // runOnUiThread runs it at once when already on the main thread.
                requireActivity().runOnUiThread(this::updateBmi);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Disabled so the bar only displays the value; its progress comes from calculateBmi.
        seekBar.setEnabled(false);
        ageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Needs two or more characters. "17" shows the minimum error, "50" shows the
                // maximum error, "30" shows none, and a single digit is not checked.
                if(s.toString().length()>1){
                    if (Integer.parseInt(s.toString())<18) {
                        ageInput.setError("MinAge limit 18");
                    }else if(Integer.parseInt(s.toString())>45){
                        ageInput.setError("MaxAge limit 45");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        weightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two characters, such as "65", start a calculation; calculateBmi then checks the
                // height itself.
                if(s.length()>1){
                    calculateBmi();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        heightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Waits for a three-character height such as "170" and a weight of two or more
                // characters before recalculating.
                if(s.length()>2){
                    if(Objects.requireNonNull(weightInput.getText()).toString().length()>1){
                        calculateBmi();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return root;
    }

}
