/*
 * Event class with no state; it does not extend BaseEvent.
 */
package com.tornerio.android.event.entitys;

public class TestEvent {
}
