package ca.evtara.fiberemote.jobs;

import android.content.Intent;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.tv.MainTvActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import static ca.evtara.fiberemote.jobs.LiveTvJobsTest.idleUntil;
import static org.junit.Assert.*;

/**
 * Job 43 from the TV's start against the stand-in backend, in a JVM of its own (the work manager is made once per
 * process): the channel workers write the TV home screen's rows through the TV provider.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = TvHomeChannelsJobTest.PluggedInTv.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class})
public class TvHomeChannelsJobTest {

    /** The TV's system provider of home-screen channels and programmes, as the host holds it: rows by table, in memory. */
    public static class TvProvider extends android.content.ContentProvider {
        static final java.util.Map<String, List<android.content.ContentValues>> tables = new java.util.HashMap<>();

        private static List<android.content.ContentValues> table(android.net.Uri uri) {
            return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new java.util.ArrayList<>());
        }

        @Override public boolean onCreate() { tables.clear(); return true; }
        @Override public String getType(android.net.Uri uri) { return null; }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            android.content.ContentValues row = new android.content.ContentValues(values);
            row.put("_id", (long) table(uri).size() + 1);
            table(uri).add(row);
            return android.content.ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            String channel = uri.getQueryParameter("channel");
            for (android.content.ContentValues row : table(uri)) {
                if (row.size() > 0 && (channel == null || channel.equals(row.getAsString("channel_id")))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            table(uri).get((int) android.content.ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            table(uri).get((int) android.content.ContentUris.parseId(uri) - 1).clear();
            return 1;
        }
    }

    /** The TV as the host runs it: the app in its main process (named after its package), on mains power. */
    public static class PluggedInTv extends Start.HostedApplication {
        @Override
        public void onCreate() {
            Start.mainProcess(this);
            Robolectric.setupContentProvider(TvProvider.class, android.media.tv.TvContract.AUTHORITY);
            sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_PLUGGED, android.os.BatteryManager.BATTERY_PLUGGED_AC)
                    .putExtra(android.os.BatteryManager.EXTRA_STATUS, android.os.BatteryManager.BATTERY_STATUS_CHARGING));
            super.onCreate();
        }
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    public void job43_homeScreenChannelIsAddedAndWatchNextCarriesWhatTheAccountWasWatching() {
        Robolectric.buildActivity(MainTvActivity.class).setup();
        assertFalse(Start.awaitInitialization().hasErrors());
        // The app's channel is on the TV home screen, and the Watch Next row carries the account's continue-enjoying
        // titles (data/reco.json, vod.json).
        Supplier<String> homeScreen = () -> TvProvider.tables.toString();
        List<String> expected = Arrays.asList("display_name=" + ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings.APPLICATION_NAME.get(),
                "title=Night Shift at Orion", "title=Harbour Lights");
        idleUntil(() -> expected.stream().allMatch(homeScreen.get()::contains));
        assertTrue(homeScreen.get(), expected.stream().allMatch(homeScreen.get()::contains));
        // Watch Next counts in milliseconds: the film runs 6840 s (data/vod.json).
        assertTrue(homeScreen.get(), TvProvider.tables.get("watch_next_program").stream().anyMatch(program ->
                "Night Shift at Orion".equals(program.getAsString("title")) && program.getAsInteger("duration_millis") == 6840 * 1000));
        // The app's channel row carries the programme on now on the trending channel (data/reco.json, the guide's data),
        // under the blocked title when the account's parental control locks its rating.
        Supplier<String> row = () -> String.valueOf(TvProvider.tables.get("preview_program"));
        String onNow = "title=" + LiveTvJobsTest.shownOnNow("HBO");
        idleUntil(() -> row.get().contains(onNow));
        assertTrue(homeScreen.get(), row.get().contains(onNow));
    }
}
