package com.elvelin.framework;

import androidx.core.util.Pair;

import events.AppEvents;

/**
 * The older app-wide event bus. Its channels are the AppEvents channels of the same meaning, so
 * old and new screens hear each other.
 */
public class AppConfig {

    /** Switch to a tab (and its sub-page): (menu Description, sub-page). */
    public static final AppEvents.Channel<Pair<String, String>> tabSwitchEvent = AppEvents.switchTabEvent;
    public static final AppEvents.Channel<Pair<String, String>> menuSelection = AppEvents.switchTabEvent;
    public static final AppEvents.Channel<Pair<String, String>> pendingOrderTab = AppEvents.switchTabEvent;
    public static final AppEvents.Channel<Pair<String, String>> navigationTarget = AppEvents.switchTabEvent;

    /** Bank cards changed: 0 added, 1 verified. */
    public static final AppEvents.Channel<Integer> bankCardEvent = AppEvents.LiveDataBus;
    public static final AppEvents.Channel<Integer> bankCardEvents = AppEvents.LiveDataBus;

    /** Submitted resources changed. */
    public static final AppEvents.Channel<Boolean> resourceChanged = AppEvents.resourceChanged;
    public static final AppEvents.Channel<Boolean> refreshEvent = AppEvents.resourceChanged;

    /** Cloud-sign state changed. */
    public static final AppEvents.Channel<Boolean> signStateChanged = AppEvents.cloudSignReset;

    /** Pay result: (channel id, paid). */
    public static final AppEvents.Channel<Pair> payEventHub = AppEvents.paySituation;
}
