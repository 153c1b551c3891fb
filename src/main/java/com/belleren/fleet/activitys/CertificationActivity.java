/*
 * Hosts the certification form and picks which fragment fills its frame from the logged-in user's
 * type. Other activities open it through start, and it shows either a fleet form or a driver form
 * in the same container.
 */
package com.belleren.fleet.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belleren.fleet.R;
import com.belleren.fleet.fragment.DriverCertificationFragment;
import com.belleren.fleet.fragment.FleetCertificationFragment;
import com.belleren.fleet.model.UserModel;
import com.tornerio.android.ui.activity.BaseActivity;

public class CertificationActivity extends BaseActivity {
    public static final String KEY_CERTIFICATION_CHECKED = "_key_certification_checked";
    public static final String KEY_CERTIFICATION_TYPE = "_key_certification_type";
    public static final String KEY_CERTIFICATION_STATE = "_key_certification_state";
    public static final String KEY_CERTIFICATION_NOTE = "_key_certification_note";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first because both fragments are placed into its
        // fl_fragment_frame container.
        setContentView(R.layout.activity_certification);
        // Only the fleet user type gets the fleet form; every other type gets the driver form.
        if (UserModel.getInstance().getType() == UserModel.UserType.fleet) {
            startFragment(getContext(), R.id.fl_fragment_frame, FleetCertificationFragment.class);
        } else {
            startFragment(getContext(), R.id.fl_fragment_frame, DriverCertificationFragment.class);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CertificationActivity.class);
        activity.startActivity(intent);
    }
}
