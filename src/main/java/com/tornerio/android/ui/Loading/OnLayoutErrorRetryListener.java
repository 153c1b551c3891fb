package com.tornerio.android.ui.Loading;

/**
 * Callback for a click on the error layout to retry
 */
public interface OnLayoutErrorRetryListener {
    /**
     * Called when the default error content block is tapped.
     */
    void errorRetry();
}
