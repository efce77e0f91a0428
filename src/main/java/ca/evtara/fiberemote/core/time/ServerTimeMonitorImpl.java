/*
 * While attached, compares each server time reported by the authentication service with the device
 * clock. When the two differ by more than a threshold read from the application preferences, it
 * shows a sticky toast that has its own close button. The subscription goes into the manager
 * passed to doAttach, so its lifetime follows that manager.
 */
package ca.evtara.fiberemote.core.time;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.dateprovider.impl.DeviceTimeDateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ServerTimeMonitorImpl extends SCRATCHAttachableMultipleTimes implements ServerTimeMonitor {
    /**
     * Device time is always read from a DeviceTimeDateProvider created here, not from an injected
     * provider.
     */
    private final SCRATCHDateProvider deviceTimeDateProvider = new DeviceTimeDateProvider();

    private final AuthenticationService authenticationService;
    private final ApplicationPreferences applicationPreferences;
    private final Toaster toaster;

    public ServerTimeMonitorImpl(AuthenticationService authenticationService, ApplicationPreferences applicationPreferences, Toaster toaster) {
        this.authenticationService = authenticationService;
        this.applicationPreferences = applicationPreferences;
        this.toaster = toaster;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The parent attach logic runs before this class adds its own subscription.
        super.doAttach(subscriptionManager);
        // Fields are copied into locals once per attach, and the callback uses those locals.
        final ApplicationPreferences preferences = this.applicationPreferences;
        final Toaster toaster = this.toaster;
        final SCRATCHDateProvider dateProvider = this.deviceTimeDateProvider;
        subscriptionManager.add(authenticationService.serverTime().subscribe(new SCRATCHObservableCallback<SCRATCHDateProvider>() {
            @Override
            public void onEvent(SCRATCHObservableToken token, SCRATCHDateProvider provider) {
                // The absolute value makes the check work in both directions, whether the device
                // is ahead or behind. The comparison is strict: with a threshold of 5, a
                // difference of exactly 5 minutes shows nothing, while 6 shows the toast. The
                // threshold is read again on every event, so a preference change takes effect on
                // the next server time.
                if (Math.abs(SCRATCHDateUtils.minutesBetweenDates(dateProvider.now(), provider.now())) > preferences.getInt(FonseApplicationPreferenceKeys.TIME_DIFFERENCE_THRESHOLD_IN_MINUTES)) {
                    // A new close button is built for each toast shown.
                    MetaButtonImpl closeButton = new MetaButtonImpl();
                    closeButton.setText(CoreLocalizedStrings.TOAST_CLOSE_BUTTON_MESSAGE.get());
                    closeButton.setButtonStyle(MetaButtonStyle.NORMAL);
                    closeButton.setIsVisible(true);
                    closeButton.setIsEnabled(true);
                    closeButton.setImage(MetaButton.Image.TOAST_CLOSE);
                    closeButton.setExecuteCallback(new Executable.Callback<MetaButton>() {
                        @Override
                        public void onExecute(MetaButton executable) {
                            // Closing goes through the toaster, which hides its current sticky
                            // toast.
                            toaster.hideStickyToast();
                        }
                    });
                    // Each event over the threshold asks the toaster for another toast; this code
                    // does nothing to skip a repeat while one is already showing.
                    toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.CLIENT_DATE_OUT_OF_SYNC, Toast.Style.STICKY, closeButton));
                }
            }
        }));
    }

    /**
     * Left empty, so this class performs no check that detach was called.
     */
    @Override
    protected void validateThatDetachWasCalled() {
    }
}
