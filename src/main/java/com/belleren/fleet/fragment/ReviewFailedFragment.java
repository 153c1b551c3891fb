/*
 * Shows why an information review failed, using a note passed as an argument. The user can leave,
 * or reopen the completion form that matches the account type passed in KEY_TYPE. The fleet type
 * opens PerfectFleetFragment and any other value opens PerfectDriverFragment.
 */
package com.belleren.fleet.fragment;

import android.view.View;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.model.UserModel;
import com.tornerio.android.ui.activity.SimpleActivity;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

public class ReviewFailedFragment extends BaseToolBarFragment implements View.OnClickListener {

    public static final String KEY_NOTE = "_key_note";
    public static final String KEY_TYPE = "_key_type";

    private TextView exitTextView, reperfectTextView, failedNoteTextView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_information_review_failure;
    }

    @Override
    protected String getTitleText() {
        return "信息审核";
    }

    @Override
    protected void initView(View rootView) {

        exitTextView = (TextView) findViewById(R.id.tv_exit);
        reperfectTextView = (TextView) findViewById(R.id.tv_re_review);
        failedNoteTextView = (TextView) findViewById(R.id.tv_failed_note);
        // The note argument is shown after a fixed prefix; a missing note is concatenated as text
        // rather than left blank.
        failedNoteTextView.setText("原因：" + getStringArgument(KEY_NOTE));

        setOnClickListener();

    }

    private void setOnClickListener() {

        exitTextView.setOnClickListener(this);
        reperfectTextView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tv_exit:
                goBack();
                break;
            case R.id.tv_re_review:
                // Compares the type argument against the enum constant's name, so the caller must
                // pass exactly that name string for the fleet form to open.
                if (getStringArgument(KEY_TYPE).equals(UserModel.UserType.fleet.name())) {
                    SimpleActivity.startFragment(getContext(), PerfectFleetFragment.class);
                } else {
                    SimpleActivity.startFragment(getContext(), PerfectDriverFragment.class);
                }
                break;
        }

    }

}
