package com.tornerio.android.ui.callback;

import java.util.Objects;

/**
 * Callback that receives the value a dialog supplies when clicked.
 */
public interface ClickListener {
  void onClick(Objects param);
}
