package ca.evtara.fiberemote.jobs;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.boot.BootstrapActivity;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.main.BaseFibeActivity;
import ca.evtara.fiberemote.main.HomeActivity;
import ca.evtara.fiberemote.main.MobileSettingsActivity;
import ca.evtara.fiberemote.mypairings.MyPairingsStepDeletePairingStepFragment;
import ca.evtara.fiberemote.mypairings.MyPairingsStepRenameStbFragment;
import ca.evtara.fiberemote.mypairings.StbViewData;
import ca.evtara.fiberemote.pairing.PairingFragment;
import ca.evtara.fiberemote.pairing.step.CodePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.DeviceNamePairingStepFragment;
import ca.evtara.fiberemote.pairing.step.IntroPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.ResultPairingStepFragment;
import ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteKeypadFragment;
import ca.evtara.fiberemote.remote.fragments.SimpleRemoteNavigationFragment;
import ca.evtara.fiberemote.settings.SettingsPairingFragment;
import ca.virginmobile.tv.android.R;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;
import com.evtara.cts.iptv.companion.sdk.stb.PairedSTB;
import com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandCallback;
import com.evtara.cts.iptv.companion.sdk.stb.command.CommandException;
import com.evtara.cts.iptv.companion.sdk.stb.command.RemoteKeyCommand;
import com.evtara.cts.iptv.companion.sdk.stb.listener.PairStbCallback;
import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.Assert.*;

/**
 * Jobs 14-16 on the phone, from the program's start, with the stand-in backend and the stand-in set-top box
 * (stubs/stb) on the home network: pairing and my pairings, watch on TV, the simple remote. Drawn with native graphics,
 * so texts take a phone's sizes (the whole class: a sandbox of its own would start a second box).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class SetTopBoxJobsTest {
    private String code;

    @Before
    public void boxOnTheHomeNetwork() {
        code = Start.startBox();
    }

    /** Runs the main looper until the condition holds (30 s at most) and returns its last value. */
    private static <T> T await(Supplier<T> value) {
        T last = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            last = value.get();
            if (last != null && !Boolean.FALSE.equals(last)) {
                return last;
            }
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return last;
    }

    private static <F extends Fragment> F page(Fragment host, Class<F> type) {
        for (Fragment fragment : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static void click(Fragment page, int id) {
        View button = page.requireView().findViewById(id);
        assertTrue(button.isEnabled());
        button.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Taps the first box of the list. */
    private static void select(GridView boxes) {
        View first = boxes.getChildCount() > 0 ? boxes.getChildAt(0) : boxes.getAdapter().getView(0, null, boxes);
        boxes.performItemClick(first, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The phone starts and opens Settings > pairing, as from the settings list. */
    private static MobileSettingsActivity pairingSettings() {
        FragmentActivity start = home();
        Intent intent = MobileSettingsActivity.Companion.newIntent(start,
                new ca.evtara.fiberemote.core.route.Route("settings/pairing"));
        MobileSettingsActivity settings = Robolectric.buildActivity(MobileSettingsActivity.class, intent).setup().get();
        assertNotNull(await(() -> settings.getSupportFragmentManager().findFragmentByTag(SettingsPairingFragment.class.getSimpleName())));
        return settings;
    }

    @Test
    public void job15_pairWithTheCodeTheBoxShowsThenRenameAndDeleteItInMyPairings() {
        MobileSettingsActivity settings = pairingSettings();
        Fragment list = settings.getSupportFragmentManager().findFragmentByTag(SettingsPairingFragment.class.getSimpleName());
        View pairingButton = await(() -> {
            View button = list.requireView().findViewById(R.id.receiver_detected_group).findViewById(R.id.pairing_button);
            return button.isShown() && button.isEnabled() ? button : null;
        });
        pairingButton.performClick();
        PairingFragment pairing = (PairingFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_PAIRING");
        click(await(() -> page(pairing, IntroPairingStepFragment.class)), R.id.pairing_next_btn);

        // A code no box shows is refused with its message, and the code step stays.
        CodePairingStepFragment codeStep = page(pairing, CodePairingStepFragment.class);
        ((EditText) codeStep.requireView().findViewById(R.id.pairing_step_two_edit)).setText(code.equals("0000") ? "0001" : "0000");
        click(codeStep, R.id.pairing_pair_device_btn);
        View error = codeStep.requireView().findViewById(R.id.view_dialog_error_container);
        assertNotNull(await(() -> error.getVisibility() == View.VISIBLE ? error : null));
        String refusal = ((TextView) codeStep.requireView().findViewById(R.id.view_dialog_error_text_message)).getText().toString();
        assertFalse(refusal.isEmpty());

        ((EditText) codeStep.requireView().findViewById(R.id.pairing_step_two_edit)).setText(code);
        click(codeStep, R.id.pairing_pair_device_btn);
        StbNamePairingStepFragment nameStep = page(pairing, StbNamePairingStepFragment.class);
        EditText stbName = nameStep.requireView().findViewById(R.id.pairing_step_stb_name_edit);
        assertEquals("Living room", await(() -> stbName.getText().length() > 0 ? stbName.getText().toString() : null));
        // Typing over the whole suggested name replaces it.
        stbName.getText().replace(0, stbName.length(), "Kitchen");
        assertEquals("Kitchen", stbName.getText().toString());
        stbName.setText("Kitchen");
        click(nameStep, R.id.pairing_next_btn);
        click(await(() -> page(pairing, DeviceNamePairingStepFragment.class)), R.id.pairing_next_btn);
        ResultPairingStepFragment result = page(pairing, ResultPairingStepFragment.class);
        // The box was told to open the page of the pairing's success.
        assertNotNull(await(() -> Start.boxCommands().stream().anyMatch(c -> c.startsWith("open url=")) ? true : null));
        click(result, R.id.pairing_start_btn);
        assertNull(await(() -> settings.getSupportFragmentManager().findFragmentByTag("TAG_PAIRING") == null ? null : true));

        // My pairings lists the box under the typed name; rename it, then delete it.
        GridView boxes = list.requireView().findViewById(R.id.paired_receiver_box_group);
        assertEquals("Kitchen", await(() -> boxes.getAdapter().getCount() == 1 && "Kitchen".equals(((StbViewData) boxes.getAdapter().getItem(0)).getName()) ? "Kitchen" : null));
        select(boxes);
        click(list, R.id.rename_button);
        DialogFragment actions = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_MY_PAIRINGS_ACTIONS");
        MyPairingsStepRenameStbFragment rename = await(() -> page(actions, MyPairingsStepRenameStbFragment.class));
        ((EditText) rename.requireView().findViewById(R.id.pairing_step_stb_name_edit)).setText("Den");
        click(rename, R.id.pairing_next_btn);
        assertEquals("Den", await(() -> boxes.getAdapter().getCount() == 1 && "Den".equals(((StbViewData) boxes.getAdapter().getItem(0)).getName()) ? "Den" : null));
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("TAG_MY_PAIRINGS_ACTIONS"));

        // The box stays selected.
        click(list, R.id.delete_button);
        DialogFragment delete = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_MY_PAIRINGS_ACTIONS");
        click(await(() -> page(delete, MyPairingsStepDeletePairingStepFragment.class)), R.id.pairing_next_btn);
        assertNotNull(await(() -> boxes.getAdapter().getCount() == 0 ? true : null));
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.no_receiver_paired_group).getVisibility());
    }

    /**
     * The phone starts and, once its core is up, shows its home screen (opened here: BootstrapActivity's own hand-over
     * to it is the launch jobs' test, and under one test JVM it happens for the first application only).
     */
    private static BaseFibeActivity home() {
        Robolectric.buildActivity(BootstrapActivity.class).setup();
        assertNotNull(Start.awaitInitialization());
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Pairs the phone with the box showing the code, through the box SDK (the pairing screens are job 15's). */
    private static void pairWith(String code) {
        java.util.concurrent.CountDownLatch paired = new java.util.concurrent.CountDownLatch(1);
        CompanionSDK.get(RuntimeEnvironment.getApplication()).getStbManager().pairSTB(code, new PairStbCallback() {
            @Override public void nameStbAndDevice(PairingResult result) {
                result.setStbName("Living room");
                result.setDeviceName("robolectric");
                result.completePairRequest();
            }
            @Override public void success(PairedSTB box) { paired.countDown(); }
            @Override public void failure(PairingFailureReason reason) { fail(reason.name()); }
        });
        assertNotNull(await(() -> paired.getCount() == 0 ? true : null));
    }

    /** The commands the box obeyed after the first count of them, those of the given op only. */
    private static List<String> boxCommandsAfter(int count, String op) {
        List<String> commands = Start.boxCommands();
        return commands.subList(Math.min(count, commands.size()), commands.size()).stream()
                .filter(c -> c.equals(op) || c.startsWith(op + " ")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void job16_simpleRemoteKeysReachTheBoxInOrder() {
        BaseFibeActivity home = home();
        pairWith(code);
        int before = Start.boxCommands().size();

        home.loadSimpleRemote(SimpleRemotePurpose.BASIC_NAVIGATION);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Fragment remote = home.getSupportFragmentManager().findFragmentByTag("TAG_SIMPLE_REMOTE");
        GridView pad = await(() -> {
            SimpleRemoteNavigationFragment navigation = page(remote, SimpleRemoteNavigationFragment.class);
            return navigation != null && navigation.getView() != null ? (GridView) ((ViewGroup) navigation.requireView()).getChildAt(2) : null;
        });
        // The keypad shows its digits: the first key's 1 is drawn in a visible colour.
        View one = ((GridView) ((ViewGroup) page(remote, SimpleRemoteKeypadFragment.class).requireView()).getChildAt(2)).getChildAt(0);
        TextView digit = one.findViewById(R.id.tinted_button_text);
        assertTrue(digit.isShown() && "1".contentEquals(digit.getText()) && android.graphics.Color.alpha(digit.getCurrentTextColor()) > 0);
        // Up, left, OK, right, down, back, as laid out on the pad.
        for (int position : new int[] {1, 3, 4, 5, 7, 6}) {
            pad.performItemClick(null, position, position);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        List<String> expected = java.util.Arrays.asList("key k=up", "key k=left", "key k=select", "key k=right", "key k=down", "key k=back");
        assertEquals(expected, await(() -> boxCommandsAfter(before, "key").size() >= 6 ? boxCommandsAfter(before, "key") : null));
    }

    @Test
    public void job16_thenAKeyAfterAFailedPowerOnStillReachesTheBox() {
        // A box asleep that fails each command: the key after a failed power-on is still sent.
        List<Object> sent = new java.util.ArrayList<>();
        Object asleep = java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {com.evtara.cts.iptv.companion.sdk.stb.STBInfo.class}, (proxy, method, args) -> false);
        PairedSTB box = (PairedSTB) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PairedSTB.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendCommand")) {
                        sent.add(args[0]);
                        ((CommandCallback) args[1]).failure(new CommandException("off"));
                    }
                    return method.getName().equals("getSTBInfo") ? asleep : null;
                });
        CommandCallback ignored = new CommandCallback() {
            @Override public void success() {}
            @Override public void failure(CommandException exception) {}
        };
        ca.evtara.fiberemote.pairing.PairedSTBCommand commands = new ca.evtara.fiberemote.pairing.PairedSTBCommand(box);
        commands.sendCommand(new RemoteKeyCommand(RemoteKeyCommand.RemoteKey.UP), ignored);
        RemoteKeyCommand down = new RemoteKeyCommand(RemoteKeyCommand.RemoteKey.DOWN);
        commands.sendCommand(down, ignored, false);
        assertEquals(2, sent.size());
        assertSame(down, sent.get(1));
    }

    @Test
    public void job14_watchOnTvTunesTheBoxToTheChannelAndTheBoxReportsIt() {
        BaseFibeActivity home = home();
        pairWith(code);
        int before = Start.boxCommands().size();
        // The player's controls stay up (the accessibility setting), so a tap on them does not wait on their timer.
        EnvironmentFactory.currentEnvironment.provideApplicationPreferences().putChoice(ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.ACCESSIBILITY_HIDE_PLAYER_OVERLAY_DELAY_TYPE,
                ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.settings.AccessibilityHidePlayerOverlayDelayType.NEVER_HIDE);

        // Watching channel 601 on TV: the box is the last active one and its tuning service tunes it.
        WatchableDeviceService devices = EnvironmentFactory.currentEnvironment.provideWatchableDeviceService();
        WatchableDevice box = await(devices::getLastActiveStb);
        assertNotNull(box);
        box.getTuningService().tuneChannelNumber(601);
        assertEquals(java.util.Collections.singletonList("tune s=tune:channel=601 type=url"),
                await(() -> boxCommandsAfter(before, "tune").isEmpty() ? null : boxCommandsAfter(before, "tune")));
        // Watch on TV asks the box what it plays (the box also tells the phone on its own when it listens for that):
        // the box reports the channel.
        EnvironmentFactory.currentEnvironment.provideWatchOnService().refreshState();
        assertEquals(Integer.valueOf(601), await(() -> box.getStbService().getCurrentChannelNumber() == 601 ? 601 : null));
        assertFalse(boxCommandsAfter(before, "tuner").isEmpty());

        // A programme played from its card in the guide: the watch screen's player is 16:9 and the card's sections
        // (channel, programme, tabs) take the rest of the screen under it.
        SettingsJobsTest.touch(home.findViewById(R.id.navigation_item_guide));
        android.app.Activity guide = Start.launch(ContentJobsTest.next(home));
        // A channel whose programme on now the account's parental control does not lock (After Dark is 18+).
        String callSign = java.util.stream.Stream.of("CBMT", "TVA", "CFCF").filter(c -> !LiveTvJobsTest.onNow(c).equals("After Dark")).findFirst().get();
        View cell = await(() -> PhoneLiveTvJobsTest.onNowCell(guide.getWindow().getDecorView(), callSign));
        android.view.ViewParent epg = cell.getParent();
        while (!(epg instanceof ca.evtara.fiberemote.epg.view.EpgView)) epg = epg.getParent();
        ((ca.evtara.fiberemote.epg.view.EpgView) epg).performItemClick(cell, 0, 0);
        SettingsJobsTest.tap(guide, ca.evtara.fiberemote.core.CoreLocalizedStrings.CARD_BUTTON_PLAY_ON_DEVICE_LABEL.get());
        android.app.Activity watch = Start.launch(Start.awaitStartedActivity(guide, ca.evtara.fiberemote.consumption.v2.WatchOnDeviceActivity.class));
        View sections = watch.findViewById(R.id.card_sections), player = watch.findViewById(R.id.playback_container);
        assertNotNull(await(() -> sections.getHeight() > 0 ? true : null));
        assertEquals(player.getWidth() * 9 / 16, player.getHeight(), 1);
        // The selected section tab reads on the tab bar.
        assertTrue(selectedTabContrast(watch.findViewById(R.id.tabs)) >= 4.5);

        // Watching on TV: the header's play-on picks the box, and a finger on the controls' Remote control (not on the
        // header's buttons) opens the remote, whose selected tab reads too.
        SettingsJobsTest.touch(watch.findViewById(R.id.header_button_play_on));
        View livingRoom = await(() -> {
            android.app.Dialog targets = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return targets == null ? null : PlatformJobsTest.find(targets.getWindow().getDecorView(), "Living room");
        });
        // The play-on dialog draws a panel of its own (the watch screen does not show through its edge), its footer
        // under its rows.
        View dialog = livingRoom.getRootView();
        int[] rows = new int[2], footer = new int[2];
        dialog.findViewById(R.id.meta_dialog_sections).getLocationInWindow(rows);
        dialog.findViewById(R.id.meta_dialog_footer).getLocationInWindow(footer);
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(dialog.getWidth(), dialog.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        dialog.draw(new android.graphics.Canvas(drawn));
        assertTrue(android.graphics.Color.alpha(drawn.getPixel(4, 4)) == 255 && footer[1] >= rows[1] + dialog.findViewById(R.id.meta_dialog_sections).getHeight());
        SettingsJobsTest.touch(livingRoom);
        View remoteControl = await(() -> {
            View button = watch.findViewById(R.id.media_player_remote);
            return button != null && button.isShown() ? button : null;
        });
        assertNotNull("the watch screen shows its Remote control once the box is picked", remoteControl);
        // The controls' row lies between the box's status line and the current time, over neither.
        View status = watch.findViewById(R.id.remote_playback_status), now = watch.findViewById(R.id.media_player_time_current);
        assertNotNull(await(() -> status.isShown() && now.isShown() && ((TextView) now).length() > 0 ? true : null));
        android.graphics.Rect row = new android.graphics.Rect(), line = new android.graphics.Rect(), time = new android.graphics.Rect();
        assertTrue(remoteControl.getGlobalVisibleRect(row) && status.getGlobalVisibleRect(line) && now.getGlobalVisibleRect(time)
                && row.top >= line.bottom && row.bottom <= time.top);
        SettingsJobsTest.touch(remoteControl);
        DialogFragment remote = await(() -> (DialogFragment) ((FragmentActivity) watch).getSupportFragmentManager().findFragmentByTag("TAG_SIMPLE_REMOTE"));
        assertNotNull("the remote opens", remote);
        assertTrue(selectedTabContrast(remote.requireView().findViewById(R.id.tabs)) >= 4.5);
    }

    /** The contrast of the selected tab's word, or of its icon where it has no word, with the tab bar. */
    static double selectedTabContrast(com.google.android.material.tabs.TabLayout tabs) {
        ViewGroup tab = tabs.getTabAt(tabs.getSelectedTabPosition()).view;
        int colour = tabs.getTabIconTint().getColorForState(tab.getDrawableState(), 0);
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView && ((TextView) tab.getChildAt(i)).length() > 0) {
                colour = ((TextView) tab.getChildAt(i)).getCurrentTextColor();
            }
        }
        int bar = ((com.google.android.material.shape.MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor();
        return androidx.core.graphics.ColorUtils.calculateContrast(colour, bar);
    }
}
