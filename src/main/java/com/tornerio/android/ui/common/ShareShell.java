/*
 * Declares the nested ShareListener callbacks, each taking a message, for share failure,
 * cancellation and success.
 */
package com.tornerio.android.ui.common;

public interface ShareShell {
    interface ShareListener {
        void shareFailed(String errorMessage);

        void shareCancel(String message);

        void shareSuccess(String message);
    }
}
