/*
 * Callback with a single method that takes no argument, for plain click notifications.
 */
package com.tornerio.android.ui.callback;

public interface OnSimpleClickListener {
  void onClick();
}
