/*
 * Lets a platform say, as an observable, whether downloads pause when the app loses its internet
 * connection; the nested default implementation always answers false.
 */
package ca.evtara.fiberemote.core.downloadandgo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public interface DownloadAndGoPlatformSpecificSettings {
    SCRATCHObservable<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnection();

    public class DefaultDownloadAndGoPlatformSpecificSettings implements DownloadAndGoPlatformSpecificSettings {
        @Override
        public SCRATCHObservable<Boolean> shouldPauseDownloadWhenApplicationLoseInternetConnection() {
            return SCRATCHObservables.just(Boolean.FALSE);
        }
    }
}
