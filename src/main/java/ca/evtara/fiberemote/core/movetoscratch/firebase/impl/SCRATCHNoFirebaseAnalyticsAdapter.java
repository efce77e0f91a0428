/*
 * No-op analytics adapter that discards every event, so callers can log without checking whether
 * analytics is available.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase.impl;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAnalyticsAdapter;

import java.util.Map;

public class SCRATCHNoFirebaseAnalyticsAdapter implements SCRATCHFirebaseAnalyticsAdapter {
    @Override
    public void logEvent(String name, Map<String, Object> parameters) {
        // Do nothing
    }
}
