/*
 * Presents PVR storage usage as a panel by delegating each storage label and progress bar to a
 * MetaPvrStorageInfoImpl built from the same two observables. The panel attaches that delegate
 * when it is itself attached. It builds its accessible description from the latest storage state
 * and PVR-enabled flag. Identity members return fixed values: empty id, title and accessible
 * value, English language, and always available.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.pvr.MetaPvrStorageInfoImpl;
import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.core.pvr.storage.impl.PvrStorageAccessibleDescriptionMapper;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

public class PvrStorageInfoPanelImpl extends SCRATCHAttachableMultipleTimes implements PvrStorageInfoPanel {

    /**
     * Source of every storage label and progress bar returned below, and of the storage state used
     * for visibility.
     */
    private final MetaPvrStorageInfoImpl metaPvrStorageInfo;
    private final SCRATCHObservable<String> accessibleDescription;

    public PvrStorageInfoPanelImpl(final SCRATCHObservable<SCRATCHStateData<PvrStorageInfo>> pvrStorageInfo,
                                   final SCRATCHObservable<Boolean> isPvrEnabled) {
        this.metaPvrStorageInfo = new MetaPvrStorageInfoImpl(pvrStorageInfo, isPvrEnabled);
        // Recomputed whenever either the storage state or the enabled flag emits; the mapper also
        // receives both source observables. It is built once here, not in doAttach.
        this.accessibleDescription = SCRATCHObservableCombineLatest.builder().append(pvrStorageInfo).append(isPvrEnabled).buildEx().map(new PvrStorageAccessibleDescriptionMapper(pvrStorageInfo, isPvrEnabled));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        // The base attach runs first; then the delegate's attach result is registered with this
        // panel's subscription manager, tying the delegate to this panel's attachment.
        super.doAttach(subscriptionManager);
        subscriptionManager.add(this.metaPvrStorageInfo.attach());
    }

    @Override
    public MetaProgressBar spaceUsedProgress() {
        return metaPvrStorageInfo.spaceUsedProgress();
    }

    @Override
    public MetaLabel spaceUsedPercentage() {
        return metaPvrStorageInfo.spaceUsedPercentage();
    }

    @Override
    public MetaLabel globalRemainingHours() {
        return metaPvrStorageInfo.globalRemainingHours();
    }

    @Override
    public MetaLabel uhdRemainingHours() {
        return metaPvrStorageInfo.uhdRemainingHours();
    }

    @Override
    public MetaLabel hdRemainingHours() {
        return metaPvrStorageInfo.hdRemainingHours();
    }

    @Override
    public MetaLabel additionalMessage() {
        return metaPvrStorageInfo.additionalMessage();
    }

    @Override
    public MetaLabel sdRemainingHours() {
        return metaPvrStorageInfo.sdRemainingHours();
    }

    @Override
    public MetaLabel address() {
        return metaPvrStorageInfo.address();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        // The panel exposes no accessible value; its spoken text comes only from
        // accessibleDescription.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

    @Override
    public String getId() {
        // Empty id and title: the panel has no identifier or heading of its own.
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setIsVisible(Boolean isVisible) {
        // Not supported
    }

    @Override
    public Language getLanguage() {
        return Language.ENGLISH;
    }

    @Override
    public SCRATCHObservable<Boolean> isAvailable() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        // Visible only while the delegate's storage state data reports success; any other state
        // hides the panel.
        return this.metaPvrStorageInfo.getPvrStorageInfo().map(SCRATCHMappers.isSuccess());
    }
}
