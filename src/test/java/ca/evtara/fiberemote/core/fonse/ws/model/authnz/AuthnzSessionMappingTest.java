/*
 * Maps a session answer through AuthnzSessionMapper and checks each field the test reads. It then
 * checks that the mapper's own serialized form maps back to the same values. Finally it checks
 * that a body holding only sessionId still maps. The shared check method applies identical
 * expectations to the first two mappings.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.Start;

import com.dralanor.scratch.core.SCRATCHConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A session answer maps to the fields the authentication reads, and a saved session reads back the same. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class AuthnzSessionMappingTest {
    @Test
    public void sessionJsonMapsAndSurvivesSaving() {
        // Numbers arrive as plain JSON numbers. The brand and the list entries arrive as strings
        // that must map onto enum constants; the brand is lower case ("virgin") while its constant
        // is VIRGIN. There is no tvAccounts field.
        String json = "{\"sessionId\":\"s-1\",\"credentialsToken\":\"tok\",\"expiresIn\":3600,\"refreshIn\":1800,"
                + "\"backgroundRefreshIn\":900,\"bellProvider\":true,\"cToken\":\"c\",\"mobileNetworkBrand\":\"virgin\","
                + "\"warnings\":[\"BUP_ACCOUNT_LOCKED\"],\"videoConsumptionBlockedReasons\":[\"PREPAID\"]}";
        AuthnzSessionMapper mapper = new AuthnzSessionMapper();
        AuthnzSession session = mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse(json));
        check(session);
        // The saved form reads back to the same session.
        check(mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse(mapper.objectToString(session))));
        // An answer without the optional timings still maps.
        assertEquals("s-2", mapper.mapObject(SCRATCHConfiguration.createNewJsonParser().parse("{\"sessionId\":\"s-2\"}")).getSessionId());
    }

    // The expectations come from the JSON in the test. They must hold both for the parsed answer
    // and for the answer written and read again.
    private static void check(AuthnzSession session) {
        assertEquals("s-1", session.getSessionId());
        assertEquals("tok", session.getCredentialsToken());
        // expiresIn, refreshIn and backgroundRefreshIn come back unchanged as seconds: 3600, 1800
        // and 900.
        assertEquals(3600, session.getExpiresInSeconds());
        assertEquals(1800, session.getRefreshInSeconds());
        assertEquals(900, session.getBackgroundRefreshInSeconds());
        assertTrue(session.isBellProvider());
        assertEquals("c", session.getCToken());
        // The lower-case "virgin" must resolve to MobileNetworkBrand.VIRGIN, both at first and
        // after the mapper has written the value out again.
        assertEquals(AuthnzSession.MobileNetworkBrand.VIRGIN, session.getMobileNetworkBrand());
        assertTrue(session.getWarnings().contains(AuthnzSession.Warning.BUP_ACCOUNT_LOCKED));
        assertTrue(session.getVideoConsumptionBlockedReasons().contains(AuthnzSession.VideoConsumptionBlockedReason.PREPAID));
        // tvAccounts is absent from the JSON, yet the mapped session must answer a list, not null,
        // for isEmpty to be called.
        assertTrue(session.getTvAccounts().isEmpty());
    }
}
