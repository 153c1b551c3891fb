package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Small stand-in for SmartRefreshLayout's MaterialHeader, written from this project's callers: the
 * Material pull-down spinner. It is the Support Library's SwipeRefreshLayout, which takes the
 * pull on the content it holds; SmartRefreshLayout puts its content inside it.
 */
public class MaterialHeader extends SwipeRefreshLayout {

    public MaterialHeader(Context context) {
        super(context);
    }
}
