/*
 * Tracks which device, a paired STB or the local handheld, is active for the current TV account,
 * persists that choice per account and publishes it. Device lists are rebuilt on demand from
 * paired STBs plus a handheld entry. Selection runs through setActiveWatchableDeviceForTvAccount
 * into notifyWatchableDeviceChanged, which writes preferences and emits on activeStb and
 * lastActiveWatchableDeviceInfo. A session change calls prepareForSessionConfigurationChange, then
 * newSessionConfigurationAvailable, so activeStb goes pending before resolving for the new
 * account. Losing the active STB switches to another device and shows a warning toast.
 */
package ca.evtara.fiberemote.core.stb.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.SessionConfigurationAware;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.StringApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.stb.WatchableDevice;
import ca.evtara.fiberemote.core.stb.WatchableDeviceInfo;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableStateImpl;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WatchableDeviceServiceImpl implements WatchableDeviceService, SessionConfigurationAware
{
    /**
     * Starts as the no-session master account until a session arrives; it picks the preference
     * keys and which paired STBs are listed.
     */
    private TvAccount currentTvAccount = NoSessionConfiguration.sharedInstance().getMasterTvAccount();
    private final SCRATCHBehaviorSubject<WatchableDeviceInfo> lastActiveWatchableDeviceInfo = SCRATCHObservables.behaviorSubject();
    private final SCRATCHBehaviorSubject<SCRATCHStateData<List<WatchableDevice>>> watchableDevices = SCRATCHObservables.behaviorSubject();
    /**
     * Starts pending, so subscribers see no device until a session resolves it to success or
     * error.
     */
    private final SCRATCHObservableStateImpl<WatchableDevice> activeStbObservable = new SCRATCHObservableStateImpl<WatchableDevice>().notifyPending();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final SerializableStandIn<WatchableDeviceService> standIn;
    private final ApplicationPreferences applicationPreferences;
    private final StbService stbService;
    private final HandheldService handheldService;
    private final Toaster toaster;
    private final Comparator<WatchableDevice> watchableDeviceComparator;
    /**
     * Cached current device, compared against so reselecting it does not write preferences or
     * re-emit.
     */
    private WatchableDevice activeWatchableDevice;

    public WatchableDeviceServiceImpl(SerializableStandIn<WatchableDeviceService> standIn, ApplicationPreferences applicationPreferences, StbService stbService, HandheldService handheldService, Toaster toaster, Comparator<String> stringComparator)
    {
        this.standIn = standIn;
        this.applicationPreferences = applicationPreferences;
        this.stbService = stbService;
        this.handheldService = handheldService;
        this.toaster = toaster;
        this.watchableDeviceComparator = new WatchableDeviceComparator(stringComparator);
        // The service is passed as the callback's second argument, and subscriptionManager holds
        // the subscription.
        stbService.onPairedStbAvailabilityChanged().subscribe(subscriptionManager, this, new SCRATCHConsumer2<WatchableDevice, WatchableDeviceServiceImpl>()
        {
            @Override
            public void accept(WatchableDevice watchableDevice, WatchableDeviceServiceImpl watchableDeviceService)
            {
                watchableDeviceService.pairedStbAvailabilityChanged(watchableDevice);
            }
        });
    }

    @Override
    public void prepareForSessionConfigurationChange()
    {
        // Returns activeStb to pending while the session changes.
        this.activeStbObservable.notifyPending();
    }

    @Override
    public void newSessionConfigurationAvailable(SessionConfiguration sessionConfiguration)
    {
        this.currentTvAccount = sessionConfiguration.getMasterTvAccount();
        // Reads the active id stored under this account's key and reselects it before publishing
        // the last active STB.
        String activeStbId = applicationPreferences.getString(getActiveWatchableDeviceApplicationPreferenceKey(currentTvAccount));
        setActiveWatchableDevice(activeStbId);
        updateActiveStbObservable(getLastActiveStb());
    }

    private void updateActiveStbObservable(WatchableDevice lastActiveStb)
    {
        if (lastActiveStb == null)
        {
            // Code 1 marks that no STB could be resolved for the account.
            activeStbObservable.notifyError(new SCRATCHError(1, "No STB selected"));
        }
        else
        {
            activeStbObservable.notifySuccess(lastActiveStb);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<WatchableDevice>>> watchableDevices()
    {
        // Every call rebuilds the list and pushes a fresh success event before returning the
        // subject, so subscribers receive one emission per call.
        this.watchableDevices.notifyEvent(SCRATCHStateData.<List<WatchableDevice>>createSuccess(getLegacyWatchablesDevices()));
        return this.watchableDevices;
    }

    private void notifyWatchableDeviceChanged(WatchableDevice nextWatchableDevice, TvAccount tvAccount)
    {
        // Compares by id only, so a device with the same id but a different name does not trigger
        // a change.
        if (this.activeWatchableDevice == null || !nextWatchableDevice.getWatchableDeviceInfo().getId().equals(this.activeWatchableDevice.getWatchableDeviceInfo().getId()))
        {
            this.activeWatchableDevice = nextWatchableDevice;
            if (WatchableDeviceType.stbs().contains(nextWatchableDevice.getWatchableDeviceInfo().getType()))
            {
                // The last-active-STB key is written only for STB types, so choosing the handheld
                // keeps the previously remembered STB for getLastActiveStb.
                applicationPreferences.putString(getLastActiveWatchableStbApplicationPreferenceKey(tvAccount), this.activeWatchableDevice.getWatchableDeviceInfo().getId());
                this.activeStbObservable.notifySuccess(this.activeWatchableDevice);
            }

            // Points the new device's tuning service at its own id before the id is persisted and
            // the info emitted.
            this.activeWatchableDevice.getTuningService().setStbCurrentId(this.activeWatchableDevice.getWatchableDeviceInfo().getId());
            applicationPreferences.putString(getActiveWatchableDeviceApplicationPreferenceKey(tvAccount), this.activeWatchableDevice.getWatchableDeviceInfo().getId());
            this.lastActiveWatchableDeviceInfo.notifyEvent(this.activeWatchableDevice.getWatchableDeviceInfo());
        }
    }

    private StringApplicationPreferenceKey getActiveWatchableDeviceApplicationPreferenceKey(TvAccount tvAccount)
    {
        if (tvAccount != null)
        {
            // Appends the account id to the base key, so each account keeps its own choice; the
            // null-account branch uses the shared base key.
            return new StringApplicationPreferenceKeyImpl(FonseApplicationPreferenceKeys.ACTIVE_WATCHABLE_DEVICE_ID.getKey().concat(tvAccount.getTvAccountId()), FonseApplicationPreferenceKeys.ACTIVE_WATCHABLE_DEVICE_ID.getDefaultValue());
        }
        else
        {
            return FonseApplicationPreferenceKeys.ACTIVE_WATCHABLE_DEVICE_ID;
        }
    }

    private StringApplicationPreferenceKey getLastActiveWatchableStbApplicationPreferenceKey(TvAccount tvAccount)
    {
        if (tvAccount != null)
        {
            // Same per-account scheme as the active device key, applied to the last active STB
            // key.
            return new StringApplicationPreferenceKeyImpl(FonseApplicationPreferenceKeys.LAST_ACTIVE_WATCHABLE_STB_ID.getKey().concat(tvAccount.getTvAccountId()), FonseApplicationPreferenceKeys.LAST_ACTIVE_WATCHABLE_STB_ID.getDefaultValue());
        }
        else
        {
            return FonseApplicationPreferenceKeys.LAST_ACTIVE_WATCHABLE_STB_ID;
        }
    }

    @Override
    public WatchableDevice getActiveWatchableDevice()
    {
        // Looks up the stored id and also sets the match's tuning current id, so this getter has
        // side effects.
        List<WatchableDevice> watchableDevices = getLegacyWatchablesDevices();
        String activeDeviceId = this.applicationPreferences.getString(getActiveWatchableDeviceApplicationPreferenceKey(currentTvAccount));
        WatchableDevice activeWatchableDevice = null;

        for (WatchableDevice watchableDevice : watchableDevices)
        {
            if (watchableDevice.getWatchableDeviceInfo().getId().equals(activeDeviceId))
            {
                activeWatchableDevice = watchableDevice;
                watchableDevice.getTuningService().setStbCurrentId(activeDeviceId);
                break;
            }
        }

        if (activeWatchableDevice == null)
        {
            // The list always holds a handheld entry, so an unknown or missing stored id resolves
            // to the handheld.
            activeWatchableDevice = getHandheldWatchableDevice(watchableDevices);
        }

        // Equality is by info, so a change of name, type or id triggers setActiveWatchableDevice,
        // which persists and notifies.
        if (!activeWatchableDevice.equals(this.activeWatchableDevice))
        {
            setActiveWatchableDevice(activeWatchableDevice.getWatchableDeviceInfo().getId());
        }

        return activeWatchableDevice;

    }

    @Override
    public WatchableDevice getLastActiveStb()
    {
        // The stored STB wins only if it is still listed and available; otherwise the first
        // available STB in sorted order is used, or null if none.
        WatchableDevice lastActiveStbFromPreferences = getLastActiveStbFromPreferences();

        if (lastActiveStbFromPreferences != null)
        {
            return lastActiveStbFromPreferences;
        }

        return getFirstWatchableStb(getLegacyWatchablesDevices());
    }

    private WatchableDevice getLastActiveStbFromPreferences()
    {
        List<WatchableDevice> watchableDevices = getLegacyWatchablesDevices();
        String lastActiveStb = this.applicationPreferences.getString(getLastActiveWatchableStbApplicationPreferenceKey(currentTvAccount));
        for (WatchableDevice watchableDevice : watchableDevices)
        {
            if (watchableDevice.getWatchableDeviceInfo().getId().equals(lastActiveStb) && watchableDevice.isAvailable())
            {
                return watchableDevice;
            }
        }

        return null;
    }

    @Override
    public int activeStbCount()
    {
        // Counts only STB types that report available; the handheld is never counted.
        int count = 0;
        for (WatchableDevice watchableDevice : getLegacyWatchablesDevices())
        {
            if (WatchableDeviceType.stbs().contains(watchableDevice.getWatchableDeviceInfo().getType()) && watchableDevice.isAvailable())
            {
                count++;
            }
        }
        return count;
    }

    private List<WatchableDevice> getStbWatchableDevices(TvAccount tvAccount)
    {
        // Returns the paired STBs for the given account.
        return this.stbService.getPairedStbsAsWatchableDevice(tvAccount);
    }

    private WatchableDevice getHandheldWatchableDevice(List<WatchableDevice> watchableDevices)
    {
        for (WatchableDevice watchableDevice : watchableDevices)
        {
            // Takes the first handheld in the list and falls back to a newly built one if none is
            // present.
            if (watchableDevice.getWatchableDeviceInfo().getType().equals(WatchableDeviceType.HANDHELD))
            {
                return watchableDevice;
            }
        }
        return getHandheldWatchableDevice();
    }

    public List<WatchableDevice> getLegacyWatchablesDevices()
    {
        return getWatchableDevicesForTvAccount(this.currentTvAccount);
    }

    private List<WatchableDevice> getWatchableDevicesForTvAccount(TvAccount tvAccount)
    {
        List<WatchableDevice> watchableDevices = getStbWatchableDevices(tvAccount);

        WatchableDevice handheld = getHandheldWatchableDevice();
        // The list from the STB service must be mutable, since the handheld is added and the list
        // sorted in place.
        watchableDevices.add(handheld);

        // After sorting, STBs come first in name order and the handheld is last.
        Collections.sort(watchableDevices, this.watchableDeviceComparator);

        return watchableDevices;
    }

    @Override
    public boolean switchToFirstStb()
    {
        WatchableDevice nextStb = getFirstWatchableStb(getLegacyWatchablesDevices());
        if (nextStb != null)
        {
            setActiveWatchableDevice(nextStb.getWatchableDeviceInfo().getId());
        }
        // True only when an available STB was found and selected.
        return nextStb != null;
    }

    @Override
    public void setActiveWatchableDevice(String watchableDeviceId)
    {
        setActiveWatchableDeviceForTvAccount(watchableDeviceId, this.currentTvAccount);
    }

    @Override
    public WatchableDevice setActiveWatchableDeviceForTvAccount(String watchableDeviceId, TvAccount tvAccount)
    {
        List<WatchableDevice> watchableDevices = getWatchableDevicesForTvAccount(tvAccount);

        for (WatchableDevice watchableDevice : watchableDevices)
        {
            if (watchableDevice.getWatchableDeviceInfo().getId().equals(watchableDeviceId))
            {
                // Reselecting the current device returns it without notifying.
                if (!watchableDevice.equals(activeWatchableDevice))
                {
                    notifyWatchableDeviceChanged(watchableDevice, tvAccount);
                }
                return watchableDevice;
            }
        }

        // Unknown ids are ignored; a missing id or the handheld id falls back to the handheld device
        if (watchableDeviceId == null || watchableDeviceId.isEmpty() || watchableDeviceId.equals("HANDHELD_WATCHABLE_DEVICE_ID"))
        {
            WatchableDevice watchableDevice = getHandheldWatchableDevice();
            notifyWatchableDeviceChanged(watchableDevice, tvAccount);
            return watchableDevice;
        }
        // Unknown ids leave the active device unchanged and return null.
        return null;
    }

    private WatchableDevice getFirstWatchableStb(List<WatchableDevice> watchableDevices)
    {
        for (WatchableDevice watchableDevice : watchableDevices)
        {
            // Scans in sorted order, so the first available STB by name wins.
            if (WatchableDeviceType.stbs().contains(watchableDevice.getWatchableDeviceInfo().getType()) && watchableDevice.isAvailable())
            {
                return watchableDevice;
            }
        }
        return null;
    }

    private WatchableDevice getHandheldWatchableDevice()
    {
        // Builds a new instance on each call with an empty name; all such instances are equal
        // because info equality compares fields.
        WatchableDeviceInfoImpl watchableDeviceInfo = new WatchableDeviceInfoImpl("", WatchableDeviceType.HANDHELD, "HANDHELD_WATCHABLE_DEVICE_ID");
        return new WatchableDeviceImpl(watchableDeviceInfo, this.handheldService.getTuningService(), this.handheldService.getStbService());
    }

    private void pairedStbAvailabilityChanged(WatchableDevice watchableDevice)
    {
        // Calling the getter may itself reselect the active device from preferences before the
        // check below.
        WatchableDevice activeStb = getActiveWatchableDevice();

        // Acts only when the changed STB is now unavailable and has the same id as the active
        // device; other changes are ignored.
        if (watchableDevice != null && !watchableDevice.isAvailable() && activeStb != null &&
                watchableDevice.getWatchableDeviceInfo().getId().equals(activeStb.getWatchableDeviceInfo().getId()))
        {
            // Switches before the toast, so the warning appears after the new device is active.
            switchToFirstAvailableDevice();
            toaster.make(new CoreLocalizedStringToastImpl(CoreLocalizedStrings.CURRENT_STB_UNAVAILABLE_SWITCH, Toast.Style.WARNING));
        }
    }

    private void switchToFirstAvailableDevice()
    {
        boolean wasSwitched = this.switchToFirstStb();

        if (!wasSwitched)
        {
            // A null id falls through to the handheld branch of
            // setActiveWatchableDeviceForTvAccount, so the handheld becomes active.
            setActiveWatchableDevice(null);
        }
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<WatchableDevice>> activeStb()
    {
        return this.activeStbObservable;
    }

    @Override
    public SCRATCHObservable<WatchableDeviceInfo> lastActiveWatchableDeviceInfo()
    {
        return this.lastActiveWatchableDeviceInfo;
    }

    protected Object writeReplace()
    {
        return standIn;
    }

    private static class WatchableDeviceComparator implements Comparator<WatchableDevice>
    {
        private final Comparator<String> stringComparator;

        WatchableDeviceComparator(Comparator<String> stringComparator)
        {
            this.stringComparator = stringComparator;
        }

        @Override
        public int compare(WatchableDevice lhs, WatchableDevice rhs)
        {
            // Nulls, missing infos or missing names compare as 0, leaving those elements in place
            // relative to each other under the stable list sort.
            if (lhs != null && rhs != null)
            {
                WatchableDeviceInfo lhsInfo = lhs.getWatchableDeviceInfo();
                WatchableDeviceInfo rhsInfo = rhs.getWatchableDeviceInfo();

                if (lhsInfo != null && rhsInfo != null)
                {
                    // The handheld device always sorts after the STBs
                    if ((lhsInfo.getType() == WatchableDeviceType.HANDHELD || rhsInfo.getType() == WatchableDeviceType.HANDHELD)
                            && lhsInfo.getType() != rhsInfo.getType())
                    {
                        // The handheld goes after any non-handheld; for example, STBs "A" and "B"
                        // with the handheld sort as A, B, handheld if the string comparator orders
                        // A before B.
                        return lhsInfo.getType() == WatchableDeviceType.HANDHELD ? 1 : -1;
                    }

                    if (lhsInfo.getName() != null && rhsInfo.getName() != null)
                    {
                        // Two STBs, or two handhelds, are ordered by name with the injected string
                        // comparator.
                        return stringComparator.compare(lhsInfo.getName(), rhsInfo.getName());
                    }
                }
            }

            return 0;
        }
    }
}
