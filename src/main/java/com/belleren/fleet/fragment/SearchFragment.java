/*
 * Search input screen for the order-taking center. It shows up to four recent search terms from
 * shared preferences and fills the field with the previous query if one was passed in. Pressing
 * the keyboard's search action posts a SearchOrdersEvent on RxBus for other screens to handle,
 * then leaves the screen and saves a non-empty query at the front of the history. The delete icon
 * clears both the stored history and the loaded list, then redraws the four slots.
 */
package com.belleren.fleet.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleren.fleet.R;
import com.belleren.fleet.events.SearchOrdersEvent;
import com.belleren.fleet.widget.ClearEditText;
import com.tornerio.android.context.SPHelper;
import com.tornerio.android.event.RxBus;
import com.tornerio.android.ui.fragment.BaseToolBarFragment;

import java.util.List;

public class SearchFragment extends BaseToolBarFragment {

    /**
     * Optional argument holding the previous query, placed in the field with the cursor at its
     * end.
     */
    public static final String KEY_SEARCH_STRING = "_key_search_string";
    /**
     * Shared-preferences key for the history list; the delete action overwrites it with an empty
     * string.
     */
    public static final String KEY_SEARCH_HISTORY = "_key_search_history";

    private ImageView deleteImageView;
    private TextView cancelTextView;
    private ClearEditText searchInputEditText;
    private TextView[] historyTextViews;
    /**
     * Loaded in onCreate before initView reads it; new queries go in at index 0, so index 0 is the
     * most recent.
     */
    List<String> historyList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected String getTitleText() {
        return "接单中心";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        historyList = SPHelper.get(KEY_SEARCH_HISTORY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window's soft input mode is set to always visible, so the keyboard opens whenever
        // the screen resumes.
        searchInputEditText.setFocusable(true);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void initView(View rootView) {
        searchInputEditText = (ClearEditText) findViewById(R.id.et_search);
        if (getStringArgument(KEY_SEARCH_STRING) != null) {
            searchInputEditText.setText(getStringArgument(KEY_SEARCH_STRING));
            searchInputEditText.setSelection(searchInputEditText.getText().toString().length());
        }
        cancelTextView = (TextView) findViewById(R.id.tv_cancel);
        deleteImageView = (ImageView) findViewById(R.id.iv_delete);

        // Four fixed slots; if history has more entries, only the first four appear.
        historyTextViews = new TextView[4];
        historyTextViews[0] = (TextView) findViewById(R.id.tv_history1);
        historyTextViews[1] = (TextView) findViewById(R.id.tv_history2);
        historyTextViews[2] = (TextView) findViewById(R.id.tv_history3);
        historyTextViews[3] = (TextView) findViewById(R.id.tv_history4);
        initHistoryTextViews();
        setOnClickListener();

    }

    private void initHistoryTextViews() {

        for (int i = 0; i < historyTextViews.length; i++) {
            // Slots past the end of the list are made INVISIBLE rather than GONE, so they keep
            // their space. With two entries, slots 2 and 3 stay hidden.
            if (i < historyList.size()) {
                final String string = historyList.get(i);
                historyTextViews[i].setText(string);
                historyTextViews[i].setVisibility(View.VISIBLE);
                historyTextViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a history entry only fills the field and moves the cursor to its
                        // end; the search still needs the keyboard action.
                        searchInputEditText.setText(string);
                        searchInputEditText.setSelection(searchInputEditText.getText().toString().length());
                    }
                });
            } else {
                historyTextViews[i].setVisibility(View.INVISIBLE);
            }

        }

    }

    private void setOnClickListener() {
        searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String searchStr = searchInputEditText.getText().toString();
                    // The event is posted even for an empty query, so listeners get an empty
                    // search string.
                    RxBus.getInstance().post(new SearchOrdersEvent(searchStr));
                    goBack();
                    if (!TextUtils.isEmpty(searchStr)) {
                        Log.e("777", "++ " + searchStr);
                        // Repeated queries are added again rather than moved, so the same term can
                        // fill several slots.
                        historyList.add(0, searchStr);
                        SPHelper.putList(KEY_SEARCH_HISTORY, historyList);
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored value and the in-memory list together so both are empty;
                // without the redraw the old slots would stay visible.
                SPHelper.put(KEY_SEARCH_HISTORY, "");
                historyList.clear();
                initHistoryTextViews();
            }
        });
    }


}
