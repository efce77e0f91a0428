/*
 * Checks that FonseHttpHeaderProvider.fetchHeaders delivers headers carrying the udid from a
 * behavior subject of DeviceEnrollment. The subject starts with an enrollment that has a signature
 * but no udid. A first fetch therefore delivers nothing until an enrollment with a udid is
 * emitted, and it is then answered once. A second fetch after enrollment is answered synchronously
 * and also carries the JSON Accept header. The callback collects every header map, and an error
 * callback fails the test.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentImpl;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The headers the provider hands out carry the device's udid, whether it was known at once or awaited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class FonseHttpHeaderProviderTest {
    @Test
    public void headersCarryTheEnrolledUdid() {
        Start.awaitInitialization();
        // The initial enrollment has only the signature "s" and no udid.
        SCRATCHBehaviorSubject<DeviceEnrollment> enrollment = SCRATCHObservables.behaviorSubject(DeviceEnrollmentImpl.builder().signature("s").build());
        // The session configuration subject is empty, and the test shows that headers are
        // delivered anyway.
        FonseHttpHeaderProvider provider = new FonseHttpHeaderProvider(enrollment, SCRATCHObservables.<SessionConfiguration>behaviorSubject());
        final List<Map<String, String>> received = new ArrayList<>();
        SCRATCHHttpHeaderProvider.HeadersReadyCallback callback = new SCRATCHHttpHeaderProvider.HeadersReadyCallback() {
            @Override
            public void onHeadersReceived(Map<String, String> headers) {
                received.add(headers);
            }

            @Override
            public void onFetchHeadersError(List<SCRATCHOperationError> errors) {
                // Throwing from the error path turns any fetch error into a test failure.
                throw new AssertionError(errors.toString());
            }
        };

        // Without a udid the request waits; the udid's arrival releases it.
        provider.fetchHeaders("/settings/v3/tvAccounts", Collections.<String, Object>emptyMap(), callback);
        assertEquals(0, received.size());
        // notifyEvent releases the waiting request synchronously, as the next assertion checks.
        enrollment.notifyEvent(DeviceEnrollmentImpl.builder().udid("udid-1").signature("s").build());
        assertEquals(1, received.size());
        assertEquals("udid-1", received.get(0).get("X-Bell-UDID"));

        // Once enrolled, the headers come at once.
        provider.fetchHeaders("/settings/v3/tvAccounts", Collections.<String, Object>emptyMap(), callback);
        // A count of 2 also shows that the first request was not answered a second time when the
        // provider served the new one.
        assertEquals(2, received.size());
        assertEquals("udid-1", received.get(1).get("X-Bell-UDID"));
        assertEquals("application/json", received.get(1).get("Accept"));
    }
}
