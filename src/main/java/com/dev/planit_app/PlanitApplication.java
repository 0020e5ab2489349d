package com.dev.planit_app;

import android.app.Application;

import com.dev.planit_app.Utils.Constants;

import java.util.Arrays;

/**
 * Fills the shared country code lists at start. Constants.Codes holds the text shown in the
 * spinners and stored as the code text, Constants.countryCodes the calling code sent with it; both
 * come from parallel arrays in res/values/arrays.xml, row 0 being "Select".
 */
public class PlanitApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Constants.Codes.clear();
        Constants.Codes.addAll(Arrays.asList(getResources().getStringArray(R.array.country_code_texts)));
        Constants.countryCodes.clear();
        Constants.countryCodes.addAll(Arrays.asList(getResources().getStringArray(R.array.country_codes)));
    }
}
