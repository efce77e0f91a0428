package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.connector.impl.FonseV3AuthenticationSession;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentials;
import ca.evtara.fiberemote.core.fonse.ws.model.authnz.AuthnzCredentialsImpl;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/** Jobs 13 and 30 from the program's start (TV) against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class PlaybackJobsTest {

    /** What the stand-in backend has served so far. */
    static String backendLog() {
        try {
            return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target", "backend.log")), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The host device has an AAC audio decoder, as a TV has. */
    @org.robolectric.annotation.Implements(android.media.MediaCodecList.class)
    public static class AacDecoder extends org.robolectric.shadows.ShadowMediaCodecList {
        @org.robolectric.annotation.Implementation
        protected static int native_getCodecCount() {
            return 1;
        }

        @org.robolectric.annotation.Implementation
        protected static android.media.MediaCodecInfo getNewCodecInfoAt(int index) {
            return org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName("aac.decoder").setCapabilities(org.robolectric.shadows.MediaCodecInfoBuilder
                    .CodecCapabilitiesBuilder.newBuilder().setMediaFormat(android.media.MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2)).build()).build();
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television", shadows = AacDecoder.class)
    public void job13_programmeOnNowPlaysFromItsCardWithTheStreamingSessionsStreamAndTheOverlay() {
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        MainTvActivity activity = tv.get();
        // A user whose recordings the operator keeps logs in, as the login screen does it.
        AuthenticationService auth = EnvironmentFactory.currentEnvironment.provideAuthenticationService();
        AuthnzCredentials user = AuthnzCredentialsImpl.builder().username("npvr.user").password("Npvr1234").organization(AuthnzOrganization.VIRGIN).build();
        SCRATCHOperation<FonseV3AuthenticationSession> login = auth.createFonseV3AuthenticationSessionOperation(user);
        login.didFinishEvent().subscribe(new SCRATCHSubscriptionManager(), result -> {
            auth.initializeAuthenticationConnector(result.getSuccessValue());
            auth.setCredentials(user, false).onSuccess(done -> auth.switchToBUPTvAccount());
        });
        login.start();
        idleUntil(() -> "ta-npvr-1".equals(SCRATCHObservableUtil.captureInnerValueOrNull(auth.currentActiveMasterTvAccountId())));
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        tv.newIntent(MainTvActivity.newIntent(activity, NavigationSection.GUIDE));
        View root = activity.getWindow().getDecorView();
        // A channel whose programme on now the account's parental control shows (the 18+ rating is locked).
        String[] channel = Arrays.stream(new String[][] {{"CBMT", "6", "CBC Montreal"}, {"TVA", "10", "TVA Montréal"}, {"CFCF", "12", "CTV Montreal"}})
                .filter(c -> !onNow(c[0]).equals("After Dark")).findFirst().get();
        idleUntil(() -> cell(root, channel[0], true) != null);
        cell(root, channel[0], true).performClick();
        Intent cardIntent = Start.awaitStartedActivity(activity, CardTvActivity2.class);
        Activity card = Robolectric.buildActivity(CardTvActivity2.class, cardIntent).setup().get();
        String play = CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get();
        String onNow = onNow(channel[0]);
        idleUntil(() -> card(card.getWindow().getDecorView(), play) != null);
        assertTrue(screen(card).toString(), screen(card).containsAll(Arrays.asList(channel[2], onNow, play)));
        View button = card(card.getWindow().getDecorView(), play);
        idleUntil(button::isEnabled);
        button.performClick();
        Intent playback = Start.awaitStartedActivity(card, PlaybackTvActivity.class);
        ActivityController<PlaybackTvActivity> playerController = Robolectric.buildActivity(PlaybackTvActivity.class, playback).setup();
        Activity player = playerController.get();

        // A new account is asked once about personalised recommendations before anything plays: the user opts in.
        String optIn = CoreLocalizedStrings.PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_OPT_IN_BUTTON.get();
        Supplier<View> optInButton = () -> ShadowDialog.getLatestDialog() == null ? null
                : card(ShadowDialog.getLatestDialog().getWindow().getDecorView(), optIn);
        idleUntil(() -> optInButton.get() != null);
        optInButton.get().performClick();

        // The player plays the stream of the streaming session it opened, with its audio track (the operator's codec
        // priority lists name its codec), and its overlay shows the channel and the programme on now.
        java.util.function.BooleanSupplier audio = () -> ca.evtara.fiberemote.FibeRemoteApplication.getInstance().getComponent().externalPlayerFactory()
                .getExoPlayerFactory().getPlayer().getExoPlayer().getCurrentTracks().isTypeSelected(androidx.media3.common.C.TRACK_TYPE_AUDIO);
        idleUntil(() -> backendLog().contains("GET /playback/streams/") && screen(player).contains(onNow) && audio.getAsBoolean());
        assertTrue(audio.getAsBoolean());
        assertTrue(backendLog(), backendLog().contains("POST /playback/v3/tvAccounts/ta-npvr-1/streamings HTTP/1.1\" 201")
                && backendLog().matches("(?s).*GET /playback/streams/ta-npvr-1-\\d+/manifest.mpd HTTP/1.1\" 200.*"));
        assertTrue(screen(player).toString(), screen(player).containsAll(Arrays.asList(channel[0], channel[1], onNow)));
        // Its channel and title lines show apart, each on screen.
        Rect line1 = new Rect(), line2 = new Rect();
        assertTrue(player.findViewById(R.id.playable_information_line1).getGlobalVisibleRect(line1)
                && player.findViewById(R.id.playable_information_line2).getGlobalVisibleRect(line2) && !Rect.intersects(line1, line2));

        // Back from the player, one of the user's finished recordings plays on the device from the recordings section.
        playerController.pause().stop().destroy();
        tv.newIntent(MainTvActivity.newIntent(activity, NavigationSection.RECORDINGS));
        java.util.regex.Matcher recorded = java.util.regex.Pattern.compile("\"title\": \"(?!After Dark)([^\"]*)\"[^}]*\"currentlyRecording\": false")
                .matcher(backend("pvr/v3/tvAccounts/ta-npvr-1/recorded"));
        assertTrue(recorded.find());
        idleUntil(() -> card(root, recorded.group(1)) != null);
        card(root, recorded.group(1)).performClick();
        Activity recordingCard = Start.launch(Start.awaitStartedActivity(activity, CardTvActivity2.class));
        Supplier<View> playRecording = () -> card(recordingCard.getWindow().getDecorView(), play);
        idleUntil(() -> playRecording.get() != null && playRecording.get().isEnabled());
        playRecording.get().performClick();
        Start.launch(Start.awaitStartedActivity(recordingCard, PlaybackTvActivity.class));
        // A second streaming session (the recording's) and its stream.
        String recordingPlays = "(?s).*POST /playback/v3/tvAccounts/ta-npvr-1/streamings.*POST /playback/v3/tvAccounts/ta-npvr-1/streamings "
                + "HTTP/1.1\" 201.*GET /playback/streams/ta-npvr-1-\\d+/manifest.mpd HTTP/1.1\" 200.*";
        idleUntil(() -> backendLog().matches(recordingPlays));
        assertTrue(backendLog(), backendLog().matches(recordingPlays));
    }

    /** A field's value in a JSON answer (the first one). */
    static String field(String json, String name) {
        java.util.regex.Matcher value = java.util.regex.Pattern.compile("\"" + name + "\": \"?([^\",]*)").matcher(json);
        assertTrue(json, value.find());
        return value.group(1);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-port")
    public void job30_reminderSetOnAProgrammeToComeNotifiesAndIsListedInTheSettings() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Start.mainProcess(app);
        // The host lets the app set exact alarms.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        ContentJobsTest.phone(null);
        // The next programme on CBMT that the account's parental control shows, from the stand-in's guide.
        String airing = "\"endTime\": \"" + java.time.Instant.now() + "\"";
        do {
            java.time.Instant at = java.time.Instant.parse(field(airing, "endTime"));
            airing = backend("epg/v3/byBlockVersion/schedules?callSign=CBMT&startTime=" + at + "&endTime=" + at.plusSeconds(1));
        } while (field(airing, "rating").equals("18+") || java.time.Instant.parse(field(airing, "startTime")).isBefore(java.time.Instant.now().plusSeconds(1800)));
        String title = field(airing, "title");
        // Its card opens from its link, as the guide opens it.
        String route = ca.evtara.fiberemote.core.route.RouteUtil.createScheduleItemCardRoute(field(airing, "programId"), "CBMT",
                com.dralanor.scratch.kompat.datetime.KompatInstant.fromEpochMilliseconds(java.time.Instant.parse(field(airing, "startTime")).toEpochMilli()),
                Long.parseLong(field(airing, "duration")) / 60, false, null, title, null, null, false);
        Intent link = new Intent(app, ca.evtara.fiberemote.boot.BootstrapActivity.class).putExtra("route", route);
        Activity home = Start.launch(Start.awaitStartedActivity(Robolectric.buildActivity(ca.evtara.fiberemote.boot.BootstrapActivity.class, link).setup().get()));
        String remind = CoreLocalizedStrings.BUTTON_REMINDER.get();
        idleUntil(() -> card(home.getWindow().getDecorView(), remind) != null && screen(home).contains(title));
        card(home.getWindow().getDecorView(), remind).performClick();

        // The app asks whether it may notify, then asks the system: the user allows both.
        String allow = CoreLocalizedStrings.NOTIFICATIONS_SOFT_PERMISSION_DIALOG_ALLOW_BUTTON_TEXT.get();
        Supplier<View> allowButton = () -> ShadowDialog.getLatestDialog() == null ? null
                : card(ShadowDialog.getLatestDialog().getWindow().getDecorView(), allow);
        idleUntil(() -> allowButton.get() != null);
        allowButton.get().performClick();
        idleUntil(() -> org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission() != null);
        assertTrue(Arrays.asList(org.robolectric.Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(android.Manifest.permission.POST_NOTIFICATIONS));
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        home.onRequestPermissionsResult(4, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, new int[] {0});

        // The reminder's alarm goes off: its notification names the programme.
        org.robolectric.shadows.ShadowAlarmManager alarms = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.AlarmManager.class));
        idleUntil(() -> alarms.peekNextScheduledAlarm() != null);
        // The device restarts, which clears its alarms: the app's boot receiver schedules the reminder again.
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm reminder = alarms.peekNextScheduledAlarm();
        app.getSystemService(android.app.AlarmManager.class).cancel(reminder.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Supplier<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> rescheduled = () -> alarms.getScheduledAlarms().stream()
                .filter(alarm -> alarm.getTriggerAtMs() == reminder.getTriggerAtMs()).findFirst().orElse(null);
        idleUntil(() -> rescheduled.get() != null);
        alarms.fireAlarm(rescheduled.get());
        org.robolectric.shadows.ShadowNotificationManager notificationManager = org.robolectric.Shadows.shadowOf(app.getSystemService(android.app.NotificationManager.class));
        idleUntil(() -> notificationManager.size() > 0);
        List<android.app.Notification> notifications = notificationManager.getAllNotifications();
        assertEquals(1, notifications.size());
        assertTrue(notifications.get(0).extras.toString(), notifications.get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString().contains(title));

        // The reminders settings list it.
        Activity settings = ContentJobsTest.phone("volt://settings/reminders");
        idleUntil(() -> screen(settings).contains(title));
        assertTrue(screen(settings).toString(), screen(settings).contains(title));
    }
}
