/*
 * Links the pairing service to the pairing screens: it registers with AndroidPairingService while
 * attached and relays list changes and STB results to at most one listener of each kind. Listeners
 * are stored only while attached and are cleared by the matching unregister call. Rename results
 * and failures are posted to the UI thread, and list results are passed on in the calling thread.
 * Rename and delete requests go straight to the service, and deleting the active device also
 * clears the active watchable device.
 */
package ca.evtara.fiberemote.mypairings;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.app.pairing.AndroidPairingService;
import ca.evtara.fiberemote.app.pairing.PairingFailViewData;
import ca.evtara.fiberemote.app.pairing.PairingListChangeReason;
import ca.evtara.fiberemote.app.pairing.TvAccountViewData;
import ca.evtara.fiberemote.core.BaseControllerImpl;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;

import com.evtara.cts.iptv.companion.sdk.stb.pairing.PairingResult;
import com.dralanor.coffeeshop.crema.concurrent.ThreadUtil;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class MyPairingsController extends BaseControllerImpl
        implements AndroidPairingService.PairingListEventListener, AndroidPairingService.PairingEventListener {

    private final AndroidPairingService pairingService;
    private OnPairingListChangedEventListener onPairingListChangedEventListener;

    private StbEventsListener stbEventsListener;
    private final WatchableDeviceService watchableDeviceService;

    public interface OnPairingListChangedEventListener {
        void onPairingListChanged(List<TvAccountViewData> pairingViewDataList, PairingListChangeReason reason);
    }

    public interface StbEventsListener {
        void onStbRenamed();

        void onFailure(PairingFailViewData pairingFailViewData);
    }

    public MyPairingsController(AndroidPairingService pairingService, WatchableDeviceService watchableDeviceService) {
        this.pairingService = pairingService;
        this.watchableDeviceService = watchableDeviceService;
    }

    @NonNull
    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        return FonseAnalyticsEventStaticPageName.SETTINGS_PAIRING;
    }

    @Override
    protected void doAttach(@NonNull SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);

        // Both listener registrations live only between doAttach and doDetach, which removes them.
        pairingService.registerPairingListListener(this);
        pairingService.registerPairingEventListener(this);
    }

    @Override
    protected void doDetach() {
        super.doDetach();

        pairingService.unregisterPairingListListener(this);
        pairingService.unregisterPairingEventListener(this);
    }

    public void registerForStbEvents(StbEventsListener stbEventsListener) {
        if (isAttached()) {
            // A listener passed while detached is dropped, not kept for later.
            this.stbEventsListener = stbEventsListener;
        }
    }

    public void registerForPairingsListChanged(OnPairingListChangedEventListener onPairingListChangedEventListener) {
        if (isAttached()) {
            this.onPairingListChangedEventListener = onPairingListChangedEventListener;
            // Requests a refresh at once so the new listener receives a list, tagged REFRESHED,
            // through onTVAccountListObtained.
            pairingService.refreshPairedStbList(PairingListChangeReason.REFRESHED);
        }
    }

    @Override
    public void onTVAccountListObtained(List<TvAccountViewData> tvAccountViewDataList, PairingListChangeReason reason) {
        if (isAttached()) {
            // Copied to a local so an unregister on another thread cannot null it between the
            // check and the call.
            final OnPairingListChangedEventListener listener = onPairingListChangedEventListener;
            if (listener != null) {
                listener.onPairingListChanged(tvAccountViewDataList, reason);
            }
        }
    }

    public void renamePairedStb(StbViewData stbViewData, String name) {
        pairingService.renamePairedStb(stbViewData, name);
    }

    public void deletePairedStb(StbViewData stbViewData) {
        pairingService.unpairStb(stbViewData);
        // If the deleted box is the active watchable device (its id equals the box's usn), the
        // active device is reset to an empty id.
        if (watchableDeviceService.getActiveWatchableDevice().getWatchableDeviceInfo().getId().equals(stbViewData.getUsn())) {
            watchableDeviceService.setActiveWatchableDevice("");
        }
    }

    public void unregisterFromPairingsListChanged() {
        onPairingListChangedEventListener = null;
    }

    public void unregisterFromStbEvents() {
        stbEventsListener = null;
    }

    @Override
    public void onStbRenamed(PairingResult pairingResult) {
        if (isAttached()) {
            final StbEventsListener listener = stbEventsListener;
            if (listener != null) {
                // Posted to the UI thread because the listener closes a dialog; the listener
                // captured here is called even if it is unregistered before the post runs.
                ThreadUtil.runOnUiThread(() -> listener.onStbRenamed());
            }
        }
    }

    @Override
    public void onPairCodeValidated(PairingResult pairingResult) {
        // Do nothing on purpose --- not used here.
    }

    @Override
    public void onSuccessPairing(String stbUsn, String stbName, boolean isNewPairing) {
        // Do nothing on purpose --- not used here.
    }

    @Override
    public void onFailure(PairingFailViewData pairingFailViewData) {
        // Read before the attached check; the failure is delivered only while attached and a
        // listener is set.
        final StbEventsListener listener = stbEventsListener;
        if (isAttached() && listener != null) {
            ThreadUtil.runOnUiThread(() -> listener.onFailure(pairingFailViewData));
        }
    }
}
