package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.admin.AdminConfigurationActivity;
import ca.evtara.fiberemote.permission.PermissionInfoActivity;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Scratch: draws screens to PNGs (not committed). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class H24aShots {

    public static void draw(View root, String name) {
        for (int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dumpTo(root, name);
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/h24a", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    public static void dump(View v, String indent, StringBuilder out) {
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        out.append(indent).append(v.getClass().getSimpleName()).append(' ').append(id).append(' ').append(v.getWidth()).append('x').append(v.getHeight())
           .append(" @").append(v.getLeft()).append(',').append(v.getTop()).append(v.getVisibility() == 0 ? "" : " vis=" + v.getVisibility());
        if (v instanceof android.widget.TextView) out.append(" '").append(((android.widget.TextView) v).getText()).append("'");
        out.append('\n');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), indent + " ", out);
    }

    public static void dumpTo(View v, String name) {
        StringBuilder out = new StringBuilder(); dump(v, "", out);
        try { java.nio.file.Files.write(new File("/tmp/h24a", name + ".txt").toPath(), out.toString().getBytes()); } catch (java.io.IOException e) { throw new RuntimeException(e); }
    }

    public static void draw(Activity activity, String name) {
        draw(activity.getWindow().getDecorView(), name);
    }

    @Test
    public void admin() {
        AdminConfigurationActivity configuration = SupportJobsTest.admin();
        android.preference.PreferenceFragment fragment = (android.preference.PreferenceFragment) configuration.getFragmentManager().findFragmentById(android.R.id.content);
        android.preference.Preference logs = fragment.findPreference("pref_key_logs");
        logs.getOnPreferenceClickListener().onPreferenceClick(logs);
        Activity logsActivity = Start.launch(shadowOf(configuration).getNextStartedActivity());
        draw(logsActivity, "admin_logs");
        android.preference.Preference files = fragment.findPreference("pref_key_file_system_debug");
        files.getOnPreferenceClickListener().onPreferenceClick(files);
        Activity filesActivity = Start.launch(shadowOf(configuration).getNextStartedActivity());
        draw(filesActivity, "fs_debug");
    }

    @Test
    public void location() {
        Activity home = MobileJobsTest.home();
        Intent explanation = Start.awaitStartedActivity(home);
        PermissionInfoActivity info = Robolectric.buildActivity(PermissionInfoActivity.class, explanation).setup().get();
        TvJobsTest.until(() -> info.findViewById(R.id.dialog_rational_location_button) != null);
        draw(info, "location");
    }
    @Test
    public void remote() {
        String code = Start.startBox();
        Robolectric.buildActivity(ca.evtara.fiberemote.boot.BootstrapActivity.class).setup();
        Start.awaitInitialization();
        ca.evtara.fiberemote.main.BaseFibeActivity home = Robolectric.buildActivity(ca.evtara.fiberemote.main.HomeActivity.class).setup().get();
        java.util.concurrent.CountDownLatch paired = new java.util.concurrent.CountDownLatch(1);
        com.evtara.cts.iptv.companion.sdk.CompanionSDK.get(org.robolectric.RuntimeEnvironment.getApplication()).getStbManager().pairSTB(code, new com.evtara.cts.iptv.companion.sdk.stb.listener.PairStbCallback() {
            @Override public void nameStbAndDevice(com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult result) {
                result.setStbName("Living room"); result.setDeviceName("robolectric"); result.completePairRequest();
            }
            @Override public void success(com.evtara.cts.iptv.companion.sdk.stb.PairedSTB box) { paired.countDown(); }
            @Override public void failure(com.evtara.cts.iptv.companion.sdk.stb.PairingFailureReason reason) { }
        });
        TvJobsTest.until(() -> paired.getCount() == 0, 30);
        home.loadSimpleRemote(ca.evtara.fiberemote.core.simpleremote.SimpleRemotePurpose.BASIC_NAVIGATION);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        androidx.fragment.app.Fragment remote = home.getSupportFragmentManager().findFragmentByTag("TAG_SIMPLE_REMOTE");
        TvJobsTest.until(() -> remote.getView() != null, 30);
        draw(home, "remote_nav");
        ((androidx.viewpager.widget.ViewPager) remote.requireView().findViewById(R.id.remote_section_pager)).setCurrentItem(0);
        draw(home, "remote_keypad");
        if (remote instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) remote).getDialog() != null) {
            draw(((androidx.fragment.app.DialogFragment) remote).getDialog().getWindow().getDecorView(), "remote_keypad_dialog");
        }
    }
    static <T> T await(java.util.function.Supplier<T> value) {
        T last = null;
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            last = value.get();
            if (last != null && !Boolean.FALSE.equals(last)) return last;
            try { Thread.sleep(100); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        return last;
    }

    static <F extends androidx.fragment.app.Fragment> F page(androidx.fragment.app.Fragment host, Class<F> type) {
        for (androidx.fragment.app.Fragment fragment : host.getChildFragmentManager().getFragments()) if (type.isInstance(fragment)) return type.cast(fragment);
        return null;
    }

    static void click(androidx.fragment.app.Fragment page, int id) {
        page.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void drawDialog(androidx.fragment.app.DialogFragment d, String name) {
        draw(d.getDialog().getWindow().getDecorView(), name);
    }

    @Test
    public void pairing() {
        String code = Start.startBox();
        Robolectric.buildActivity(ca.evtara.fiberemote.boot.BootstrapActivity.class).setup();
        Start.awaitInitialization();
        Activity start = Robolectric.buildActivity(ca.evtara.fiberemote.main.HomeActivity.class).setup().get();
        Intent intent = ca.evtara.fiberemote.main.MobileSettingsActivity.Companion.newIntent(start, new ca.evtara.fiberemote.core.route.Route("settings/pairing"));
        ca.evtara.fiberemote.main.MobileSettingsActivity settings = Robolectric.buildActivity(ca.evtara.fiberemote.main.MobileSettingsActivity.class, intent).setup().get();
        androidx.fragment.app.Fragment list = await(() -> settings.getSupportFragmentManager().findFragmentByTag(ca.evtara.fiberemote.settings.SettingsPairingFragment.class.getSimpleName()));
        View pairingButton = await(() -> {
            View button = list.requireView().findViewById(R.id.receiver_detected_group).findViewById(R.id.pairing_button);
            return button.isShown() && button.isEnabled() ? button : null;
        });
        draw(settings, "pairing_settings");
        pairingButton.performClick();
        androidx.fragment.app.DialogFragment pairing = (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_PAIRING");
        androidx.fragment.app.Fragment intro = await(() -> page(pairing, ca.evtara.fiberemote.pairing.step.IntroPairingStepFragment.class));
        drawDialog(pairing, "pairing_1_intro");
        click(intro, R.id.pairing_next_btn);
        androidx.fragment.app.Fragment codeStep = await(() -> page(pairing, ca.evtara.fiberemote.pairing.step.CodePairingStepFragment.class));
        drawDialog(pairing, "pairing_2_code");
        ((android.widget.EditText) codeStep.requireView().findViewById(R.id.pairing_step_two_edit)).setText(code.equals("0000") ? "0001" : "0000");
        click(codeStep, R.id.pairing_pair_device_btn);
        View error = codeStep.requireView().findViewById(R.id.view_dialog_error_container);
        await(() -> error.getVisibility() == View.VISIBLE ? error : null);
        drawDialog(pairing, "pairing_2_code_error");
        ((android.widget.EditText) codeStep.requireView().findViewById(R.id.pairing_step_two_edit)).setText(code);
        click(codeStep, R.id.pairing_pair_device_btn);
        androidx.fragment.app.Fragment nameStep = await(() -> page(pairing, ca.evtara.fiberemote.pairing.step.StbNamePairingStepFragment.class));
        android.widget.EditText stbName = nameStep.requireView().findViewById(R.id.pairing_step_stb_name_edit);
        await(() -> stbName.getText().length() > 0 ? stbName.getText().toString() : null);
        drawDialog(pairing, "pairing_3_stbname");
        click(nameStep, R.id.pairing_next_btn);
        androidx.fragment.app.Fragment deviceStep = await(() -> page(pairing, ca.evtara.fiberemote.pairing.step.DeviceNamePairingStepFragment.class));
        drawDialog(pairing, "pairing_4_device");
        click(deviceStep, R.id.pairing_next_btn);
        androidx.fragment.app.Fragment result = await(() -> page(pairing, ca.evtara.fiberemote.pairing.step.ResultPairingStepFragment.class));
        await(() -> Start.boxCommands().stream().anyMatch(c -> c.startsWith("open url=")) ? true : null);
        drawDialog(pairing, "pairing_5_result");
        click(result, R.id.pairing_start_btn);
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("TAG_PAIRING") == null ? true : null);
        android.widget.GridView boxes = list.requireView().findViewById(R.id.paired_receiver_box_group);
        await(() -> boxes.getAdapter().getCount() == 1 ? true : null);
        draw(settings, "pairing_settings_paired");
        View first = boxes.getChildCount() > 0 ? boxes.getChildAt(0) : boxes.getAdapter().getView(0, null, boxes);
        boxes.performItemClick(first, 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        click(list, R.id.delete_button);
        androidx.fragment.app.DialogFragment delete = (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_MY_PAIRINGS_ACTIONS");
        await(() -> page(delete, ca.evtara.fiberemote.mypairings.MyPairingsStepDeletePairingStepFragment.class));
        drawDialog(delete, "pairing_delete");
    }
    @Test
    public void dialogs() {
        ca.evtara.fiberemote.main.MobileSettingsActivity settings = SupportJobsTest.settings("volt://settings/parentalControls");
        ca.evtara.fiberemote.settings.SettingsParentalControlFragment pc = await(() -> (ca.evtara.fiberemote.settings.SettingsParentalControlFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingsParentalControlFragment"));
        await(() -> pc.getView() != null);
        pc.onUnlockClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) drawDialog((androidx.fragment.app.DialogFragment) f, "pc_dialog_" + f.getClass().getSimpleName());
        }
        settings.navigateTo(ca.evtara.fiberemote.core.settings.SettingsSection.DIAGNOSTIC);
        await(() -> settings.getSupportFragmentManager().findFragmentByTag("HelpDiagnosticFragment") != null);
        for (int i = 0; i < 7; i++) {
            SupportJobsTest.diagnosticView(settings, R.id.status_text).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        drawDialog((androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("TAG_DIALOG"), "admin_pin");
    }
    static void tap(View cell) {
        View guide = (View) cell.getParent();
        float x = Math.min(cell.getRight(), guide.getWidth()) - 10;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long time = android.os.SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void phoneGuide() throws Exception {
        Activity guide = ContentJobsTest.phone("volt://epg");
        android.view.ViewGroup epg = guide.findViewById(R.id.epg_view);
        LiveTvJobsTest.idleUntil(() -> epg.getChildCount() > 10);
        draw(guide, "phone_guide");
        androidx.fragment.app.Fragment ef = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) guide).getSupportFragmentManager().getFragments()) if (f instanceof ca.evtara.fiberemote.epg.EpgFragment) ef = f;
        java.lang.reflect.Method m = ca.evtara.fiberemote.epg.EpgFragment.class.getDeclaredMethod("showDatePicker");
        m.setAccessible(true);
        m.invoke(ef);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) guide).getSupportFragmentManager().getFragments())
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) { drawDialog((androidx.fragment.app.DialogFragment) f, "phone_daypick"); ((androidx.fragment.app.DialogFragment) f).dismiss(); }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View cell = null;
        for (int i = 0; i < epg.getChildCount(); i++) { View c = epg.getChildAt(i); if (c.getLeft() < epg.getWidth() && c.getLeft() > 200 && c.getTop() > 100 && c.getHeight() > 20) { cell = c; break; } }
        tap(cell);
        LiveTvJobsTest.idleUntil(() -> ((androidx.fragment.app.FragmentActivity) guide).getSupportFragmentManager().findFragmentById(R.id.card_container) != null);
        for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        draw(guide, "phone_card");
        View play = guide.findViewById(R.id.card_button_play_on_device);
        if (play != null) {
            play.performClick();
            for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Intent next = org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity();
            while (next != null && next.getComponent().getClassName().contains("Permission")) next = org.robolectric.Shadows.shadowOf(guide).getNextStartedActivity();
            if (next == null) next = org.robolectric.Shadows.shadowOf(guide.getApplication()).getNextStartedActivity();
            System.out.println("H24A next " + next);
            if (next != null) { Activity player = Start.launch(next); for (int i = 0; i < 10; i++) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); draw(player, "phone_player"); }
            else draw(guide, "phone_after_play");
        }
    }
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void tvGuide() {
        org.robolectric.android.controller.ActivityController<ca.evtara.fiberemote.tv.MainTvActivity> tv = Robolectric.buildActivity(ca.evtara.fiberemote.tv.MainTvActivity.class).setup();
        Start.awaitInitialization();
        ca.evtara.fiberemote.tv.MainTvActivity activity = tv.get();
        LiveTvJobsTest.idleUntil(() -> LiveTvJobsTest.screen(activity).contains(ca.evtara.fiberemote.core.CoreLocalizedStrings.MENU_GUIDE_LABEL.get()));
        draw(activity, "tv_home");
        tv.newIntent(ca.evtara.fiberemote.tv.MainTvActivity.newIntent(activity, ca.evtara.fiberemote.core.navigation.NavigationSection.GUIDE));
        View root = activity.getWindow().getDecorView();
        LiveTvJobsTest.idleUntil(() -> LiveTvJobsTest.cell(root, "CBMT", true) != null);
        draw(activity, "tv_guide");
    }
}
