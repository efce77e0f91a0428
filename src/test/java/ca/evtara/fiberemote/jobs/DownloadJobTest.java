package ca.evtara.fiberemote.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.download.exoplayer.ExoPlayerDownloadService;
import ca.evtara.fiberemote.main.DownloadsActivity;
import ca.evtara.fiberemote.watchlist.WatchlistActivity;
import ca.virginmobile.tv.android.R;

import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 33: the card of a title of the account's watchlist (data/watchlist.json) checks it out for download on the phone
 * (data/downloads.json), and the downloads screen lists it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class DownloadJobTest {

    @Test
    public void job33_aCardsDownloadButtonChecksOutTheTitleThatTheDownloadsScreenLists() {
        Activity home = ContentJobsTest.phone(null);
        // The device holds as many titles as the stand-in allows (none, first): its check-out shows the app's own limit message.
        String limits = Start.standIn("GET", "stand-in/data/downloads", null);
        Start.standIn("PUT", "stand-in/data/downloads", limits.replace("\"maxPerDevice\": 3", "\"maxPerDevice\": 0"));
        SettingsJobsTest.tap(home, "Salt and Cedar");
        idleUntil(() -> home.findViewById(R.id.card_button_download_start) != null && home.findViewById(R.id.card_button_download_start).isShown());
        home.findViewById(R.id.card_button_download_start).performClick();
        // Downloads post notifications: the app asks, then the system asks, and the user allows both.
        String allowText = "Notifications soft permission dialog allow button text";
        idleUntil(() -> SettingsJobsTest.dialog(home, "TAG_DIALOG") != null && PlatformJobsTest.find(SettingsJobsTest.dialog(home, "TAG_DIALOG"), allowText) != null);
        View dialog = SettingsJobsTest.dialog(home, "TAG_DIALOG");
        View allow = PlatformJobsTest.find(dialog, allowText);
        // The dialog reads its title, then its message whole (the window as wide as the screen), then its buttons.
        TextView message = dialog.findViewById(R.id.message);
        assertTrue(dialog.findViewById(R.id.title).getBottom() <= message.getTop() && message.getLineCount() * message.getLineHeight() <= message.getHeight() && message.getWidth() > 300);
        while (!allow.isClickable()) {
            allow = (View) allow.getParent();
        }
        allow.performClick();
        idleUntil(() -> shadowOf(home).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        String limit = CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_TOO_MANY_DOWNLOADS_FOR_TV_ACCOUNT.get();
        idleUntil(() -> SettingsJobsTest.dialog(home, "TAG_DIALOG") != null && PlatformJobsTest.find(SettingsJobsTest.dialog(home, "TAG_DIALOG"), limit) != null);
        assertNotNull(PlatformJobsTest.find(SettingsJobsTest.dialog(home, "TAG_DIALOG"), limit));
        Start.standIn("PUT", "stand-in/data/downloads", limits);
        PlatformJobsTest.find(SettingsJobsTest.dialog(home, "TAG_DIALOG"), CoreLocalizedStrings.DOWNLOAD_FETCH_META_DATA_ERROR_DIALOG_CLOSE.get()).performClick();
        idleUntil(() -> SettingsJobsTest.dialog(home, "TAG_DIALOG") == null);
        home.findViewById(R.id.card_button_download_start).performClick();
        // The check-out is filed under the account's TV account.
        idleUntil(() -> Start.standIn("GET", "stand-in/data/downloads", null).contains("\"vodAssetId\": \"mv-004\", \"tvAccount\": \"ta-fibe-1\""));
        assertTrue(Start.standIn("GET", "stand-in/data/downloads", null).contains("\"vodAssetId\": \"mv-004\", \"tvAccount\": \"ta-fibe-1\""));

        // The watchlist's downloads panel (and the download's notification) opens the downloads screen.
        EnvironmentFactory.currentEnvironment.provideNavigationService().navigateToRoute(
                RouteUtil.watchlistRoute(RouteUtil.downloadsRoute()).getPersistableString(), NavigationService.Transition.ANIMATED);
        Activity watchlist = Start.launch(Start.awaitStartedActivity(home, WatchlistActivity.class));
        Activity downloads = Start.launch(Start.awaitStartedActivity(watchlist, DownloadsActivity.class));
        idleUntil(() -> screen(downloads).contains("Salt and Cedar"));
        assertTrue(screen(downloads).toString(), screen(downloads).contains("Salt and Cedar"));
        // The list's name reads white on the dark tab bar, and the title shows below its artwork, not under it.
        assertEquals(Color.WHITE, ((TextView) PlatformJobsTest.find(downloads.getWindow().getDecorView(), CoreLocalizedStrings.DOWNLOADS_VOD_SUBTITLE.get())).getCurrentTextColor());
        assertTrue(((View) PlatformJobsTest.find(downloads.getWindow().getDecorView(), "Salt and Cedar").getParent()).getTop() > 0);
    }

    /** The download service stops when idle: a later one resumes the paused downloads once the requirements are ready. */
    @Test
    public void job33_aLaterDownloadServiceResumesDownloadsOnceTheRequirementsAreReady() {
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        ServiceController<ExoPlayerDownloadService> first = Robolectric.buildService(ExoPlayerDownloadService.class,
                DownloadService.buildPauseDownloadsIntent(RuntimeEnvironment.getApplication(), ExoPlayerDownloadService.class, false)).create();
        ShadowLooper.idleMainLooper();
        first.get().backgroundDownloadRequirements.setNotReady();
        first.startCommand(0, 1).destroy();
        // The base service made its manager once, for the first service, and keeps it for every later one.
        DownloadManager manager = ReflectionHelpers.getField(((Map<?, ?>) ReflectionHelpers.getStaticField(DownloadService.class, "downloadManagerHelpers"))
                .get(ExoPlayerDownloadService.class), "downloadManager");
        assertTrue(manager.getDownloadsPaused());
        ExoPlayerDownloadService second = Robolectric.buildService(ExoPlayerDownloadService.class).create().get();
        ShadowLooper.idleMainLooper();
        second.backgroundDownloadRequirements.setReady();
        ShadowLooper.idleMainLooper();
        assertFalse(manager.getDownloadsPaused());
    }
}
