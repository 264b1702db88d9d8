package com.lanbero.Utils;

import android.app.Activity;
import android.view.View;

import com.lanbero.R;

/**
 * Wires the screen's back arrow (R.id.ivBack in the activity's layout) to onBackPressed, for the
 * activities that don't do it themselves.
 */
public class BackActionClass {

    public BackActionClass(final Activity activity) {
        View ivBack = activity.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(v -> activity.onBackPressed());
    }
}
