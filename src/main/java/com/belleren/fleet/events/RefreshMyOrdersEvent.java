package com.belleren.fleet.events;

/**
 * Posted when a tab of "我的接单" is selected; carries the tab position.
 */
public class RefreshMyOrdersEvent {

    private int selectedPosition;

    public RefreshMyOrdersEvent(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
