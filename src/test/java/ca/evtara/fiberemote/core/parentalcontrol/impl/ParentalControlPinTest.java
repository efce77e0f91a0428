package ca.evtara.fiberemote.core.parentalcontrol.impl;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.fonse.BaseEnvironment;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.dralanor.scratch.core.event.SCRATCHOptional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Job 27: the account's PIN is seeded from the default, kept hashed in the preferences, and only the right PIN passes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class ParentalControlPinTest {
    @Test
    public void pinIsSeededValidatedChangedAndRemoved() {
        Start.awaitInitialization();
        BaseEnvironment environment = EnvironmentFactory.currentEnvironment;
        ApplicationPreferences preferences = environment.provideApplicationPreferences();
        ParentalControlPINSettings pin = new ParentalControlPINSettings(preferences, "account-1",
                SCRATCHOptional.ofNullable("1234"), environment.provideCryptoFactory(), null);
        assertTrue(pin.hasPIN());
        assertNotEquals("1234", preferences.getString(pin.getPinKey()));
        assertTrue(pin.validatePIN("1234"));
        assertFalse(pin.validatePIN("4321"));
        assertFalse(pin.validatePIN(""));

        pin.setPIN("5678");
        // A restart seeds the default again only when no PIN is stored: the user's PIN stays.
        ParentalControlPINSettings restarted = new ParentalControlPINSettings(preferences, "account-1",
                SCRATCHOptional.ofNullable("1234"), environment.provideCryptoFactory(), null);
        assertTrue(restarted.validatePIN("5678"));
        assertFalse(restarted.validatePIN("1234"));
        // Another account has its own PIN.
        assertFalse(new ParentalControlPINSettings(preferences, "account-2", SCRATCHOptional.<String>empty(),
                environment.provideCryptoFactory(), null).hasPIN());

        restarted.removePIN();
        assertFalse(restarted.hasPIN());
        assertFalse(restarted.validatePIN("5678"));
    }
}
