/*
 * Forwards every context call except getLogger to a delegate held only through a
 * SCRATCHWeakReference, so this wrapper holds no strong reference to the context. Each method
 * reads the reference once into a local and then works on that local. When the delegate is gone,
 * mutating calls do nothing. In that case the queries return fallbacks instead: an empty list or
 * map, a pre-canceled subscription manager, a 25-second duration, or the
 * TestInformationReporter.None shared instance. The logger is kept directly and always answered
 * locally.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestTeardownFixture;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporter;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.weak.SCRATCHWeakReference;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IntegrationTestInternalContextWeakReference implements IntegrationTestInternalContext {
    // Handed out once the delegate is gone, so new subscriptions are canceled right away
    private final SCRATCHSubscriptionManager canceledSubscriptionManager = new SCRATCHSubscriptionManager();
    private final SCRATCHWeakReference<IntegrationTestInternalContext> weakDelegate;
    /**
     * Held directly rather than through the delegate, so logging keeps working after the context
     * has been released.
     */
    private final Logger logger;

    public IntegrationTestInternalContextWeakReference(IntegrationTestInternalContext context, Logger logger) {
        this.weakDelegate = new SCRATCHWeakReference<IntegrationTestInternalContext>(context);
        this.logger = logger;
        // Canceled once here, before any caller can obtain it, so every fallback return hands out
        // a manager that is already canceled.
        canceledSubscriptionManager.cancel();
    }

    @Override
    public void addTeardownFixture(IntegrationTestTeardownFixture integrationTestTeardownFixture) {
        // Reading into a local keeps the delegate reachable for the rest of the call; calling
        // get() twice could pass the null check and then yield null for the call.
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            // With no delegate the fixture is not registered anywhere, so nothing will run it at
            // teardown through this context.
            context.addTeardownFixture(integrationTestTeardownFixture);
        }
    }

    @Override
    public void addTeardownFixtureIfNotCompleted(IntegrationTestTeardownFixture integrationTestTeardownFixture) {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            context.addTeardownFixtureIfNotCompleted(integrationTestTeardownFixture);
        }
    }

    @Override
    public void addTeardownFixture(final SCRATCHCancelable cancelable, final String fixtureDescription) {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            context.addTeardownFixture(cancelable, fixtureDescription);
        }
    }

    @Override
    public void addTeardownPromise(final String fixtureDescription, final SCRATCHFunction<IntegrationTestInternalContext, SCRATCHPromise<SCRATCHNoContent>> createTeardownPromiseFunction) {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            context.addTeardownPromise(fixtureDescription, createTeardownPromiseFunction);
        }
    }

    @Override
    public List<IntegrationTestTeardownFixture> getTeardownFixtures() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
           return context.getTeardownFixtures();
        } else {
            // With no delegate nothing remains to tear down, so an empty immutable list is
            // returned.
            return Collections.emptyList();
        }
    }

    @Override
    public SCRATCHSubscriptionManager currentTestScopeSubscriptionManager() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            return context.currentTestScopeSubscriptionManager();
        } else {
            // The same canceled instance serves as both test scope and block scope once the
            // delegate is gone.
            return canceledSubscriptionManager;
        }
    }

    @Override
    public SCRATCHSubscriptionManager currentBlockScopeSubscriptionManager() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            return context.currentBlockScopeSubscriptionManager();
        } else {
            return canceledSubscriptionManager;
        }
    }


    @Override
    public SCRATCHDuration timeToWaitForAnalyticsEvent() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            return context.timeToWaitForAnalyticsEvent();
        } else {
            // Fallback used when the delegate is gone; both wait getters fall back to the same 25
            // seconds.
            return SCRATCHDuration.ofSeconds(25L);
        }
    }

    @Override
    public SCRATCHDuration timeToWaitForStartPlaybackAnalyticEvent() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            return context.timeToWaitForStartPlaybackAnalyticEvent();
        } else {
            return SCRATCHDuration.ofSeconds(25L);
        }
    }

    @Override
    public Map<String, Object> getGlobalContext() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            return context.getGlobalContext();
        } else {
            // Empty immutable map, so a caller trying to store into it gets
            // UnsupportedOperationException.
            return Collections.emptyMap();
        }
    }

    @Override
    public void pushBlockSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager) {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            // Without a delegate the push is skipped, and a later pop is skipped the same way.
            context.pushBlockSubscriptionManager(subscriptionManager);
        }
    }

    @Override
    public void popBlockSubscriptionManager() {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            context.popBlockSubscriptionManager();
        }
    }

    @Override
    public void setInformationReporter(TestInformationReporter informationReporter) {
        IntegrationTestInternalContext context = weakDelegate.get();
        if (context != null) {
            context.setInformationReporter(informationReporter);
        }
    }

    @Override
    public TestInformationReporter getInformationReporter() {
        IntegrationTestInternalContext context = weakDelegate.get();
        // Two fallbacks combine here: both a missing delegate and a delegate returning null end in
        // the None shared instance rather than passing null on.
        TestInformationReporter reporter = context != null ? context.getInformationReporter() : null;
        return reporter != null ? reporter : TestInformationReporter.None.sharedInstance();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }
}
