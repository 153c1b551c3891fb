package com.belleren.fleet.events;

/**
 * Posted by the card picker; carries the position of the chosen card in the picker's list.
 */
public class SelectCardEvent {

    private int selectedPosition;

    public SelectCardEvent(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
