package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/** Job 13 from the program's start (TV) against the stand-in backend, in a JVM of its own (the player stays set up). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class LiveTvPlaybackJobTest {

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job13_programmeOnNowPlaysFromItsCardThroughAStreamingSession() {
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        MainTvActivity activity = tv.get();
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        tv.newIntent(MainTvActivity.newIntent(activity, NavigationSection.GUIDE));
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> cell(root, "CBMT", true) != null);
        cell(root, "CBMT", true).performClick();
        Intent cardIntent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity card = Robolectric.buildActivity(ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2.class, cardIntent).setup().get();
        String play = CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get();
        idleUntil(() -> card(card.getWindow().getDecorView(), play) != null);
        List<String> shown = screen(card);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("CBC Montreal", onNow("CBMT"), play)));
        View button = card(card.getWindow().getDecorView(), play);
        idleUntil(button::isEnabled);
        button.performClick();
        idleUntil(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent playback = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ca.evtara.fiberemote.tv.playback.PlaybackTvActivity.class.getName(), playback.getComponent().getClassName());
        ActivityController<ca.evtara.fiberemote.tv.playback.PlaybackTvActivity> player = Robolectric.buildActivity(ca.evtara.fiberemote.tv.playback.PlaybackTvActivity.class, playback).setup();
        // The player's screen asks the playback service for a streaming session and plays the session's stream.
        java.util.function.Supplier<String> log = () -> {
            try {
                return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("target", "backend.log")), java.nio.charset.StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        };
        idleUntil(() -> log.get().contains("GET /playback/streams/"));
        assertTrue(log.get(), log.get().contains("POST /playback/v3/tvAccounts/ta-fibe-1/streamings HTTP/1.1\" 201")
                && log.get().matches("(?s).*GET /playback/streams/ta-fibe-1-\\d+/index.m3u8 HTTP/1.1\" 200.*"));
        // The user leaves the player: the session ends and the next jobs start from the launcher.
        player.pause().stop().destroy();
        EnvironmentFactory.currentEnvironment.provideMediaPlayer().close();
        idleUntil(() -> log.get().contains("DELETE /playback/v3/tvAccounts/ta-fibe-1/streamings/"));
    }
}
