package com.dralanor.scratch.core.event;

/**
 * This class is basicaly a subscription manager that does his automatic cleanup every X subscription.
 */
public class SCRATCHSubscriptionManagerAutoCleanup extends SCRATCHSubscriptionManager {
    /**
     * Counts down once per add. When it is already at zero or below, cleanup runs and the count is
     * reset.
     */
    private int currentCountBeforeCleanup;
    private final int intervalBetweenCleanups;

    /**
     * This will create a new subscription manager that automatically calls its cleanup method every 128 new
     * subscriptions added and when it reaches 128 subscriptions, it will start auto cleanup every 16 new subscriptions
     */
    public SCRATCHSubscriptionManagerAutoCleanup() {
        // With 128 and 16, cleanup runs before the 129th add and then before every 17th add after
        // that.
        this.currentCountBeforeCleanup = 128;
        this.intervalBetweenCleanups = 16;
    }

    /**
     * This will create a new subscription manager that automatically call its cleanup method every specified subscriptions added
     * @param currentCountBeforeCleanup The initial number of subscriptions before calling cleanup method
     * @param intervalBetweenCleanups The interval between two cleanups
     */
    public SCRATCHSubscriptionManagerAutoCleanup(final int currentCountBeforeCleanup, final int intervalBetweenCleanups) {
        // A zero or negative initial count makes the first add trigger cleanup.
        this.currentCountBeforeCleanup = currentCountBeforeCleanup;
        this.intervalBetweenCleanups = intervalBetweenCleanups;
    }

    @Override
    public <T extends SCRATCHCancelable> T add(final T subscription) {
        // Cleanup runs before the new subscription is added, so that pass never removes it.
        if (currentCountBeforeCleanup-- <= 0) {
            cleanup();
            currentCountBeforeCleanup = intervalBetweenCleanups;
        }
        return super.add(subscription);
    }
}
