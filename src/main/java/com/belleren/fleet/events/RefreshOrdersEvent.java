/*
 * A marker object with no fields, so only its type carries meaning to whoever receives it.
 */
package com.belleren.fleet.events;

public class RefreshOrdersEvent {

    public RefreshOrdersEvent() {
    }
}
