/*
 * Event class with no state; RxBus routes events by their exact class, so this class is matched
 * only on its own.
 */
package com.tornerio.android.event.entitys;

public class BaseEvent {
}
