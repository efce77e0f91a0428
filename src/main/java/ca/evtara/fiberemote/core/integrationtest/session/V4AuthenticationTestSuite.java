/*
 * Defines the integration-test suite for the v4 authnz session endpoint. The constructor points
 * the suite at the v4 session path and method, and `createAllTests` returns nine tests. Seven of
 * them subclass inherited scenarios and add one connector precondition after the parent's
 * pre-given steps. The other two expire and refresh the session, record the session request, and
 * check which device identifiers appear in its JSON body. That check decodes the body into
 * `AuthnzCreateUpdateSessionParameters` and runs it through the two static matcher classes at the
 * end of the file.
 */
package ca.evtara.fiberemote.core.integrationtest.session;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParameters;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCreateUpdateSessionParametersMapper;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzDevice;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzNetworkInterface;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;

import java.util.List;

import static ca.evtara.fiberemote.core.integrationtest.matcher.AndMatcher.and;
import static ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher.contains;
import static ca.evtara.fiberemote.core.integrationtest.matcher.DeserializedObjectMatcher.deserializedObject;
import static ca.evtara.fiberemote.core.integrationtest.matcher.HttpRequestUrlMatcher.url;
import static ca.evtara.fiberemote.core.integrationtest.matcher.NotMatcher.not;
import static ca.evtara.fiberemote.core.integrationtest.matcher.OrMatcher.or;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;
import static com.dralanor.scratch.core.SCRATCHCollectionUtils.isNullOrEmpty;
import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

public class V4AuthenticationTestSuite extends AuthenticationTestSuite
{
    public V4AuthenticationTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);

        // These assignments run after `super(...)` returns. The two device tests in this class use
        // these fields: they keep only requests whose URL contains the path, and they check that
        // the recorded request used this method.
        authnzSessionPath = "/api/authnz/v4/session";
        authnzSessionMethod = "POST";
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Builds a new instance of each test every time this is called. The inner test classes are
        // non-static, so each instance is bound to this suite's fixtures and path values.
        return listOf(
                new PreventMultipleV4AuthnzCallsWhenServiceUnavailableAndSessionIsExpired(),
                new PreventInfiniteV4RefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV4RefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV4RefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV4RefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue(),
                new PreventInfiniteV4RefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue(),
                new SessionInterceptorV4WaitForSessionRefresh(),
                new UnmanagedDeviceDoesNotSendMacAddressesAndSerialNumberToV4SessionEndpoint(),
                new ManagedDeviceSendsMacAddressesAndSerialNumberToV4SessionEndpoint()
        );
    }

    /**
     * Checks the v4 session body for an unmanaged device. It is a non-static inner class, so it
     * reads `fixtures` and `authnzSessionPath` from the enclosing suite instance.
     */
    private class UnmanagedDeviceDoesNotSendMacAddressesAndSerialNumberToV4SessionEndpoint extends BaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // Gates the test on the device fixture reporting an unmanaged device; the managed
            // counterpart below uses the opposite requirement.
            requirement(fixtures.deviceFixtures.isUnmanagedDevice());

            // The inspector is set up as a given, before the when steps, so the session request
            // triggered by the refresh is logged. The request and its JSON body are logged under
            // the same URL filter, which lets the validator check the method, URL and body
            // together.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(url(contains(authnzSessionPath)))
                    .logHttpRequestJsonBodies(url(contains(authnzSessionPath))));

            // Expiring first and then refreshing forces the client to call the session endpoint
            // again.
            when(fixtures.authenticationFixtures.expireSession());
            when(fixtures.authenticationFixtures.refreshSession());
            // The validation below runs only after this 10-second wait that follows the refresh.
            when(fixtures.timingFixtures.waiting(ofSeconds(10L)));

            // The body must fail all three matchers, because `not(or(...))` passes only when no
            // inner matcher passes. For example, a body with an empty serial number, an empty eth0
            // address and no wlan0 interface passes. The same body with any non-empty wlan0
            // address fails.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then()
                    .recordedAnHttpRequest()
                    .method(authnzSessionMethod)
                    .url(contains(authnzSessionPath))
                    .body(deserializedObject(new AuthnzCreateUpdateSessionParametersMapper(),
                            not(or(
                                    new ContainsDeviceSerialNumber(),
                                    new ContainsDeviceMacAddress(AuthnzNetworkInterface.Name.ETH0),
                                    new ContainsDeviceMacAddress(AuthnzNetworkInterface.Name.WLAN0)))))
            );
        }

        @Override
        public String uniqueId()
        {
            return "20bc1358dc0191517459bdd84625b957";
        }
    }

    private class SessionInterceptorV4WaitForSessionRefresh extends SessionInterceptorWaitForSessionRefresh
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            // Appended after the inherited pre-given steps, so this connector given always comes
            // last among them.
            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "541bf9b74e59439b732cb563a7630d21";
        }
    }

    /**
     * Reuses the inherited scenario unchanged except for the connector given added below, and
     * returns its own fixed id.
     */
    private class PreventMultipleV4AuthnzCallsWhenServiceUnavailableAndSessionIsExpired extends PreventMultipleAuthnzCallsWhenServiceUnavailableAndSessionIsExpired
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "ea7c4291c771585112c831cf89553e1a";
        }
    }

    private class PreventInfiniteV4RefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnUsernameTooLongIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "f5716c7980bbf052199a334227efbcaa";
        }
    }

    private class PreventInfiniteV4RefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnMdsTokenErrorIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "cce07d8389c980e7109b48d611667d7d";
        }
    }

    private class PreventInfiniteV4RefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnInvalidSessionIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "c2346ecfe1e53dace8cb9d7bcd7dbb1b";
        }
    }

    private class PreventInfiniteV4RefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnInvalidCTokenIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "3b3df8b9820278b340f228859c431843";
        }
    }

    private class PreventInfiniteV4RefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue extends PreventInfiniteRefreshOnExpiredCTokenIfSessionRefreshDoesNotFixTheIssue
    {
        @Override
        protected void setupPreGivenSteps()
        {
            super.setupPreGivenSteps();

            given(fixtures.authenticationFixtures.isV3Connector());
        }

        @Override
        public String uniqueId()
        {
            return "286dfbd94857c5ef7453427a59293c2a";
        }
    }

    /**
     * Mirrors the unmanaged test with the same steps, but it requires a managed device and inverts
     * the body expectation.
     */
    private class ManagedDeviceSendsMacAddressesAndSerialNumberToV4SessionEndpoint extends BaseIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            requirement(fixtures.deviceFixtures.isManagedDevice());

            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector()
                    .logHttpRequests(url(contains(authnzSessionPath)))
                    .logHttpRequestJsonBodies(url(contains(authnzSessionPath))));

            when(fixtures.authenticationFixtures.expireSession());
            when(fixtures.authenticationFixtures.refreshSession());
            when(fixtures.timingFixtures.waiting(ofSeconds(10L)));

            // `and(serial, or(eth0, wlan0))` requires a non-empty serial number plus at least one
            // non-empty MAC address among the two interfaces. For example, serial plus wlan0 only
            // passes. Eth0 plus wlan0 with an empty serial fails, and a serial with neither MAC
            // fails.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).then()
                    .recordedAnHttpRequest()
                    .method(authnzSessionMethod)
                    .url(contains(authnzSessionPath))
                    .body(deserializedObject(new AuthnzCreateUpdateSessionParametersMapper(),
                            and(
                                    new ContainsDeviceSerialNumber(),
                                    or(
                                            new ContainsDeviceMacAddress(AuthnzNetworkInterface.Name.ETH0),
                                            new ContainsDeviceMacAddress(AuthnzNetworkInterface.Name.WLAN0)))))
            );
        }

        @Override
        public String uniqueId()
        {
            return "72ea1b70decb5f7bfad057fa5023b1a9";
        }
    }

    /**
     * Declared static because it needs no state from the suite. It passes only when the device
     * object is present and its serial number is non-empty by `StringUtils.isNotEmpty`.
     */
    private static class ContainsDeviceSerialNumber implements AnalyticsParameterMatcher<AuthnzCreateUpdateSessionParameters>
    {
        @Override
        public boolean passesMatcher(AuthnzCreateUpdateSessionParameters authnzCreateUpdateSessionParameters)
        {
            AuthnzDevice authnzDevice = authnzCreateUpdateSessionParameters.getDevice();
            // A body without a device fails this matcher. Inside `not(...)` in the unmanaged test,
            // a missing device therefore counts as sending no serial number.
            if (authnzDevice == null)
            {
                return false;
            }
            return StringUtils.isNotEmpty(authnzDevice.getSerialNumber());
        }

        @Override
        public String toString()
        {
            return "contains device serial number";
        }
    }

    /**
     * Passes when the device lists an interface with the configured name that carries a non-empty
     * address. Each instance checks exactly one interface name, given at construction.
     */
    private static class ContainsDeviceMacAddress implements AnalyticsParameterMatcher<AuthnzCreateUpdateSessionParameters>
    {
        final private AuthnzNetworkInterface.Name networkInterfaceName;

        private ContainsDeviceMacAddress(AuthnzNetworkInterface.Name networkInterfaceName)
        {
            this.networkInterfaceName = networkInterfaceName;
        }

        @Override
        public boolean passesMatcher(AuthnzCreateUpdateSessionParameters authnzCreateUpdateSessionParameters)
        {
            AuthnzDevice authnzDevice = authnzCreateUpdateSessionParameters.getDevice();
            if (authnzDevice == null)
            {
                return false;
            }

            List<AuthnzNetworkInterface> networkInterfaces = authnzDevice.getNetworkInterfaces();
            // A missing or empty interface list fails the matcher rather than throwing.
            if (isNullOrEmpty(networkInterfaces))
            {
                return false;
            }

            // Only the first interface with a matching name decides the result; later entries with
            // the same name are never checked. For example, given [eth0 with "", eth0 with a
            // non-empty address], the eth0 matcher returns false.
            for (AuthnzNetworkInterface ani : networkInterfaces)
            {
                // Compares with `==`, so the match depends on the interface name being the
                // identical constant object passed to the constructor.
                if (networkInterfaceName == ani.getName())
                {
                    return StringUtils.isNotEmpty(ani.getAddress());
                }
            }

            return false;
        }

        @Override
        public String toString()
        {
            // Builds the description from the name's key, so the eth0 and wlan0 instances describe
            // themselves differently.
            return String.format("contains %s mac address", networkInterfaceName.getKey());
        }
    }
}
