/*
 * Activity that sets its demo layout, then puts a new RecyclerFragmentDemo into the frame
 * container through a replace transaction on BaseActivity's fragmentManager. The layout is set
 * first so the container id resolves.
 */
package com.tornerio.android.demo.recyclerfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tornerio.android.R;
import com.tornerio.android.ui.activity.BaseActivity;

public class RecyclerFragmentActivityDemo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout._ytf_demo_activity_recyclerfragment);

		RecyclerFragmentDemo fragment = new RecyclerFragmentDemo();

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.replace(R.id._ytf_demo_fl_fragment_frame_main, fragment).commit();

	}

}
