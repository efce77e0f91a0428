/*
 * Reads and writes a few string settings in the app's default SharedPreferences: the selected
 * environment, an EPG position, and a one-shot EPG position left by a route that is removed as
 * soon as it is read.
 */
package ca.evtara.fiberemote.managers;

import android.content.Context;
import android.preference.PreferenceManager;

import ca.evtara.fiberemote.core.fonse.Environment;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.storage.SharedPreferencesAdapter;

public class AndroidApplicationPreferencesManager {
    private final Context context;
    private final SharedPreferencesAdapter sharedPreferences;

    public AndroidApplicationPreferencesManager(Context context) {
        this.context = context;
        sharedPreferences = new SharedPreferencesAdapter(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public String getEnvironment() {
        // The key comes from a string resource; when nothing is stored, the default environment's
        // key is returned.
        return sharedPreferences.getString(context.getResources().getString(R.string.PREF_KEY_ENVIRONMENT), Environment.DEFAULT_ENVIRONMENT.getKey());
    }

    public void setEnvironment(String environmentName) {
        sharedPreferences.edit().putString(context.getResources().getString(R.string.PREF_KEY_ENVIRONMENT), environmentName).commit();
    }

    public String getEpgPosition() {
        // Returns null when no position has been saved.
        return sharedPreferences.getString("EPG_POSITION", null);
    }

    public void setEpgPosition(String epgPosition) {
        sharedPreferences.edit().putString("EPG_POSITION", epgPosition).apply();
    }

    public String getAndResetEpgPositionFromRoute() {
        // Read first, then removed, so a second call returns null until setEpgPositionFromRoute
        // runs again.
        String result = sharedPreferences.getString("EPG_POSITION_FROM_ROUTE", null);
        sharedPreferences.edit().remove("EPG_POSITION_FROM_ROUTE").apply();
        return result;
    }

    public void setEpgPositionFromRoute(String epgPosition) {
        sharedPreferences.edit().putString("EPG_POSITION_FROM_ROUTE", epgPosition).apply();
    }
}
