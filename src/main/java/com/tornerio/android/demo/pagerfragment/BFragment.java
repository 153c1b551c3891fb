/*
 * Demo pager page that builds its view in code as a centered TextView, with no layout file.
 */
package com.tornerio.android.demo.pagerfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 示例页：居中显示类名
 */
public class BFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        // getClass() gives the runtime class, so this shows "BFragment", and a subclass would show
        // its own name.
        textView.setText(getClass().getSimpleName());
        return textView;
    }
}
