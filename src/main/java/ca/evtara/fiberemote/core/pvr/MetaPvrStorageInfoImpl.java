/*
 * Keeps the storage labels and progress bar in step with the latest PVR storage info and the 4K
 * feature flag. On attach it combines the two observables, and on each emission that carries data
 * it updates usage, address and message. It then shows either the global remaining hours or the
 * per-quality hours, depending on the recording limitation, and hides the other group.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class MetaPvrStorageInfoImpl extends SCRATCHAttachableOnce implements MetaPvrStorageInfo
{
    private final MetaProgressBarImpl spaceUsedProgress = new MetaProgressBarImpl();
    private final MetaLabelImpl spaceUsedPercentage = new MetaLabelImpl();
    private final MetaLabelImpl uhdRemainingHours = new MetaLabelImpl();
    private final MetaLabelImpl hdRemainingHours = new MetaLabelImpl();
    private final MetaLabelImpl sdRemainingHours = new MetaLabelImpl();
    private final MetaLabelImpl additionalMessage = new MetaLabelImpl();
    private final MetaLabelImpl globalRemainingHours = new MetaLabelImpl();
    private final MetaLabelImpl address = new MetaLabelImpl();
    private final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo;
    private final SCRATCHObservable<Boolean> isPvr4kFeatureEnabled;

    public MetaPvrStorageInfoImpl(SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo,
                                  SCRATCHObservable<Boolean> isPvr4kFeatureEnabled)
    {
        this.pvrStorageInfo = pvrStorageInfo;
        this.isPvr4kFeatureEnabled = isPvr4kFeatureEnabled;
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // The handler gets this instance as its second argument, so it is a static class and holds
        // no reference to the outer object of its own.
        SCRATCHObservableCombineLatest.builder()
                .append(pvrStorageInfo)
                .append(isPvr4kFeatureEnabled)
                .buildEx()
                .subscribe(subscriptionManager, this, new OnPvrStorageInfoUpdate(pvrStorageInfo, isPvr4kFeatureEnabled));
    }

    private static class OnPvrStorageInfoUpdate implements SCRATCHConsumer2<SCRATCHObservableCombineLatest.LatestValues, MetaPvrStorageInfoImpl>
    {
        private final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfoObservable;
        private final SCRATCHObservable<Boolean> isPvr4kFeatureEnabledObservable;

        public OnPvrStorageInfoUpdate(SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfoObservable,
                                      SCRATCHObservable<Boolean> isPvr4kFeatureEnabledObservable)
        {
            this.pvrStorageInfoObservable = pvrStorageInfoObservable;
            this.isPvr4kFeatureEnabledObservable = isPvr4kFeatureEnabledObservable;
        }

        @Override
        public void accept(SCRATCHObservableCombineLatest.LatestValues latestValues, MetaPvrStorageInfoImpl instance)
        {
            boolean isPvr4kEnabled = latestValues.from(isPvr4kFeatureEnabledObservable);
            // A state with no data is skipped, which leaves every label at its last values.
            PvrStorageInfo pvrStorageInfo = latestValues.from(pvrStorageInfoObservable).getData();

            if (pvrStorageInfo != null)
            {
                instance.onPvrStorageInfoUpdate(pvrStorageInfo, isPvr4kEnabled);
            }
        }
    }

    private void onPvrStorageInfoUpdate(PvrStorageInfo pvrStorageInfo, boolean isPvr4kEnabled)
    {
        // With a maximum of 100, the bar's progress is the used percent scaled to a fraction; 42
        // percent used gives 0.42.
        spaceUsedProgress.setMaxValue(100);
        spaceUsedProgress.setProgressPercentage(pvrStorageInfo.getPercentSpaceUsed() / 100f);
        spaceUsedPercentage.setText(CoreLocalizedStrings.USED_SPACE_PERCENTAGE_MASK.getFormatted(pvrStorageInfo.getPercentSpaceUsed()));

        // Update the address label, even if it's hidden.
        String address = pvrStorageInfo.getAddress();
        // The text is always set, and only its visibility depends on the address: a blank address
        // hides the label.
        this.address.setText(CoreLocalizedStrings.RECORDINGS_PVR_INFO_ACCOUNT_MASK.getFormatted(address))
                .setIsVisible(StringUtils.isNotBlank(address));

        // Update the additionalMessage label, even if it's hidden.
        String additionalMessage = pvrStorageInfo.getAdditionalMessage();
        this.additionalMessage.setText(additionalMessage)
                .setIsVisible(StringUtils.isNotBlank(additionalMessage));

        // Any other limitation value throws UnexpectedEnumValueException, after the usage, address
        // and message labels have already been updated.
        switch (pvrStorageInfo.getRecordingLimitation())
        {
            case GLOBAL:
                updateAndShowOnlyGlobalRemainingHours(pvrStorageInfo);
                break;
            case QUALITY:
                updateAndShowOnlyQualityBasedRemainingHours(pvrStorageInfo, isPvr4kEnabled);
                break;
            default:
                throw new UnexpectedEnumValueException(pvrStorageInfo.getRecordingLimitation());
        }
    }

    /**
     * The UHD line is shown only when the 4K feature is enabled, the HD and SD lines are always
     * shown, and the global line is hidden.
     */
    private void updateAndShowOnlyQualityBasedRemainingHours(PvrStorageInfo pvrStorageInfo, boolean isPvr4kEnabled)
    {
        uhdRemainingHours.setText(CoreLocalizedStrings.AVAILABLE_RECORDING_HOURS_MASK.getFormatted(pvrStorageInfo.getUhdHoursLeft())).setIsVisible(isPvr4kEnabled);
        hdRemainingHours.setText(CoreLocalizedStrings.AVAILABLE_RECORDING_HOURS_MASK.getFormatted(pvrStorageInfo.getHdHoursLeft())).setIsVisible(true);
        sdRemainingHours.setText(CoreLocalizedStrings.AVAILABLE_RECORDING_HOURS_MASK.getFormatted(pvrStorageInfo.getSdHoursLeft())).setIsVisible(true);
        globalRemainingHours.setIsVisible(false);
    }

    private void updateAndShowOnlyGlobalRemainingHours(PvrStorageInfo pvrStorageInfo)
    {
        // The global line is built from the HD hours left together with the hours limit, and all
        // per-quality lines are hidden.
        globalRemainingHours.setText(CoreLocalizedStrings.AVAILABLE_RECORDING_HOURS_GLOBAL_MASK.getFormatted(pvrStorageInfo.getHdHoursLeft(), pvrStorageInfo.getHoursLimit())).setIsVisible(true);
        uhdRemainingHours.setIsVisible(false);
        hdRemainingHours.setIsVisible(false);
        sdRemainingHours.setIsVisible(false);
    }

    @Override
    public MetaLabel additionalMessage()
    {
        return additionalMessage;
    }

    @Override
    public MetaLabel address()
    {
        return address;
    }

    /**
     * Exposes the source observable; it is not part of MetaPvrStorageInfo.
     */
    public SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> getPvrStorageInfo()
    {
        return pvrStorageInfo;
    }

    @Override
    public MetaLabel globalRemainingHours()
    {
        return globalRemainingHours;
    }

    @Override
    public MetaLabel hdRemainingHours()
    {
        return hdRemainingHours;
    }

    @Override
    public MetaLabel sdRemainingHours()
    {
        return sdRemainingHours;
    }

    @Override
    public MetaLabel spaceUsedPercentage()
    {
        return spaceUsedPercentage;
    }

    @Override
    public MetaProgressBar spaceUsedProgress()
    {
        return spaceUsedProgress;
    }

    @Override
    public MetaLabel uhdRemainingHours()
    {
        return uhdRemainingHours;
    }
}
