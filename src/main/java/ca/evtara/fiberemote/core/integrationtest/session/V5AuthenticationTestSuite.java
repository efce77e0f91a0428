/*
 * Defines the integration-test suite for the v5 authnz session endpoint. The constructor sets the
 * session path and method on the inherited fields, and `createAllTests` returns six tests. Each
 * test subclasses an inherited scenario and changes only two things: it appends the
 * `isV5Connector` precondition after the parent's pre-given steps, and it returns its own fixed
 * id. Unlike the v4 suite, this one has no device-identifier body checks.
 */
package ca.evtara.fiberemote.core.integrationtest.session;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;

import java.util.List;

import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;

public class V5AuthenticationTestSuite extends AuthenticationTestSuite
{
    /**
     * The path and method are assigned after `super(...)` returns, overriding whatever the parent
     * constructor left in these inherited fields for this suite instance.
     */
    public V5AuthenticationTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);

        authnzSessionPath = "/api/authnz/v5/session";
        authnzSessionMethod = "POST";
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds fresh instances on each call. The inner classes are non-static, so each test is
        // tied to this suite's fixtures and endpoint values.
        return listOf(
                new PreventMultipleV5AuthnzCallsWhenServiceUnavailableAndSessionIsExpired(),
                new PreventInfiniteV5RefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV5RefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV5RefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV5RefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV5RefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue()
        );
    }

    /**
     * Keeps the inherited scenario unchanged apart from the connector precondition and the id.
     */
    private class PreventMultipleV5AuthnzCallsWhenServiceUnavailableAndSessionIsExpired extends PreventMultipleAuthnzCallsWhenServiceUnavailableAndSessionIsExpired
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            // Calling `super.setupPreGivenSteps()` first keeps the parent's givens in place and
            // puts this connector given after them; the other five tests below repeat this
            // pattern.
            given(fixtures.authenticationFixtures.isV5Connector());
        }

        /**
         * Returns a constant identifier specific to this subclass. It is not inherited, so it
         * differs from the parent scenario's id.
         */
        @Override
        public String uniqueId()
        {
            return "261c8a97682ffd98f1539071b8365a38";
        }
    }

    private class PreventInfiniteV5RefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV5Connector());
        }

        @Override
        public String uniqueId()
        {
            return "f1f827a1395b940cbc00059ccdb59dac";
        }
    }

    private class PreventInfiniteV5RefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV5Connector());
        }

        @Override
        public String uniqueId()
        {
            return "2da4ad13d72914155e8ea248cd12682b";
        }
    }

    private class PreventInfiniteV5RefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV5Connector());
        }

        @Override
        public String uniqueId()
        {
            return "4c6b9e233d38d28bd9df5411111dd97d";
        }
    }

    private class PreventInfiniteV5RefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV5Connector());
        }

        @Override
        public String uniqueId()
        {
            return "7ca265c1c9fa49624abc863b90beab14";
        }
    }

    private class PreventInfiniteV5RefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV5Connector());
        }

        @Override
        public String uniqueId()
        {
            return "84bf8a0da382c3c18d4ef2c8c634683e";
        }
    }

}
