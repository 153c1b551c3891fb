package com.scwang.smartrefresh.layout.api;

/**
 * Small stand-in for SmartRefreshLayout's RefreshLayout, written from this project's callers: the
 * layout handed to the refresh and load-more listeners. The callers only pass it along, so it
 * declares nothing.
 */
public interface RefreshLayout {
}
