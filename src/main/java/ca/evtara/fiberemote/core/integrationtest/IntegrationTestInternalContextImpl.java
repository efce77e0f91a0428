/*
 * Holds the state of one integration test: teardown fixtures, a stack of subscription managers,
 * fixed analytics wait durations, a shared global map, a logger and a reporter. Fixtures are
 * collected through the addTeardown methods until getTeardownFixtures is called. That call marks
 * the context completed and returns the fixtures newest first. After that, plain additions throw,
 * while the IfNotCompleted variant ignores them. The subscription manager list works as a stack:
 * its bottom entry is the test scope and its top is the current block scope.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestTeardownFixture;
import ca.evtara.fiberemote.core.integrationtest.report.TestInformationReporter;
import ca.evtara.fiberemote.ticore.logging.Logger;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IntegrationTestInternalContextImpl implements IntegrationTestInternalContext {
    TestInformationReporter informationReporter;
    /**
     * The bottom entry comes from the constructor and is the test-scope manager; push and pop only
     * touch the top, so the list must keep at least this one entry.
     */
    private final List<SCRATCHSubscriptionManager> subscriptionManagers = new ArrayList<SCRATCHSubscriptionManager>();
    private final List<IntegrationTestTeardownFixture> teardownFixtures = new ArrayList<IntegrationTestTeardownFixture>();
    /**
     * Runtime classes of single-instance fixtures already registered, used to drop later fixtures
     * of the same class.
     */
    private final Set<Object> singleInstanceClassSet = new HashSet<Object>();
    /**
     * Set by getTeardownFixtures and never reset, so this context accepts fixtures for a single
     * teardown pass.
     */
    private boolean isCompleted = false;
    private final SCRATCHDuration timeToWaitForAnalyticsEvent;
    private final SCRATCHDuration timeToWaitForStartPlaybackAnalyticEvent;
    private final Map<String, Object> globalContext;
    private final Logger logger;

    public IntegrationTestInternalContextImpl(SCRATCHSubscriptionManager subscriptionManager, SCRATCHDuration timeToWaitForAnalyticsEvent, SCRATCHDuration timeToWaitForStartPlaybackAnalyticEvent, Map<String, Object> globalContext, Logger logger) {
        subscriptionManagers.add(subscriptionManager);
        this.timeToWaitForAnalyticsEvent = timeToWaitForAnalyticsEvent;
        this.timeToWaitForStartPlaybackAnalyticEvent = timeToWaitForStartPlaybackAnalyticEvent;
        this.globalContext = globalContext;
        this.logger = logger;
    }

    @Override
    public void addTeardownFixture(IntegrationTestTeardownFixture integrationTestTeardownFixture) {
        if (isCompleted) {
            throw new RuntimeException("Can't add a teardown fixture after they have been fetched");
        } else {
            if (integrationTestTeardownFixture.isSingleInstance()) {
                // Set.add returns false when the class is already present, so a second
                // single-instance fixture of that class is dropped without error; two fixtures of
                // class X give one entry.
                boolean isAdded = singleInstanceClassSet.add(integrationTestTeardownFixture.getClass());
                if (isAdded) {
                    teardownFixtures.add(integrationTestTeardownFixture);
                }
            } else {
                teardownFixtures.add(integrationTestTeardownFixture);
            }
        }
    }

    @Override
    public void addTeardownFixtureIfNotCompleted(IntegrationTestTeardownFixture integrationTestTeardownFixture) {
        if (!isCompleted) {
            addTeardownFixture(integrationTestTeardownFixture);
        }
    }

    @Override
    public void addTeardownFixture(final SCRATCHCancelable cancelable, final String fixtureDescription) {
        // Wraps the cancelable in an anonymous fixture whose teardown cancels it synchronously and
        // yields an already resolved promise.
        addTeardownFixture(new IntegrationTestTeardownFixture() {
            @Override
            public String getFixtureName() {
                return fixtureDescription;
            }

            @Override
            protected SCRATCHPromise<SCRATCHNoContent> createPromise(IntegrationTestInternalContext context) {
                cancelable.cancel();
                return SCRATCHPromise.resolved(SCRATCHNoContent.sharedInstance());
            }
        });
    }

    @Override
    public void addTeardownPromise(final String fixtureDescription, final SCRATCHFunction<IntegrationTestInternalContext, SCRATCHPromise<SCRATCHNoContent>> createTeardownPromiseFunction) {
        addTeardownFixture(new IntegrationTestTeardownFixture() {
            @Override
            public String getFixtureName() {
                return fixtureDescription;
            }

            @Override
            protected SCRATCHPromise<SCRATCHNoContent> createPromise(IntegrationTestInternalContext context) {
                // The function is only applied when teardown asks for the promise, with the
                // context given to createPromise, not when the fixture is registered.
                return createTeardownPromiseFunction.apply(context);
            }
        });
    }

    @Override
    public List<IntegrationTestTeardownFixture> getTeardownFixtures() {
        // The flag is set before copying so that any later addTeardownFixture throws; the backing
        // list is kept, so a second call returns the same fixtures again.
        isCompleted = true;
        singleInstanceClassSet.clear();
        List<IntegrationTestTeardownFixture> teardownFixturesCopy = new ArrayList<IntegrationTestTeardownFixture>(teardownFixtures);
        // Reversal gives last-registered, first-torn-down order: adding A, then B, then C returns
        // C, B, A.
        Collections.reverse(teardownFixturesCopy);
        return Collections.unmodifiableList(teardownFixturesCopy);
    }

    @Override
    public SCRATCHSubscriptionManager currentTestScopeSubscriptionManager() {
        return subscriptionManagers.get(0);
    }

    @Override
    public SCRATCHSubscriptionManager currentBlockScopeSubscriptionManager() {
        // Example: built with T, then B1 and B2 pushed, this returns B2 while
        // currentTestScopeSubscriptionManager still returns T; one pop makes this return B1.
        return subscriptionManagers.get(subscriptionManagers.size() - 1);
    }

    @Override
    public void pushBlockSubscriptionManager(SCRATCHSubscriptionManager subscriptionManager) {
        subscriptionManagers.add(subscriptionManager);
    }

    @Override
    public void popBlockSubscriptionManager() {
        // Must follow a matching push; popping with only the test-scope entry left would empty the
        // list, and both current-manager getters would then throw IndexOutOfBoundsException.
        subscriptionManagers.remove(subscriptionManagers.size() - 1);
    }

    @Override
    public TestInformationReporter getInformationReporter() {
        // Passes the field through Validate.notNull, so setInformationReporter is expected to have
        // been called first.
        return Validate.notNull(informationReporter);
    }

    @Override
    public Map<String, Object> getGlobalContext() {
        return globalContext;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public void setInformationReporter(TestInformationReporter informationReporter) {
        this.informationReporter = informationReporter;
    }

    @Override
    public SCRATCHDuration timeToWaitForAnalyticsEvent() {
        return timeToWaitForAnalyticsEvent;
    }

    @Override
    public SCRATCHDuration timeToWaitForStartPlaybackAnalyticEvent() {
        return timeToWaitForStartPlaybackAnalyticEvent;
    }
}
