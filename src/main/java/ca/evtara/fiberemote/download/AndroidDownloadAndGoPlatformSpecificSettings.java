/*
 * Android download-and-go settings that keep the default behavior except for one rule: the
 * observable always emits true, so downloads pause whenever the application loses its internet
 * connection.
 */
package ca.evtara.fiberemote.download;

import ca.evtara.fiberemote.core.downloadandgo.DownloadAndGoPlatformSpecificSettings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AndroidDownloadAndGoPlatformSpecificSettings extends DownloadAndGoPlatformSpecificSettings.DefaultDownloadAndGoPlatformSpecificSettings {
    @Override
    public SCRATCHObservable<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnection() {
        return SCRATCHObservables.justTrue();
    }
}
