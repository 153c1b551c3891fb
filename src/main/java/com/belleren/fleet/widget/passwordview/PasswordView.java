/*
 * Builds its whole layout in code: a title row, a row of six bordered boxes and a keypad of four
 * rows with three keys each. Each key tap goes through onKey, which edits the shared password
 * buffer, redraws one dot per stored digit and calls the finish listener when a digit fills the
 * sixth place. The boxes show only dots or nothing, never the digits. The buffer is not cleared
 * after the finish call, so further digits are ignored until delete is pressed.
 */
package com.belleren.fleet.widget.passwordview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pay password pad: a cancel control and a title, six boxes that show a dot per entered digit,
 * and a keypad of 0-9 and delete. Entering the sixth digit hands the six digits to the
 * OnPasswordInputFinish.
 */
public class PasswordView extends LinearLayout {

    private static final int LENGTH = 6;

    /**
     * Holds the entered digits, from none up to LENGTH, and is the only state the boxes are drawn
     * from.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[LENGTH];
    private final TextView cancelView;
    private OnPasswordInputFinish onPasswordInputFinish;
    private final float density;

    public PasswordView(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Fills the dialog's width; the dialog adds this view without layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // title row with the cancel control
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        cancelView = textView(context, "取消", 16);
        cancelView.setPadding(dp(16), dp(12), dp(16), dp(12));
        titleRow.addView(cancelView);
        TextView titleView = textView(context, "请输入支付密码", 18);
        // Width 0 with weight 1 lets the title take whatever the cancel control and spacer leave.
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // mirrors the cancel control so the title stays centred
        View spacer = new View(context);
        titleRow.addView(spacer, new LayoutParams(dp(64), 1));
        addView(titleRow);

        // six boxes
        LinearLayout boxRow = new LinearLayout(context);
        boxRow.setGravity(Gravity.CENTER_HORIZONTAL);
        boxRow.setPadding(0, dp(8), 0, dp(16));
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = textView(context, "", 20);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), 0xFFCCCCCC);
            // Each box gets its own GradientDrawable, so no drawable is shared between boxes.
            boxes[i].setBackgroundDrawable(border);
            boxRow.addView(boxes[i], new LayoutParams(dp(44), dp(44)));
        }
        addView(boxRow);

        // keypad: 1-9, then an empty cell, 0 and delete
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keyRow = null;
        for (int i = 0; i < keys.length; i++) {
            // Every third key opens a new row, so indices 0, 3, 6 and 9 start the four rows; index
            // 0 creates keyRow before it is first used.
            if (i % 3 == 0) {
                keyRow = new LinearLayout(context);
                addView(keyRow);
            }
            final String key = keys[i];
            TextView keyView = textView(context, key, 22);
            keyView.setBackgroundColor(0xFFF2F2F2);
            // Width 0 with weight 1 splits each row evenly into three 52dp-high keys, and the 1dp
            // margins draw the gaps between them.
            LayoutParams params = new LayoutParams(0, dp(52), 1);
            params.setMargins(dp(1), dp(1), dp(1), dp(1));
            keyRow.addView(keyView, params);
            // The empty cell keeps the grid aligned under 7-8-9 but gets no click listener, so
            // tapping it does nothing.
            if (key.length() == 0) {
                continue;
            }
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
        }
    }

    private void onKey(String key) {
        // Delete on an empty buffer leaves it unchanged but still falls through to the redraw.
        if (key.equals("删除")) {
            if (password.length() > 0) {
                password.deleteCharAt(password.length() - 1);
            }
        } else if (password.length() < LENGTH) {
            password.append(key);
        } else {
            // A seventh digit is dropped before any redraw or callback.
            return;
        }
        for (int i = 0; i < LENGTH; i++) {
            // Example: after three digits, boxes 0 to 2 show a dot and boxes 3 to 5 are blank.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Only a digit key is one character long, and only a digit can bring the buffer to six, so
        // the listener fires once per completion, on the sixth digit.
        if (key.length() == 1 && password.length() == LENGTH && onPasswordInputFinish != null) {
            onPasswordInputFinish.inputFinish(password.toString());
        }
    }

    private TextView textView(Context context, String text, int sp) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 1.5, dp(1) is (int) (1.5 + 0.5) = 2.
        return (int) (value * density + 0.5f);
    }

    public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
        this.onPasswordInputFinish = onPasswordInputFinish;
    }

    public void setCancelListener(View.OnClickListener listener) {
        // Cancel only calls the given listener; the digits entered so far stay in the buffer.
        cancelView.setOnClickListener(listener);
    }
}
