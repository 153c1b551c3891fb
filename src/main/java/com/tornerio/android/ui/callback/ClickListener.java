/*
 * Callback that receives one untyped argument, such as a dialog's click parameter.
 */
package com.tornerio.android.ui.callback;

public interface ClickListener {
  void onClick(Object param);
}
