package com.belleren.fleet.events;

/**
 * Posted by the search screen. An empty searchStr clears the store criterion.
 */
public class SearchOrdersEvent {

    private String searchStr;

    public SearchOrdersEvent(String searchStr) {
        this.searchStr = searchStr;
    }

    public String getSearchStr() {
        return searchStr;
    }
}
