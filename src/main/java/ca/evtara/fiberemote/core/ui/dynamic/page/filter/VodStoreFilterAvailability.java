package ca.evtara.fiberemote.core.ui.dynamic.page.filter;

import ca.evtara.fiberemote.core.MutableEnumAdapterFromTvAccountApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.authentication.impl.NoSessionConfiguration;
import ca.evtara.fiberemote.core.authentication.transformer.features.FeaturesConfigurationTransformers;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.util.MutableEnum;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class VodStoreFilterAvailability extends MutableEnumAdapterFromTvAccountApplicationPreferences<AssetAvailabilityOption>
{
    private final SerializableStandIn<VodStoreFilterAvailability> standIn;
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    /**
     * Starts as the NoSessionConfiguration shared instance until the first session configuration
     * event arrives. getValue and setValue read this field rather than the observable, so their
     * results follow the latest delivered configuration.
     */
    private SessionConfiguration sessionConfiguration;
    /**
     * Last value seen by the preference callback. It starts null and getValue never returns null,
     * so the first preference change after attaching always fires valueChanged.
     */
    private AssetAvailabilityOption oldValue;
    private final SCRATCHObservable<Boolean> isEditable;

    public VodStoreFilterAvailability(SerializableStandIn<VodStoreFilterAvailability> standIn,
                                      SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable,
                                      ApplicationPreferences applicationPreferences, SCRATCHObservable<String> currentTvAccount)
    {
        super(applicationPreferences, currentTvAccount, FonseApplicationPreferenceKeys.VOD_STORE_FILTER_AVAILABILITY);
        this.standIn = standIn;
        this.sessionConfigurationObservable = sessionConfigurationObservable;
        this.sessionConfiguration = NoSessionConfiguration.sharedInstance();
        // Composed once here and returned by isEditable, so every caller shares the same derived
        // observable.
        this.isEditable = sessionConfigurationObservable.compose(FeaturesConfigurationTransformers.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE));
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager refSubscriptionManager)
    {
        super.doAttach(refSubscriptionManager);
        // Both subscriptions go into their own manager, which is then added to the caller's
        // manager so they share its lifetime.
        SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
        this.applicationPreferences.onPreferenceChanged().subscribe(new ApplicationPreferencesChangedCallback(subscriptionManager, this));
        this.sessionConfigurationObservable.subscribe(new SessionConfigurationCallback(subscriptionManager, this));
        refSubscriptionManager.add(subscriptionManager);
    }

    @Override
    public AssetAvailabilityOption getValue()
    {
        AssetAvailabilityOption value;
        // When the user may not edit, the stored preference is ignored entirely. For example, with
        // ON_BY_DEFAULT enabled and editing disabled, this returns PHONE_ONLY whatever was saved.
        if (!this.sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE))
        {
            if (this.sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT)
              || this.sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT_FOR_PLATFORM))
            {
                value = AssetAvailabilityOption.PHONE_ONLY;
            }
            else
            {
                value = AssetAvailabilityOption.PHONE_AND_TV;
            }
        }
        else
        {
            // Editable case: use the stored preference. Null means nothing is stored, and it falls
            // back to the same defaults. For example, with only ON_BY_DEFAULT_FOR_PLATFORM enabled
            // and no saved value, the result is PHONE_ONLY.
            value = super.getValue();
            if (value == null)
            {
                if (this.sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT)
                  || this.sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_ON_BY_DEFAULT_FOR_PLATFORM))
                {
                    value = AssetAvailabilityOption.PHONE_ONLY;
                }
                else
                {
                    value = AssetAvailabilityOption.PHONE_AND_TV;
                }
            }
        }
        return value;
    }

    @Override
    public AssetAvailabilityOption setValue(AssetAvailabilityOption newValue)
    {
        AssetAvailabilityOption value;
        // Only an editable configuration writes. Otherwise the stored preference is returned
        // unchanged and nothing is logged.
        if (this.sessionConfiguration.isFeatureEnabled(Feature.AVAILABILITY_FILTERING_USER_EDITABLE))
        {
            // Logs before storing. newValue must not be null, because logEvent calls name() on it.
            logEvent(newValue);
            value = super.setValue(newValue);
        }
        else
        {
            value = super.getValue();
        }
        return value;
    }

    private static void logEvent(AssetAvailabilityOption value)
    {
        EnvironmentFactory.currentEnvironment.provideAnalyticsService().logFilterToggle(value.name(), true);
    }

    public SCRATCHObservable<Boolean> isFiltered()
    {
        // True only when the filter is editable and the value is PHONE_ONLY, so a non-editable
        // PHONE_ONLY default still yields false. distinctUntilChanged drops repeated results from
        // consecutive value events.
        return new SCRATCHObservableCombinePair<>(this.onValueChanged(), this.isEditable()).map(new IsFilteredMapper()).distinctUntilChanged();
    }

    public SCRATCHObservable<Boolean> isEditable()
    {
        return isEditable;
    }

    protected Object writeReplace()
    {
        return this.standIn;
    }

    private static class IsFilteredMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<MutableEnum<AssetAvailabilityOption>, Boolean>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<MutableEnum<AssetAvailabilityOption>, Boolean> input)
        {
            MutableEnum<AssetAvailabilityOption> availability = input.first();
            Boolean isEditable = input.second();
            return isEditable && availability.getValue() == AssetAvailabilityOption.PHONE_ONLY;
        }
    }

    private static class SessionConfigurationCallback extends SCRATCHObservableCallbackWithWeakParent<SessionConfiguration, VodStoreFilterAvailability>
    {
        SessionConfigurationCallback(SCRATCHSubscriptionManager refSCRATCHSubscriptionManager, VodStoreFilterAvailability refParent)
        {
            super(refSCRATCHSubscriptionManager, refParent);
        }

        @Override
        protected void onEvent(SessionConfiguration sessionConfiguration, VodStoreFilterAvailability parent)
        {
            // The field is updated before notifying, so listeners that call getValue see the new
            // configuration.
            parent.sessionConfiguration = sessionConfiguration;
            parent.valueChanged();
        }
    }

    private static class ApplicationPreferencesChangedCallback extends SCRATCHObservableCallbackWithWeakParent<ApplicationPreferences, VodStoreFilterAvailability>
    {
        ApplicationPreferencesChangedCallback(SCRATCHSubscriptionManager refSCRATCHSubscriptionManager, VodStoreFilterAvailability refParent)
        {
            super(refSCRATCHSubscriptionManager, refParent);
        }

        @Override
        protected void onEvent(ApplicationPreferences applicationPreferences, VodStoreFilterAvailability parent)
        {
            // Ignores events while detached. Otherwise it notifies only when the derived value
            // differs from the last one seen, so preference changes under other keys do not fire
            // valueChanged.
            if (parent.isAttached())
            {
                AssetAvailabilityOption newValue = parent.getValue();
                if (parent.oldValue != newValue)
                {
                    parent.oldValue = newValue;
                    parent.valueChanged();
                }
            }
        }
    }
}
