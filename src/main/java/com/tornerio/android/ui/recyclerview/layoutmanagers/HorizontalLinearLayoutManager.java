/*
 * LinearLayoutManager fixed to a horizontal, non-reversed layout, with a no-argument constructor.
 */
package com.tornerio.android.ui.recyclerview.layoutmanagers;

import android.support.v7.widget.LinearLayoutManager;

/**
 * 横向排列的LinearLayoutManager
 */
public class HorizontalLinearLayoutManager extends LinearLayoutManager {

    public HorizontalLinearLayoutManager() {
        // LinearLayoutManager不使用context
        super(null, HORIZONTAL, false);
    }
}
