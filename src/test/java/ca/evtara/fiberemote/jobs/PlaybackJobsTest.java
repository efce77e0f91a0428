package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.tv.MainTvActivity;
import ca.evtara.fiberemote.tv.card.revamp.CardTvActivity2;
import ca.evtara.fiberemote.tv.playback.PlaybackTvActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.Supplier;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.*;
import static org.junit.Assert.*;

/**
 * Job 13 from the program's start (TV) against the stand-in backend. A class of its own (job 30 is in RemindersJobTest):
 * after a phone's application in the same process, the TV's never asks for the new account's recommendations settings.
 */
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

    /** The colour a player control's frame draws in its present state. */
    private static int frame(View control) {
        return ((android.graphics.drawable.ColorDrawable) ((android.graphics.drawable.InsetDrawable) control.getBackground()).getDrawable().getCurrent()).getColor();
    }

    /** The contrast of a player control's word with its face, as its image draws over its frame's present colour. */
    private static double wordContrast(View control) {
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageButton) control).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        pixels = Arrays.stream(pixels).map(pixel -> androidx.core.graphics.ColorUtils.compositeColors(pixel, frame(control))).toArray();
        int face = Arrays.stream(pixels).boxed().collect(java.util.stream.Collectors.groupingBy(pixel -> pixel, java.util.stream.Collectors.counting()))
                .entrySet().stream().max(java.util.Map.Entry.comparingByValue()).get().getKey();
        return Arrays.stream(pixels).mapToDouble(pixel -> androidx.core.graphics.ColorUtils.calculateContrast(pixel, face)).max().getAsDouble();
    }

    /** Whether the player's time label shows whole with its span over the seek bar thumb's centre. */
    private static boolean labelOverThumb(Activity player, Rect label) {
        android.widget.TextView time = player.findViewById(R.id.time_feed_current_time);
        android.widget.SeekBar bar = player.findViewById(R.id.tv_overlay_controls_progress_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float thumb = at[0] + bar.getPaddingLeft() - bar.getThumbOffset() + bar.getThumb().getBounds().exactCenterX();
        return time.isShown() && time.length() > 0 && time.getGlobalVisibleRect(label) && label.width() == time.getWidth() && label.left - 1 <= thumb && thumb <= label.right + 1;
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
    public void job13_aLivePolicyHoldsUntilItsEnd() {
        // The clock reads milliseconds: half a second before 11:00, the 10:00-11:00 policy still covers it.
        ca.evtara.fiberemote.ticore.playback.model.StreamingSession session = ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper.toObject(new com.dralanor.scratch.core.json.minimal.MinimalJsonParser().parse("{\"policies\":["
                + "{\"startTime\":\"2024-01-01T10:00:00Z\",\"endTime\":\"2024-01-01T11:00:00Z\",\"rating\":\"first\",\"rights\":{}},"
                + "{\"startTime\":\"2024-01-01T11:00:00Z\",\"endTime\":\"2024-01-01T12:00:00Z\",\"rating\":\"second\",\"rights\":{}}]}").getObject());
        assertEquals("first", ca.evtara.fiberemote.ticore.playback.store.TiteStreamingSessionCurrentPolicyFinder.findCurrentPolicy(session,
                com.dralanor.scratch.kompat.datetime.KompatInstant.parse("2024-01-01T10:59:59.500Z")).rating());
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television", shadows = AacDecoder.class)
    public void job13_programmeOnNowPlaysFromItsCardWithTheStreamingSessionsStreamAndTheOverlay() {
        // The TV is on the home network of a user whose recordings the operator keeps.
        String accounts = ContentJobsTest.onNetworkOf("npvr.user", "5140000009");
        // Its decoder gives each AAC frame's 1024 samples (silence, 16-bit stereo).
        org.robolectric.shadows.ShadowMediaCodec.addDecoder("aac.decoder", new org.robolectric.shadows.ShadowMediaCodec.CodecConfig(64, 4096, (in, out) -> out.put(new byte[4096])));
        try {
            programmeOnNowAndARecordingPlay();
        } finally {
            Start.standIn("PUT", "stand-in/data/accounts", accounts);
        }
    }

    private static void programmeOnNowAndARecordingPlay() {
        ActivityController<MainTvActivity> tv = Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        MainTvActivity activity = tv.get();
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

        // Its overlay shows the channel and the programme on now. The overlay hides itself 5 s after it shows, on the
        // app's own timers, which run in real time while the test moves the host's clock: it is read as it shows.
        idleUntil(() -> screen(player).containsAll(Arrays.asList(channel[0], channel[1], onNow)));
        assertTrue(screen(player).toString(), screen(player).containsAll(Arrays.asList(channel[0], channel[1], onNow)));
        // Its channel and title lines show apart, each on screen.
        Rect line1 = new Rect(), line2 = new Rect();
        assertTrue(player.findViewById(R.id.playable_information_line1).getGlobalVisibleRect(line1)
                && player.findViewById(R.id.playable_information_line2).getGlobalVisibleRect(line2) && !Rect.intersects(line1, line2));
        // They draw as playback starts, with the controls still hidden (the information is not faded out with them).
        assertEquals(1f, ((View) player.findViewById(R.id.playable_information_line1).getParent().getParent()).getAlpha(), 0f);
        // Its controls show side by side.
        assertTrue(player.findViewById(R.id.tv_overlay_controls_channel_up_button).getGlobalVisibleRect(line1)
                && player.findViewById(R.id.tv_overlay_controls_channel_down_button).getGlobalVisibleRect(line2) && !Rect.intersects(line1, line2));

        // The player plays the stream of the streaming session it opened, with its audio track (the operator's codec
        // priority lists name its codec).
        java.util.function.BooleanSupplier audio = () -> ca.evtara.fiberemote.FibeRemoteApplication.getInstance().getComponent().externalPlayerFactory()
                .getExoPlayerFactory().getPlayer().getExoPlayer().getCurrentTracks().isTypeSelected(androidx.media3.common.C.TRACK_TYPE_AUDIO);
        idleUntil(() -> backendLog().contains("GET /playback/streams/") && audio.getAsBoolean());
        assertTrue(audio.getAsBoolean());
        assertTrue(backendLog(), backendLog().contains("POST /playback/v3/tvAccounts/ta-npvr-1/streamings HTTP/1.1\" 201")
                && backendLog().matches("(?s).*GET /playback/streams/ta-npvr-1-\\d+/manifest.mpd HTTP/1.1\" 200.*"));
        // Live, it plays on: it keeps loading the stream's segments, with no error.
        int loaded = backendLog().split("/audio-\\d+\\.m4s").length;
        idleUntil(() -> backendLog().split("/audio-\\d+\\.m4s").length > loaded + 5);
        assertTrue(backendLog(), backendLog().split("/audio-\\d+\\.m4s").length > loaded + 5 && ca.evtara.fiberemote.FibeRemoteApplication.getInstance()
                .getComponent().externalPlayerFactory().getExoPlayerFactory().getPlayer().getExoPlayer().getPlayerError() == null);
        // Once its overlay has gone, a key brings it up with the seek bar focused: the time label over the bar reads on its
        // plate and shows whole.
        View bar = player.findViewById(R.id.tv_overlay_controls_progress_bar);
        idleUntil(() -> !bar.isShown());
        player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        player.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        android.widget.TextView time = player.findViewById(R.id.time_feed_current_time);
        idleUntil(() -> time.isShown() && time.length() > 0);
        assertTrue(time.isShown() && bar.isFocused() && time.getGlobalVisibleRect(line1));
        int plate = ((android.graphics.drawable.ColorDrawable) ((View) time.getParent()).getBackground()).getColor();
        assertTrue(time.getText() + " at " + line1, line1.width() == time.getWidth()
                && Math.abs(android.graphics.Color.luminance(time.getCurrentTextColor()) - android.graphics.Color.luminance(plate)) > 0.5f);
        // It stands by the bar's thumb: the thumb's centre lies within the label's span.
        assertTrue(time.getText() + " at " + line1, labelOverThumb(player, line1));
        // Along the control row with the remote (out of touch mode), the focused control's frame draws apart from its
        // neighbours'.
        View channelUp = player.findViewById(R.id.tv_overlay_controls_channel_up_button);
        assertTrue(channelUp.requestFocusFromTouch());
        View channelDown = channelUp.focusSearch(View.FOCUS_RIGHT);
        assertTrue(channelDown == player.findViewById(R.id.tv_overlay_controls_channel_down_button) && channelDown.requestFocus());
        for (View neighbour : new View[] {channelUp, channelDown.focusSearch(View.FOCUS_RIGHT)}) {
            assertNotEquals(frame(neighbour), frame(channelDown));
        }
        // The word of each image control reads on its face while the remote is on it.
        android.view.ViewGroup row = (android.view.ViewGroup) channelDown.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            View control = row.getChildAt(i);
            if (control instanceof android.widget.ImageButton && control.requestFocus()) {
                assertTrue(control.getResources().getResourceEntryName(control.getId()), wordContrast(control) >= 4.5);
            }
        }

        // Back from the player, one of the user's finished recordings plays on the device from the recordings section.
        playerController.pause().stop().destroy();
        tv.newIntent(MainTvActivity.newIntent(activity, NavigationSection.RECORDINGS));
        java.util.regex.Matcher recorded = java.util.regex.Pattern.compile("\"title\": \"(?!After Dark)([^\"]*)\"[^}]*\"currentlyRecording\": false")
                .matcher(backend("pvr/v3/tvAccounts/ta-npvr-1/recorded"));
        assertTrue(recorded.find());
        // Its card is looked for on the recordings page: until the page shows, the guide may show a programme of that title.
        idleUntil(() -> screen(activity).contains(CoreLocalizedStrings.RECORDINGS_TAB_SCHEDULED.get()) && card(root, recorded.group(1)) != null);
        card(root, recorded.group(1)).performClick();
        Activity recordingCard = Start.launch(Start.awaitStartedActivity(activity, CardTvActivity2.class));
        Supplier<View> playRecording = () -> card(recordingCard.getWindow().getDecorView(), play);
        idleUntil(() -> playRecording.get() != null && playRecording.get().isEnabled());
        // Its status label ("recorded") reads: its text and its background differ.
        android.widget.TextView status = recordingCard.findViewById(R.id.card_status_label);
        assertTrue(status.isShown() && status.getCurrentTextColor() != ((android.graphics.drawable.GradientDrawable) status.getBackground()).getColor().getDefaultColor());
        // Its record settings' footer, a text-only row that leanback dims, reads.
        card(recordingCard.getWindow().getDecorView(), CoreLocalizedStrings.BUTTON_RECORD_SETTINGS.get()).performClick();
        Supplier<android.widget.TextView> footer = () -> recordingCard.findViewById(R.id.guidedactions_list) == null || ((android.view.ViewGroup) recordingCard.findViewById(R.id.guidedactions_list)).getChildCount() == 0 ? null
                : ((android.view.ViewGroup) recordingCard.findViewById(R.id.guidedactions_list)).getChildAt(((android.view.ViewGroup) recordingCard.findViewById(R.id.guidedactions_list)).getChildCount() - 1).findViewById(R.id.guidedactions_item_description);
        idleUntil(() -> footer.get() != null && footer.get().length() > 0);
        assertTrue(footer.get().isShown() && footer.get().getAlpha() >= 0.5f);
        recordingCard.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        recordingCard.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idleUntil(() -> recordingCard.findViewById(R.id.guidedactions_list) == null && playRecording.get() != null);
        playRecording.get().performClick();
        Activity recordingPlayer = Start.launch(Start.awaitStartedActivity(recordingCard, PlaybackTvActivity.class));
        // A second streaming session (the recording's) and its stream.
        String recordingPlays = "(?s).*POST /playback/v3/tvAccounts/ta-npvr-1/streamings.*POST /playback/v3/tvAccounts/ta-npvr-1/streamings "
                + "HTTP/1.1\" 201.*GET /playback/streams/ta-npvr-1-\\d+/manifest.mpd HTTP/1.1\" 200.*";
        idleUntil(() -> backendLog().matches(recordingPlays));
        assertTrue(backendLog(), backendLog().matches(recordingPlays));
        // At the recording's start, a key brings its overlay up: the focused time label stands whole over the bar's thumb.
        View recordingBar = recordingPlayer.findViewById(R.id.tv_overlay_controls_progress_bar);
        idleUntil(() -> !recordingBar.isShown());
        recordingPlayer.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        recordingPlayer.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DPAD_CENTER));
        idleUntil(() -> labelOverThumb(recordingPlayer, line1));
        assertTrue(((android.widget.TextView) recordingPlayer.findViewById(R.id.time_feed_current_time)).getText() + " at " + line1,
                recordingBar.isFocused() && labelOverThumb(recordingPlayer, line1));
        // A dialled digit shows large at the screen's top end.
        recordingPlayer.onKeyDown(android.view.KeyEvent.KEYCODE_4, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_4));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.widget.TextView dialled = recordingPlayer.findViewById(R.id.number);
        assertTrue(dialled.isShown() && "4".contentEquals(dialled.getText()) && dialled.getLeft() > recordingPlayer.getWindow().getDecorView().getWidth() / 2
                && dialled.getTextSize() >= 40 * dialled.getResources().getDisplayMetrics().scaledDensity);
    }
}
