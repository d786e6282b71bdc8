/*
 * Application subclass that gives the base module the app-open ad unit id from the string
 * resources.
 */
package com.ixberel.bodymassindex;

import com.quanotra.basemodule.MyApplication;

public class BMIApplication extends MyApplication {

    @Override
    public String getAdUnitId() {
        return getString(R.string.admob_app_open);
    }

}
