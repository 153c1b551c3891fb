/*
 * Abstract click callback that carries the label for its own button.
 */
package com.tornerio.android.ui.callback;

public abstract class AlertClickListener {
    public String btnStr;

    public AlertClickListener(String btnStr) {
        this.btnStr = btnStr;
    }

    public abstract void onClick();
}
