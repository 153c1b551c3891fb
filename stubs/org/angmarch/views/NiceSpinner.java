package org.angmarch.views;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Small stand-in for NiceSpinner (org.angmarch.views), written from this project's caller
 * (CardAddFragment0): a Spinner declared in XML showing a list through an ArrayAdapter. Positions
 * are the list's indexes; performClick opens the list and setOnItemSelectedListener is the
 * Spinner's own.
 */
public class NiceSpinner extends AppCompatSpinner {

    private ArrayAdapter<?> mAdapter;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the items of the list. The adapter keeps the list itself, so items added to it later
     * appear after refreshData().
     * @param items the list to show; each item shows as its toString()
     */
    public <T> void attachDataSource(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAdapter = adapter;
        setAdapter(adapter);
    }

    /**
     * Shows the current content of the list given to attachDataSource.
     */
    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
