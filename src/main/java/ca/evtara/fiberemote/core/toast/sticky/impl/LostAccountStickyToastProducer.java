/*
 * Maps each session configuration to a warning toast, shown only when the master TV account
 * changes from logged in to logged out while LAUNCHER_LOGIN is enabled. The mapper remembers the
 * previous login state, so the toast is emitted only on that change. The next configuration clears
 * it with success(null), even if the account is still logged out. Repeated equal values are
 * filtered by distinctUntilChanged.
 */
package ca.evtara.fiberemote.core.toast.sticky.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoTvAccount;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.core.toast.sticky.StickyToastProducer;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class LostAccountStickyToastProducer implements StickyToastProducer {

    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;

    public LostAccountStickyToastProducer(SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable) {
        this.sessionConfigurationObservable = sessionConfigurationObservable;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<Toast>> stickyToast() {
        // Each call builds a new Mapper, so each returned observable keeps its own login history,
        // starting at false. A session that is already logged out on the first emission therefore
        // gets no toast.
        SCRATCHObservable<SCRATCHStateData<Toast>> thisSessionIsConfiguredWithNoTvAccount = sessionConfigurationObservable.map(new Mapper())
                .distinctUntilChanged();

        return thisSessionIsConfiguredWithNoTvAccount;
    }

    private static class Mapper implements SCRATCHFunction<SessionConfiguration, SCRATCHStateData<Toast>> {

        private boolean wasLoggedIn = false;

        @Override
        public SCRATCHStateData<Toast> apply(SessionConfiguration sessionConfiguration) {
            TvAccount masterTvAccount = sessionConfiguration.getMasterTvAccount();
            // A guest account and the shared NoTvAccount instance both count as logged out.
            boolean isLoggedIn = !masterTvAccount.isGuest()
                    && masterTvAccount != NoTvAccount.sharedInstance();

            Toast toast = null;
            // Example: logged in, then logged out with LAUNCHER_LOGIN on, gives the toast. Logged
            // out, then logged out again, gives null.
            if (!isLoggedIn && this.wasLoggedIn && sessionConfiguration.isFeatureEnabled(Feature.LAUNCHER_LOGIN)) {
                toast = new CoreLocalizedStringToastImpl(CoreLocalizedStrings.STICKY_TOAST_LOST_WIFI_ACCOUNT, Toast.Style.WARNING);
            }

            // Updated only after the check, so the next call compares against this configuration.
            this.wasLoggedIn = isLoggedIn;
            return SCRATCHStateData.createSuccess(toast);
        }

    }

}
