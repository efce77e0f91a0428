package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static ca.evtara.fiberemote.jobs.ContentJobsTest.idle;
import static ca.evtara.fiberemote.jobs.ContentJobsTest.phone;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static org.junit.Assert.*;

/**
 * Job 27 on the phone, from its launcher, against the stand-in's guide (data/channels.json, programs.json) and the
 * account's parental-control settings (data/parental.json: the 18+ rating is locked). A class of its own: a later
 * application of the same JVM would not follow the guide's link.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class PhoneParentalControlJobTest {

    /**
     * A finger's tap on a guide cell, near the right end of its shown part (its left part may lie under the channel
     * bar): the guide's own touch handling finds the cell under it.
     */
    private static void tap(View cell) {
        View guide = (View) cell.getParent();
        float x = Math.min(cell.getRight(), guide.getWidth()) - 10;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long time = SystemClock.uptimeMillis();
        guide.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void type(EditText field, String digits) {
        for (char digit : digits.toCharArray()) {
            field.append(String.valueOf(digit));
            idle();
        }
        for (int i = 0; i < 10; i++) {
            idle();
        }
    }

    @Test
    public void job27_phoneLockedProgrammeAsksForThePinAndOnlyTheRightPinUnlocksIt() {
        // The device's parental-control PIN, set in the settings once the owner's credentials unlock them. The PIN
        // dialog shows the views of the state it is in alone: a welcome, the field, an error above it, a success.
        Activity settings = SettingsJobsTest.settings();
        SettingsJobsTest.tap(settings, CoreLocalizedStrings.MOBILE_SETTINGS_PARENTAL_CONTROL_SECTION_TITLE.get());
        idleUntil(() -> settings.findViewById(R.id.parental_control_unlock_button) != null);
        // Locked, the page's hints, headings and casting switch read on its background, if dimmer than unlocked.
        View header = settings.findViewById(R.id.parental_control_advisories_header_view);
        idleUntil(() -> !header.findViewById(R.id.parental_control_header_sub_title).isEnabled());
        View page = header;
        while (!(page.getBackground() instanceof android.graphics.drawable.ColorDrawable)) page = (View) page.getParent();
        int background = ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor();
        for (TextView text : new TextView[] {header.findViewById(R.id.parental_control_header_sub_title), header.findViewById(R.id.parental_control_tv_account_header_text),
                (TextView) ((android.view.ViewGroup) header.findViewById(R.id.parental_control_device_header)).getChildAt(0), settings.findViewById(R.id.disregard_parental_controls_while_casting_switch)}) {
            assertTrue(text.getText().toString(), text.isShown() && androidx.core.graphics.ColorUtils.calculateContrast(
                    androidx.core.graphics.ColorUtils.compositeColors(text.getCurrentTextColor(), background), background) >= 4.5);
        }
        settings.findViewById(R.id.parental_control_unlock_button).performClick();
        SettingsJobsTest.unlock(settings);
        idleUntil(() -> SettingsJobsTest.dialog(settings, "parentalControlPINDialogTag") != null);
        View setup = SettingsJobsTest.dialog(settings, "parentalControlPINDialogTag");
        int[] parts = {R.id.parental_control_pin_dialog_yes_button, R.id.parental_control_pin_dialog_four_digits_edit,
                R.id.view_dialog_error_text_title, R.id.parental_control_pin_dialog_success_pin_text};
        java.util.function.Supplier<String> state = () -> java.util.stream.IntStream.of(parts).filter(id -> setup.findViewById(id).isShown())
                .mapToObj(id -> setup.getResources().getResourceEntryName(id)).collect(java.util.stream.Collectors.joining(" "));
        assertEquals("parental_control_pin_dialog_yes_button", state.get());
        setup.findViewById(R.id.parental_control_pin_dialog_yes_button).performClick();
        assertEquals("parental_control_pin_dialog_four_digits_edit", state.get());
        EditText field = setup.findViewById(R.id.parental_control_pin_dialog_four_digits_edit);
        type(field, "4321");
        type(field, "4312");
        assertEquals("parental_control_pin_dialog_four_digits_edit view_dialog_error_text_title", state.get());
        type(field, "4321");
        assertEquals("parental_control_pin_dialog_success_pin_text", state.get());

        // The guide at the next airing of the 18+ programme (locked by the account's settings), as its link opens it
        // (one under way has half an hour left at least, so its cell shows beside the channel bar).
        java.time.Instant from = java.time.Instant.now().plusSeconds(1800);
        String json = LiveTvJobsTest.backend("epg/v3/byBlockVersion/schedules?callSign=CBMT&startTime=" + from + "&endTime=" + from.plusSeconds(14 * 3600));
        java.util.regex.Matcher airing = java.util.regex.Pattern.compile("\"startTime\": \"([^\"]+)\"[^}]*?\"title\": \"After Dark\"").matcher(json);
        assertTrue(json, airing.find());
        Activity guide = phone("volt://epg/channel/CBMT/time/" + airing.group(1));
        String blocked = CoreLocalizedStrings.PARENTAL_CONTROL_BLOCKED_TITLE.get();
        android.view.ViewGroup epg = guide.findViewById(R.id.epg_view);
        // The guide's cell of the locked programme that shows on screen in CBMT's row, the first (other channels air it too).
        java.util.function.Supplier<View> lockedCell = () -> java.util.stream.IntStream.range(0, epg.getChildCount()).mapToObj(epg::getChildAt)
                .filter(cell -> cell.getLeft() < epg.getWidth() && PlatformJobsTest.find(cell, blocked) != null)
                .min(java.util.Comparator.comparingInt(View::getTop)).orElse(null);
        idleUntil(() -> lockedCell.get() != null);
        tap(lockedCell.get());
        idleUntil(() -> guide.findViewById(R.id.card_button_unlock) != null);
        guide.findViewById(R.id.card_button_unlock).performClick();
        // The PIN dialog shows (the new account's recommendations question may show beside it).
        java.util.function.Supplier<DialogFragment> pinDialog = () -> ((FragmentActivity) guide).getSupportFragmentManager().getFragments().stream()
                .filter(DialogFragment.class::isInstance).map(DialogFragment.class::cast)
                .filter(fragment -> fragment.getDialog() != null && fragment.getDialog().findViewById(R.id.pin_field) != null
                        && fragment.getDialog().findViewById(R.id.pin_field).isShown())
                .findFirst().orElse(null);
        idleUntil(() -> pinDialog.get() != null);
        DialogFragment dialog = pinDialog.get();
        View window = dialog.getDialog().getWindow().getDecorView();
        EditText pin = window.findViewById(R.id.pin_field);

        type(pin, "0000");
        assertEquals(CoreLocalizedStrings.PARENTAL_CONTROL_ERROR_PIN_INVALID_MESSAGE.get(), ((TextView) window.findViewById(R.id.problem_message)).getText().toString());
        assertTrue(dialog.isAdded());
        List<String> locked = screen(guide);
        assertTrue(locked.toString(), locked.contains(blocked) && !locked.contains("After Dark"));

        type(pin, "4321");
        assertFalse(dialog.isAdded());
        // The card's titles follow the guide's cells a moment later (a busy run read them in between).
        List<List<String>> unlocked = new java.util.ArrayList<>(List.of(List.of()));
        idleUntil(() -> { unlocked.set(0, screen(guide)); return unlocked.get(0).contains("After Dark") && !unlocked.get(0).contains(blocked); });
        assertTrue(unlocked.get(0).toString(), unlocked.get(0).contains("After Dark") && !unlocked.get(0).contains(blocked));
    }
}
