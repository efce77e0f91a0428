package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.widget.GridView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.backend;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static ca.evtara.fiberemote.jobs.SettingsJobsTest.dialog;
import static ca.evtara.fiberemote.jobs.SettingsJobsTest.settings;
import static ca.evtara.fiberemote.jobs.SettingsJobsTest.tap;
import static ca.evtara.fiberemote.jobs.SettingsJobsTest.unlock;
import static org.junit.Assert.*;

/** Job 29 from the phone's start against the stand-in backend (data/registered-devices.json), in a JVM of its own. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class RegisteredDevicesJobTest {

    @Test
    public void job29_registeredDevicesShowTheDataAndOneIsRemoved() {
        Activity settings = settings();
        tap(settings, CoreLocalizedStrings.MOBILE_SETTINGS_DEVICES_SECTION_TITLE.get());
        // The account's devices from the data, then this one, which the stand-in registered when it first asked.
        idleUntil(() -> screen(settings).contains("This device"));
        List<String> shown = screen(settings);
        assertEquals(shown.toString(), Arrays.asList("Living room tablet", "Kitchen phone"),
                shown.subList(shown.indexOf("Living room tablet"), shown.indexOf("Living room tablet") + 2));
        // Back with nothing selected leaves the list; its section opens it again.
        settings.onBackPressed();
        idleUntil(() -> !screen(settings).contains("This device"));
        assertFalse(screen(settings).contains("This device"));
        tap(settings, CoreLocalizedStrings.MOBILE_SETTINGS_DEVICES_SECTION_TITLE.get());
        idleUntil(() -> screen(settings).contains("This device"));

        // The first device is selected and deleted: the owner's credentials unlock the change, then it is confirmed.
        GridView devices = settings.findViewById(R.id.registered_devices_gridview);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        settings.findViewById(R.id.delete_button).performClick();
        unlock(settings);
        idleUntil(() -> dialog(settings, "TAG_DIALOG") != null);
        PlatformJobsTest.find(dialog(settings, "TAG_DIALOG"), CoreLocalizedStrings.BUTTON_DELETE_DEVICE.get()).performClick();
        idleUntil(() -> !screen(settings).contains("Living room tablet"));
        assertTrue(screen(settings).toString(), screen(settings).contains("Kitchen phone") && !screen(settings).contains("Living room tablet"));
        assertFalse(backend("settings/v3/tvAccounts/ta-fibe-1/deviceRegistrations").contains("Living room tablet"));
    }
}
