/*
 * Settings section controller for mobile TV that exposes, each as an observable, the subscription
 * state, usage as a percentage and as text, the billing cycle end, info texts, the last snapshot
 * time and an overage flag, plus a data plan button and its monthly price.
 */
package ca.evtara.fiberemote.core.settings;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MobileTvSettingsController extends SettingsSectionController
{
    /**
     * Three states reported through the subscription state observable below.
     */
    public enum MobileTvSubscriptionState
    {
        NOT_SUBSCRIBED,
        SUBSCRIBED,
        UNSUBSCRIBE_PENDING
    }

    public abstract SCRATCHObservable<MobileTvSubscriptionState> mobileTvSubscriptionState();

    public abstract SCRATCHObservable<Double> progressUsagePercentage();

    public abstract SCRATCHObservable<String> timeUsed();

    public abstract SCRATCHObservable<String> timeLeftOrOverage();

    public abstract SCRATCHObservable<String> timeLeftOrOverageQualifier();

    public abstract SCRATCHObservable<String> billingCycleEndDate();

    public abstract SCRATCHObservable<String> infoTitle();

    public abstract SCRATCHObservable<String> infoText();

    public abstract SCRATCHObservable<String> lastUsageDataSnapshotTime();

    public abstract SCRATCHObservable<Boolean> isOverage();

    public abstract MetaButton getDataPlanButton();

    public abstract SCRATCHObservable<MetaAttributedString> dataPlanPricePerMonth();

}
