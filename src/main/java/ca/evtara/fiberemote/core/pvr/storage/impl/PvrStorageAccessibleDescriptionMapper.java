/*
 * Turns the latest PVR storage state and the 4K feature flag into one comma-joined accessible
 * description. It is the function applied to combine-latest values. apply() reads both inputs out
 * of LatestValues by the observables passed to the constructor, so those must be the same
 * observables that were combined. The text is built as a title, the percentage used, a detail part
 * chosen by the recording limitation, and then the optional extra message and address.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PvrStorageAccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> {
    /**
     * Kept only as the key used to look up this stream's current value in LatestValues.
     */
    private final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo;
    private final SCRATCHObservable<Boolean> isPvr4kFeatureEnabledObservable;

    public PvrStorageAccessibleDescriptionMapper(SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo,
                                                 SCRATCHObservable<Boolean> isPvr4kFeatureEnabledObservable) {
        this.pvrStorageInfo = pvrStorageInfo;
        this.isPvr4kFeatureEnabledObservable = isPvr4kFeatureEnabledObservable;
    }

    @Override
    public String apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
        SCRATCHStateData<PvrStorageInfo> pvrStorageInfoStateData = latestValues.from(pvrStorageInfo);

        // Unboxes the Boolean, so a null flag value throws NullPointerException here.
        boolean isPvr4kFeatureEnabled = latestValues.from(isPvr4kFeatureEnabledObservable);
        PvrStorageInfo currentPvrStorageInfo = pvrStorageInfoStateData.getData();

        // Early return if we have no data
        if (currentPvrStorageInfo == null) {
            // Returns an empty string rather than null, so neither the title nor the percentage is
            // produced before storage data exists.
            return "";
        }

        return getAccessibleDescription(currentPvrStorageInfo, isPvr4kFeatureEnabled);
    }

    private String getAccessibleDescription(PvrStorageInfo pvrStorageInfo, boolean isPvr4kFeatureEnabled) {
        // Builds a mutable ArrayList copy because Arrays.asList alone is fixed-size and the
        // optional parts below are appended to it. The three mandatory parts always come first, in
        // this order.
        List<String> descriptionElementList = new ArrayList<>(Arrays.asList(
            CoreLocalizedStrings.RECORDINGS_PVR_INFO_TITLE.get(),
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RECORDINGS_PVR_STORAGE_INFO_PANEL_OVERVIEW_MASK.getFormatted(pvrStorageInfo.getPercentSpaceUsed()),
                getDetailedDescription(pvrStorageInfo, isPvr4kFeatureEnabled)));

        // The extra message and the address are each added only when not empty, so the result has
        // three to five parts. Example: an empty message with an address present gives title,
        // overview, detail, account line.
        String additionalMessage = pvrStorageInfo.getAdditionalMessage();
        if (StringUtils.isNotEmpty(additionalMessage)) {
            descriptionElementList.add(additionalMessage);
        }

        String address = pvrStorageInfo.getAddress();
        if (StringUtils.isNotEmpty(address)) {
            descriptionElementList.add(CoreLocalizedStrings.RECORDINGS_PVR_INFO_ACCOUNT_MASK.getFormatted(address));
        }

        return StringUtils.joinStringsWithCommaSeparator(descriptionElementList);
    }

    private String getDetailedDescription(PvrStorageInfo pvrStorageInfo, boolean isPvr4kFeatureEnabled) {
        PvrStorageInfo.RecordingLimitation recordingLimitation = pvrStorageInfo.getRecordingLimitation();
        // Switching on a null limitation throws NullPointerException. Any value other than QUALITY
        // or GLOBAL throws UnexpectedEnumValueException, so the whole description fails instead of
        // leaving out just the detail.
        switch (recordingLimitation) {
            case QUALITY:
                return getDetailedDescriptionForQualityLimitation(pvrStorageInfo, isPvr4kFeatureEnabled);
            case GLOBAL:
                return getDetailedDescriptionForGlobalLimitation(pvrStorageInfo);
            default:
                throw new UnexpectedEnumValueException(recordingLimitation);
        }
    }

    private String getDetailedDescriptionForQualityLimitation(PvrStorageInfo pvrStorageInfo, boolean isPvr4kFeatureEnabled) {
        // HD and SD hours are formatted in both branches, while UHD hours are read and included
        // only when the 4K flag is on.
        final String hdDuration = getDurationHoursFormatted(pvrStorageInfo.getHdHoursLeft());
        final String sdDuration = getDurationHoursFormatted(pvrStorageInfo.getSdHoursLeft());

        if (isPvr4kFeatureEnabled) {
            final String uhdDuration = getDurationHoursFormatted(pvrStorageInfo.getUhdHoursLeft());
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RECORDINGS_PVR_STORAGE_INFO_PANEL_UHD_HD_SD_DETAILED_MASK.getFormatted(uhdDuration, hdDuration, sdDuration);
        }

        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RECORDINGS_PVR_STORAGE_INFO_PANEL_HD_SD_DETAILED_MASK.getFormatted(hdDuration, sdDuration);
    }

    private String getDetailedDescriptionForGlobalLimitation(PvrStorageInfo pvrStorageInfo) {
        // Under a global limit, the available hours come from the HD hours left and are paired
        // with the total hour limit.
        final String availableHours = getDurationHoursFormatted(pvrStorageInfo.getHdHoursLeft());
        final String totalHours = getDurationHoursFormatted(pvrStorageInfo.getHoursLimit());
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RECORDINGS_PVR_STORAGE_INFO_PANEL_GLOBAL_DETAILED_MASK.getFormatted(availableHours, totalHours);
    }

    private String getDurationHoursFormatted(int durationHours) {
        // The same hour count is passed twice, after the singular and plural hour masks.
        return PluralStringFormatter.getFormatted(
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_HOURS_SINGULAR,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_TIME_DURATION_HOURS_PLURAL,
                durationHours,
                durationHours);
    }
}
