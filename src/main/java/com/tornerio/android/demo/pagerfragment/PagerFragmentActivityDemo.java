/*
 * Activity that sets its demo layout, then puts a new PagerFragmentDemo into the frame container
 * through a replace transaction on BaseActivity's fragmentManager. The layout is set first so the
 * container id resolves.
 */
package com.tornerio.android.demo.pagerfragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.tornerio.android.R;
import com.tornerio.android.ui.activity.BaseActivity;

public class PagerFragmentActivityDemo extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout._ytf_demo_activity_pagerfragment);

        PagerFragmentDemo fragment = new PagerFragmentDemo();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id._ytf_demo_fl_fragment_frame_main, fragment).commit();

    }
}
