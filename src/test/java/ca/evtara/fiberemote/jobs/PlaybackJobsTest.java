package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;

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
import java.util.function.Supplier;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/** Jobs 13, 30 and 43 from the program's start (TV) against the stand-in backend. */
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

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job13_programmeOnNowPlaysFromItsCardWithTheStreamingSessionsStreamAndTheOverlay() {
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        MainTvActivity activity = tv.get();
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        tv.newIntent(MainTvActivity.newIntent(activity, NavigationSection.GUIDE));
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> cell(root, "CBMT", true) != null);
        cell(root, "CBMT", true).performClick();
        Intent cardIntent = Start.awaitStartedActivity(activity, CardTvActivity2.class);
        Activity card = Robolectric.buildActivity(CardTvActivity2.class, cardIntent).setup().get();
        String play = CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get();
        String onNow = onNow("CBMT");
        idleUntil(() -> card(card.getWindow().getDecorView(), play) != null);
        assertTrue(screen(card).toString(), screen(card).containsAll(Arrays.asList("CBC Montreal", onNow, play)));
        View button = card(card.getWindow().getDecorView(), play);
        idleUntil(button::isEnabled);
        button.performClick();
        Intent playback = Start.awaitStartedActivity(card, PlaybackTvActivity.class);
        Activity player = Robolectric.buildActivity(PlaybackTvActivity.class, playback).setup().get();

        // A new account is asked once about personalised recommendations before anything plays: the user opts in.
        String optIn = CoreLocalizedStrings.PERSONALIZED_RECOMMENDATIONS_INITIAL_DIALOG_OPT_IN_BUTTON.get();
        Supplier<View> optInButton = () -> ShadowDialog.getLatestDialog() == null ? null
                : card(ShadowDialog.getLatestDialog().getWindow().getDecorView(), optIn);
        idleUntil(() -> optInButton.get() != null);
        optInButton.get().performClick();

        // The player plays the stream of the streaming session it opened, and its overlay shows the channel and
        // the programme on now.
        idleUntil(() -> backendLog().contains("GET /playback/streams/") && screen(player).contains(onNow));
        assertTrue(backendLog(), backendLog().contains("POST /playback/v3/tvAccounts/ta-fibe-1/streamings HTTP/1.1\" 201")
                && backendLog().matches("(?s).*GET /playback/streams/ta-fibe-1-\\d+/manifest.mpd HTTP/1.1\" 200.*"));
        assertTrue(screen(player).toString(), screen(player).containsAll(Arrays.asList("CBMT", "6", onNow)));
    }
}
