/*
 * Exposes the PVR storage observable and builds the recording-card footer that gives how many days
 * NPVR recordings stay available. The constructor reads the three day counts from application
 * preferences once and keeps them in final fields, so an existing instance does not pick up later
 * preference changes. The first call to pvrStorageInfo() also connects the observable through a
 * subscription manager held by this service.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.MutableIntAdapterFromApplicationPreferences;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageService;
import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class PvrStorageServiceImpl implements PvrStorageService {
    /**
     * Receives the connection made on the first pvrStorageInfo() call and keeps it for as long as
     * this service holds it.
     */
    private final SCRATCHSubscriptionManager keepPvrStorageInfoConnectedSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * getAndSet lets the connect step run at most once, even when several threads call
     * pvrStorageInfo() at the same time.
     */
    private final AtomicBoolean isFirstPvrStorageInfoSubscription = new AtomicBoolean(true);
    private final int npvrDefaultAvailabilityDurationInDays;
    private final int npvrMerlinAvailabilityDurationInDays;
    private final int npvrMerlin60DaysAvailabilityDurationInDays;

    private final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfoObservable;

    public PvrStorageServiceImpl(SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfoObservable, ApplicationPreferences applicationPreferences) {
        this.pvrStorageInfoObservable = pvrStorageInfoObservable;
        npvrDefaultAvailabilityDurationInDays = new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.NPVR_DEFAULT_AVAILABILITY_DURATION_IN_DAYS).getValue();
        npvrMerlinAvailabilityDurationInDays = new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.MERLIN_NPVR_RECORDING_AVAILABILITY_IN_DAYS).getValue();
        npvrMerlin60DaysAvailabilityDurationInDays = new MutableIntAdapterFromApplicationPreferences(applicationPreferences, FonseApplicationPreferenceKeys.MERLIN_NPVR_60_DAYS_RECORDING_AVAILABILITY_IN_DAYS).getValue();
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo() {
        if (isFirstPvrStorageInfoSubscription.getAndSet(false)) {
            // The composed result is discarded; the call is made for the connection it registers
            // in the subscription manager. Every caller, including the first, gets the same
            // observable back.
            pvrStorageInfoObservable.compose(Transformers.connect(keepPvrStorageInfoConnectedSubscriptionManager));
        }

        return pvrStorageInfoObservable;
    }

    @Override
    public String npvrFooterRecordingAvailabilityFormattedStringByType(PvrType pvrType, boolean isNpvrAvailabilityEnabled) {
        // A null pvrType throws NullPointerException at the switch.
        switch (pvrType) {
            // With availability enabled, every listed type uses the 60-day mask with the same
            // count. MERLIN differs only when availability is disabled, where its mask receives
            // both the MERLIN and the default day counts.
            case MERLIN:
                if (isNpvrAvailabilityEnabled) {
                    return CoreLocalizedStrings.RECORDINGS_CARD_FOOTER_NPVR_60_DAYS_MERLIN_AVAILABILITY_DURATION_IN_DAYS_MASK.getFormatted(npvrMerlin60DaysAvailabilityDurationInDays);
                } else {
                    return CoreLocalizedStrings.RECORDINGS_CARD_FOOTER_NPVR_MERLIN_AVAILABILITY_DURATION_IN_DAYS_MASK.getFormatted(npvrMerlinAvailabilityDurationInDays, npvrDefaultAvailabilityDurationInDays);
                }
            case OTTO:
            case MEDIAROOM:
            case MROA:
            case WINDSOR:
            case NONE:
                if (isNpvrAvailabilityEnabled) {
                    return CoreLocalizedStrings.RECORDINGS_CARD_FOOTER_NPVR_60_DAYS_MERLIN_AVAILABILITY_DURATION_IN_DAYS_MASK.getFormatted(npvrMerlin60DaysAvailabilityDurationInDays);
                } else {
                    return CoreLocalizedStrings.RECORDINGS_CARD_FOOTER_NPVR_DEFAULT_AVAILABILITY_DURATION_IN_DAYS_MASK.getFormatted(npvrDefaultAvailabilityDurationInDays);
                }
        }
        // Reached only for a PvrType constant that none of the cases lists.
        throw new UnexpectedEnumValueException(pvrType);
    }
}
