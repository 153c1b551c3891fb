/*
 * Listener that OnRecyclerViewScrollListener calls with a PosChangeEvent when the middle of the
 * visible item range moves to a different adapter position.
 */
package com.tornerio.android.ui.recyclerview.listeners;

/**
 * 图片父容器中元素位置的变化的监听接口回调
 */
public interface OnImgPosChangeListener {
    void onImgPosChange(PosChangeEvent event);

    class PosChangeEvent {
        private static final boolean debug = false;
        public int oldCenter;
        public int newCenter;
        public int startPosition;
        public int endPosition;

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
