/*
 * Builds an admin preference screen from an XML resource in which each entry, when tapped, opens a
 * fixed in-app route through a view intent. onCreate passes every entry key and route to
 * preparePref. preparePref rewrites the entry's summary into RouteUtil's persistable form and
 * installs a click listener that hands the route to sendRoute. sendRoute converts the route the
 * same way before parsing it as a URI. Time-based routes embed an ISO 8601 timestamp taken when
 * the screen is created, so it does not advance while the screen stays open.
 */
package ca.evtara.fiberemote.admin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.epg.EpgUtil;
import ca.evtara.fiberemote.injection.component.FragmentComponent;
import ca.evtara.fiberemote.internal.BasePreferenceFragment;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatClock;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public class AdminRoutesFragment extends BasePreferenceFragment
{
    /* fragment life cycle */

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The super call must come first so the preference manager exists before
        // addPreferencesFromResource inflates into it and before findPreference is used.
        super.onCreate(savedInstanceState);
        // Every key passed to preparePref below must exist in this resource, otherwise
        // findPreference returns null and the calls made on it fail.
        addPreferencesFromResource(R.xml.admin_routes);
        preparePref("pref_key_epg", "epg");
        preparePref("pref_key_epg_on_now", "epg/onnow");
        // getNowPlus2Hours is called once per time-based route, so the three timestamps are
        // computed separately and can differ by a few milliseconds.
        preparePref("pref_key_epg_time", "epg/time/" + getNowPlus2Hours());
        preparePref("pref_key_epg_channel", "epg/channel/67448");
        preparePref("pref_key_epg_channel_time", "epg/channel/67448/time/" + getNowPlus2Hours());
        preparePref("pref_key_epg_channel_on_now", "epg/channel/67448/onnow");
        preparePref("pref_key_home", "home");
        preparePref("pref_key_help", "help");
        preparePref("pref_key_settings", "settings");
        preparePref("pref_key_settings_pairings", "settings/pairings");
        preparePref("pref_key_settings_pairings_new", "settings/pairings/new");
        preparePref("pref_key_settings_preferences", "settings/preferences");
        preparePref("pref_key_settings_account", "settings/account");
        preparePref("pref_key_recordings_recorded", "recordings/recorded");
        preparePref("pref_key_recordings_scheduled", "recordings/scheduled");
        // The showcard route carries a program id, a channel id, a start date and a duration of 30
        // minutes as path segments.
        preparePref("pref_key_showcard", "showcard/program/123/channel/67448/startDate/" + getNowPlus2Hours() + "/durationInMinutes/30");
    }

    /* internal */

    private void preparePref(String key, String route)
    {
        // set summary to what will be persisted
        getPreferenceScreen().findPreference(key).setSummary(RouteUtil.getPersistableString(getPreferenceScreen().findPreference(key).getSummary().toString()));
        // The route parameter is captured by the anonymous listener, so each entry opens only the
        // route it was prepared with.
        getPreferenceScreen().findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                return sendRoute(route);
            }
        });
    }

    /**
     * Returning true tells the preference framework that the click was consumed; if no activity
     * handles the parsed URI, startActivity throws ActivityNotFoundException.
     */
    private boolean sendRoute(String route)
    {
        route = RouteUtil.getPersistableString(route);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(route)));
        return true;
    }

    /**
     * Adds two hours to the system clock and formats the result with EpgUtil, so a call made at
     * 10:00 yields an instant at 12:00.
     */
    private String getNowPlus2Hours()
    {
        //start date to be 2 hours past now
        KompatInstant startDate = SCRATCHDateUtils.addHours(KompatClock.System.INSTANCE.now(), 2L);
        return EpgUtil.getIso8601Date(startDate);
    }

    /* abstract implementation */

    @Override
    protected void setupComponent(@NonNull FragmentComponent fragmentComponent)
    {
        // Injects this fragment's dependencies from the component it is given.
        fragmentComponent.inject(this);
    }
}
