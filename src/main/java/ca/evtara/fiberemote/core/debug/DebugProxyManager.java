/*
 * When the daemon starts, switches the web service base URL and CDN URL preferences over to the
 * debug proxy URLs or back again, depending on the debug proxy flag. The normal URLs are saved in
 * backup preferences before the switch so they can be put back once the proxy is turned off. The
 * current base URL is the only marker of which state is active: if it equals the proxy URL, the
 * proxy is considered applied.
 */
package ca.evtara.fiberemote.core.debug;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.ReadOnlyApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

/**
 * create backup config and change the debug proxy to the present active environment.
 *
 */
public final class DebugProxyManager extends Daemon {

    private final ApplicationPreferences applicationPreferences;

    public DebugProxyManager(ApplicationPreferences applicationPreferences) {
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // The flag is read once here, and nothing in this method subscribes to later changes of
        // it.
        boolean useDebugProxy = applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.DEBUG_PROXY_ENABLED);

        ReadOnlyApplicationPreferences readOnlyPreferences = applicationPreferences;
        StringApplicationPreferenceKey wsBaseUrlKey = FonseApplicationPreferenceKeys.WS_BASEURL;
        StringApplicationPreferenceKey wsBaseUrlCdnKey = FonseApplicationPreferenceKeys.WS_BASEURL_CDN;
        String wsBaseUrl = readOnlyPreferences.getString(wsBaseUrlKey);
        String wsBaseUrlCdn = readOnlyPreferences.getString(wsBaseUrlCdnKey);
        String wsDebugProxyUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_PROXY_URL);
        String wsDebugProxyCdnUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_PROXY_CDN_URL);

        // Switches to the proxy only when it is not already applied, so a second start does not
        // overwrite the backup with the proxy URLs. Example: base A, proxy P, flag on: A is backed
        // up and the base becomes P; on the next start the base equals P, so this block is
        // skipped.
        if (useDebugProxy && !wsBaseUrl.equals(wsDebugProxyUrl)) {
            applicationPreferences.putString(FonseApplicationPreferenceKeys.DEBUG_PROXY_BACKUP_URL, wsBaseUrl);
            applicationPreferences.putString(FonseApplicationPreferenceKeys.DEBUG_PROXY_BACKUP_CDN_URL, wsBaseUrlCdn);
            applicationPreferences.putString(wsBaseUrlKey, wsDebugProxyUrl);
            applicationPreferences.putString(wsBaseUrlCdnKey, wsDebugProxyCdnUrl);
        }
        // Restores only when the base URL still equals the proxy URL, meaning an earlier start
        // applied it. With the flag off and base A, nothing changes. The CDN URL is restored along
        // with the base URL even though only the base URL is compared; if the flag and the URLs
        // already agree, neither block runs.
        if (!useDebugProxy && wsBaseUrl.equals(wsDebugProxyUrl)) {
            String wsBackupUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_PROXY_BACKUP_URL);
            String wsBackupCdnUrl = applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_PROXY_BACKUP_CDN_URL);
            applicationPreferences.putString(wsBaseUrlKey, wsBackupUrl);
            applicationPreferences.putString(wsBaseUrlCdnKey, wsBackupCdnUrl);
        }

    }
}
