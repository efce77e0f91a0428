package ca.evtara.fiberemote.jobs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.epg.view.MobileEpgChannelView;
import ca.evtara.fiberemote.epg.viewdata.ScheduleItemViewData;
import ca.virginmobile.tv.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static ca.evtara.fiberemote.jobs.ContentJobsTest.phone;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.screen;
import static org.junit.Assert.*;

/**
 * Job 11 on the phone, from its launcher, against the stand-in's guide (data/channels.json, programs.json; the
 * account's parental-control settings, data/parental.json, lock the 18+ rating). Job 27 on the phone is in
 * PhoneParentalControlJobTest: a later application of the same JVM would not follow the guide's link.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class PhoneLiveTvJobsTest {

    /** The guide's cell of the programme on now on the channel, or null. */
    static View onNowCell(View root, String callSign) {
        Object data = root.getTag(R.id.epgViewDataObject);
        if (data instanceof ScheduleItemViewData && root.isShown() && ((ScheduleItemViewData) data).isOnNow()
                && callSign.equals(((ScheduleItemViewData) data).getEpgChannel().getCallSign())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = onNowCell(((ViewGroup) root).getChildAt(i), callSign);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The guide's channel rows. */
    private static java.util.List<MobileEpgChannelView> rows(View root) {
        java.util.List<MobileEpgChannelView> found = new java.util.ArrayList<>();
        if (root instanceof MobileEpgChannelView) {
            found.add((MobileEpgChannelView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(rows(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** The title the guide shows in the cell of the programme on now on the channel, or null. */
    private static String onNowTitle(View root, String callSign) {
        View cell = onNowCell(root, callSign);
        return cell == null ? null : ((TextView) cell.findViewById(R.id.epg_schedule_item_title)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void job11_phoneGuideShowsTheChannelsAndTheProgrammesOnNow() {
        // The user opens the guide from the home's navigation bar.
        Activity home = phone(null);
        idleUntil(() -> home.findViewById(R.id.navigation_item_guide) != null);
        SettingsJobsTest.touch(home.findViewById(R.id.navigation_item_guide));
        Activity guide = Start.launch(ContentJobsTest.next(home));
        View root = guide.getWindow().getDecorView();
        for (String callSign : new String[] {"CBMT", "TVA", "CFCF", "TSN"}) {
            // The locked rating's programme shows under the blocked title.
            String expected = LiveTvJobsTest.shownOnNow(callSign);
            idleUntil(() -> expected.equals(onNowTitle(root, callSign)));
            assertTrue(screen(guide).toString(), screen(guide).contains(callSign));
            assertEquals(callSign, expected, onNowTitle(root, callSign));
        }
        // Each channel row shows its number, one with a logo (HBO's, data/channels.json) too: once the logo is drawn, the
        // number's colour shows where the row draws its number.
        idleUntil(() -> rows(root).stream().anyMatch(row -> row.getChildAt(1).getVisibility() == View.GONE)
                && rows(root).stream().noneMatch(row -> row.getChildAt(1).getVisibility() == View.INVISIBLE));
        for (MobileEpgChannelView row : rows(root)) {
            TextView number = (TextView) row.getChildAt(0);
            Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(drawn));
            boolean shown = false;
            for (int x = number.getLeft(); x < number.getRight(); x++) {
                for (int y = number.getTop(); y < number.getBottom(); y++) {
                    shown |= drawn.getPixel(x, y) == number.getCurrentTextColor();
                }
            }
            assertTrue(number.getText().toString(), shown);
        }
    }

}
