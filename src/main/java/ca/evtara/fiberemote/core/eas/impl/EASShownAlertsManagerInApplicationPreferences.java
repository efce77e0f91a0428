/*
 * Remembers which EAS alert ids were already shown by keeping them in a set backed by one string
 * preference. The set is loaded once at construction, and mustShowAlert answers from it alone.
 * Each alertWasShown adds the id and rewrites the whole preference.
 */
package ca.evtara.fiberemote.core.eas.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.eas.EASShownAlertsManager;

import java.util.HashSet;
import java.util.Set;

public class EASShownAlertsManagerInApplicationPreferences implements EASShownAlertsManager {
    private static final StringApplicationPreferenceKey SHOWN_ALERTS_KEY = new StringApplicationPreferenceKeyImpl("easAlert.shownid", null);
    private final ApplicationPreferences applicationPreferences;
    private final Set<String> shownAlerts;

    public EASShownAlertsManagerInApplicationPreferences(ApplicationPreferences applicationPreferences) {
        this.applicationPreferences = applicationPreferences;

        // Loaded only here, so later changes to the stored preference by other code are not seen
        // by this instance.
        this.shownAlerts = loadShowAlertsAsMutable();
    }

    @Override
    public boolean mustShowAlert(String alertId) {
        return !shownAlerts.contains(alertId);
    }

    @Override
    public void alertWasShown(String alertId) {
        // Adding an id already present leaves the set unchanged but still rewrites the preference.
        shownAlerts.add(alertId);
        saveShownAlerts();
    }

    // Shown alert ids are stored as a single comma-separated preference value
    private Set<String> loadShowAlertsAsMutable() {
        // A null stored value goes through nullSafe before splitting, and duplicate ids in the
        // string collapse in the HashSet; a stored value of a,b,a loads as {a, b}.
        return new HashSet<>(StringUtils.split(StringUtils.nullSafe(applicationPreferences.getString(SHOWN_ALERTS_KEY)), ","));
    }

    private void saveShownAlerts() {
        this.applicationPreferences.putString(SHOWN_ALERTS_KEY, StringUtils.joinStrings(shownAlerts, ","));
    }

}
