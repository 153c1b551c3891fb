package com.belleren.fleet.widget.passwordview;

/**
 * Called by PasswordView once all six digits are entered.
 */
public interface OnPasswordInputFinish {
    void inputFinish(String password);
}
