package com.tornerio.android.ui.Loading;

import android.view.View;

/**
 * Callback invoked when the empty layout is shown
 */
public interface OnLayoutShowEmptyListener {

    /**
     * Receives the empty container each time showEmpty switches into the empty state.
     */
    void showEmpty(View emptyView);
}
