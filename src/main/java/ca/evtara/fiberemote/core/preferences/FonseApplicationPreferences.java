/*
 * Combines several preference store layers into one view where reads go through the composite and
 * every write goes to the user preferences layer. Each layer registers this object as its change
 * listener, so any layer change runs preferencesChanged, which may batch bursts of changes with a
 * 250 ms timer before bumping dataVersion and emitting on onPreferencesChanged. Observable
 * accessors re-read a key on each emission and pass on only distinct values. After all layers are
 * added, doneAddingLayers wraps each non-default layer in TV-service-aware and organization-aware
 * copies, and setSessionConfiguration then feeds those copies the master TV account's service and
 * organization.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.movetoscratch.event.SCRATCHNoContentToWeakReferenceMapper;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.backward.BooleanBackwardCompatibilityApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.backward.StringBackwardCompatibilityApplicationPreferenceKey;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallbackWithWeakParent;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class FonseApplicationPreferences extends CompositeApplicationPreferences implements ApplicationPreferences,
        ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener
{
    /**
     * Window during which further layer changes are merged into the single pending notification.
     */
    public static final SCRATCHDuration ON_PREFERENCES_CHANGED_THROTTLE_DURATION = SCRATCHDuration.ofMillis(250);

    /**
     * Behavior subject seeded with a value, so a new subscriber gets one emission at once and an
     * accessor built on it yields the current value right away.
     */
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> onPreferencesChanged = SCRATCHObservables.behaviorSubject(SCRATCHNoContent.sharedInstance());
    private final List<TvServiceAwareApplicationPreferenceStoreLayer> tvServiceAwareApplicationPreferenceStoreLayers = new ArrayList<>();
    private final List<OrganizationAwareApplicationPreferenceStoreLayer> organizationAwareApplicationPreferenceStoreLayers = new ArrayList<>();

    /**
     * Starts at 1 and goes up by one per emitted notification, not per layer change, so a burst
     * merged by the throttle raises it only once.
     */
    private final AtomicInteger dataVersion = new AtomicInteger(1);

    private final SerializableStandIn<ApplicationPreferences> standIn;
    private final UpdatableApplicationPreferenceStoreLayer userPreferencesLayer;
    private final SCRATCHObservable<ApplicationPreferences> onPreferencesChangedWeakReference;

    /**
     * Non-null only while a throttled notification is pending, and preferencesChanged uses that to
     * merge changes.
     */
    private SCRATCHTimer preferencesChangedThrottleTimer;
    /**
     * Throttling starts on only when an environment exists, because the throttle branch reads its
     * timer factory from EnvironmentFactory.currentEnvironment.
     */
    private boolean throttleOnPreferencesChanged = EnvironmentFactory.currentEnvironment != null;

    public FonseApplicationPreferences(SerializableStandIn<ApplicationPreferences> standIn, UpdatableApplicationPreferenceStoreLayer userPreferencesLayer,
                                       UpdatableInMemoryApplicationPreferenceStoreLayer userSettingsLayer, UpdatableInMemoryApplicationPreferenceStoreLayer settingsLayer,
                                       SCRATCHDispatchQueue dispatchQueue)
    {
        // add in order from least to most important
        this.userPreferencesLayer = Validate.notNull(userPreferencesLayer);
        // The three layers must be added in this order, so the user settings layer, added last,
        // ranks highest.
        addTopLayer(settingsLayer);
        addTopLayer(this.userPreferencesLayer);
        addTopLayer(userSettingsLayer);
        // Emissions are delivered on dispatchQueue and mapped to this preferences object, so
        // subscribers receive the composite itself and can read values from it.
        this.onPreferencesChangedWeakReference = onPreferencesChanged.observeOn(dispatchQueue).map(new SCRATCHNoContentToWeakReferenceMapper<>(this));
        this.standIn = Validate.notNull(standIn);
    }

    public void addCustomLayer(ApplicationPreferenceStoreLayer applicationPreferenceStoreLayer)
    {
        // Goes through the overriding addLayer, so the custom layer is also wired to trigger
        // change notifications.
        addLayer(2, Validate.notNull(applicationPreferenceStoreLayer));
    }

    @Override
    public <T> boolean deleteValue(ApplicationPreferenceKey<T> preferenceKey)
    {
        return userPreferencesLayer.deleteValue(preferenceKey);
    }

    @Override
    public Integer putInt(IntegerApplicationPreferenceKey preferenceKey, int value)
    {
        return userPreferencesLayer.putInt(preferenceKey, value);
    }

    @Override
    public Boolean putBoolean(BooleanApplicationPreferenceKey preferenceKey, boolean value)
    {
        return userPreferencesLayer.putBoolean(preferenceKey, value);
    }

    @Override
    public String putString(StringApplicationPreferenceKey preferenceKey, String value)
    {
        return userPreferencesLayer.putString(preferenceKey, value);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Enum<?>> T putChoice(EnumApplicationPreferenceKey<T> preferenceKey, T value)
    {
        // An enum is stored as its toString() text under the key's string key, and a null choice
        // is passed as a null string; the layer's returned string is then turned back into an enum
        // with findValueFromName.
        String returned = userPreferencesLayer.putString(preferenceKey.getStringPrefKey(), value != null ? value.toString() : null);
        return preferenceKey.findValueFromName(returned);
    }

    @Override
    public String getString(StringApplicationPreferenceKey preferenceKey)
    {
        // Backward-compatibility keys go to the private overload, which reads the legacy key
        // first.
        if (preferenceKey instanceof StringBackwardCompatibilityApplicationPreferenceKey)
        {
            return getString((StringBackwardCompatibilityApplicationPreferenceKey) preferenceKey);
        }
        return super.getString(preferenceKey);
    }

    /**
     * Returns the legacy key's value when it differs from the legacy default, and otherwise the
     * main key's value; for example, with a legacy default of null and "fr" stored under the
     * legacy key, "fr" wins whatever the main key holds.
     */
    private String getString(StringBackwardCompatibilityApplicationPreferenceKey preferenceKey)
    {
        String value = super.getString(preferenceKey.getBackwardCompatibilityKey());
        String defaultValue = preferenceKey.getBackwardCompatibilityKey().getDefaultValue();
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(value, defaultValue))
        {
            return value;
        }
        else
        {
            return super.getString(preferenceKey.getMainKey());
        }
    }

    @Override
    public List<String> getList(StringApplicationPreferenceKey preferenceKey)
    {
        // Passes the value through StringUtils.nullSafe and splits it on commas, so "a,b,c" gives
        // [a, b, c]; String.split drops trailing empty pieces, so "a,b," gives [a, b].
        return TiCollectionsUtils.listOf(StringUtils.nullSafe(getString(preferenceKey)).split(","));
    }

    @Override
    public boolean getBoolean(BooleanApplicationPreferenceKey preferenceKey)
    {
        if (preferenceKey instanceof BooleanBackwardCompatibilityApplicationPreferenceKey)
        {
            return getBoolean((BooleanBackwardCompatibilityApplicationPreferenceKey) preferenceKey);
        }
        return super.getBoolean(preferenceKey);
    }

    /**
     * Same precedence as the string overload: for example, with a legacy default of false, a
     * legacy value of true is returned and the main key is not read. The primitive result is boxed
     * for the comparison, so a null legacy default never matches it.
     */
    private boolean getBoolean(BooleanBackwardCompatibilityApplicationPreferenceKey preferenceKey)
    {
        boolean value = super.getBoolean(preferenceKey.getBackwardCompatibilityKey());
        Boolean defaultValue = preferenceKey.getBackwardCompatibilityKey().getDefaultValue();
        if (!SCRATCHObjectUtils.nullSafeObjectEquals(value, defaultValue))
        {
            return value;
        }
        else
        {
            return super.getBoolean(preferenceKey.getMainKey());
        }
    }

    @Override
    public long dataVersion()
    {
        return dataVersion.get();
    }

    /**
     * Re-runs the accessor on every change emission and passes a value on only when it differs
     * from the previous one, so batched changes to other keys produce no output.
     */
    private <T> SCRATCHObservable<T> observableValue(SCRATCHFunction<ApplicationPreferences, T> accessor)
    {
        return onPreferenceChanged().map(accessor).distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Integer> observableValue(IntegerApplicationPreferenceKey preferenceKey)
    {
        return observableValue(input -> input.getInt(preferenceKey));
    }

    @Override
    public SCRATCHObservable<Boolean> observableValue(BooleanApplicationPreferenceKey preferenceKey)
    {
        return observableValue(input -> input.getBoolean(preferenceKey));
    }

    @Override
    public SCRATCHObservable<String> observableValue(StringApplicationPreferenceKey preferenceKey)
    {
        return observableValue(input -> input.getString(preferenceKey));
    }

    @Override
    public <T extends Enum<?>> SCRATCHObservable<T> observableValue(EnumApplicationPreferenceKey<T> preferenceKey)
    {
        return observableValue(input -> input.getChoice(preferenceKey));
    }

    @Override
    public SCRATCHObservable<Boolean> observableValueForMasterTvAccount(BooleanApplicationPreferenceKey preferenceKey,
                                                                        SCRATCHObservable<SessionConfiguration> sessionConfiguration)
    {
        FonseApplicationPreferences fonsePreferences = this;
        // switchMap drops the key being observed whenever a new session configuration arrives and
        // starts observing the per-account key for that configuration's master TV account.
        return sessionConfiguration.switchMap(input -> fonsePreferences.observableValue(
                FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(preferenceKey, input.getMasterTvAccount().getTvAccountId())));
    }

    @Override
    public SCRATCHObservable<List<String>> observableList(StringApplicationPreferenceKey preferenceKey)
    {
        return observableValue(input -> input.getList(preferenceKey));
    }

    @Override
    protected void addLayer(int layerIndex, ApplicationPreferenceStoreLayer layer)
    {
        // Each layer added after construction, including the wrappers from doneAddingLayers, also
        // reports its changes to this object.
        super.addLayer(layerIndex, layer);
        layer.registerOnPreferenceChangeListener(this);
    }

    @Override
    public void onApplicationPreferencesStoreLayerValuesChanged(ApplicationPreferenceStoreLayer applicationPreferenceStoreLayer)
    {
        preferencesChanged();
    }

    /**
     * Turning throttling off while a timer is pending cancels the timer and sends the notification
     * at once, so the pending change is still reported.
     */
    public synchronized void setThrottleOnPreferencesChanged(boolean throttleOnPreferencesChanged)
    {
        this.throttleOnPreferencesChanged = throttleOnPreferencesChanged;
        if (preferencesChangedThrottleTimer != null && !throttleOnPreferencesChanged)
        {
            preferencesChangedThrottleTimer.cancel();
            preferencesChangedThrottleTimerCallback();
        }
    }

    /**
     * Synchronized with the timer callback and the setter, so the pending-timer check and the
     * timer assignment cannot interleave. If a timer is pending, the change is merged into it;
     * with throttling on, a 250 ms timer is scheduled; with it off, the notification fires now.
     * For example, three layer changes within 250 ms produce one emission and one dataVersion
     * increment.
     */
    private synchronized void preferencesChanged()
    {
        if (preferencesChangedThrottleTimer != null)
        {
            return;
        }
        if (throttleOnPreferencesChanged)
        {
            SCRATCHTimerFactory timerFactory = EnvironmentFactory.currentEnvironment.provideTimerFactory();
            if (timerFactory != null)
            {
                preferencesChangedThrottleTimer = timerFactory.createNew();
                preferencesChangedThrottleTimer.schedule(new PreferencesChangedThrottleTimerCallback(this), ON_PREFERENCES_CHANGED_THROTTLE_DURATION.toMillis());
            }
        }
        else
        {
            preferencesChangedThrottleTimerCallback();
        }
    }

    private synchronized void preferencesChangedThrottleTimerCallback()
    {
        // The version is bumped before the event is sent, so listeners that read dataVersion
        // during the emission see the new value.
        dataVersion.incrementAndGet();
        onPreferencesChanged.notifyEvent(SCRATCHNoContent.sharedInstance());
        // Clearing the timer lets the next change start a new throttle window.
        preferencesChangedThrottleTimer = null;
    }

    /**
     * Must be called once every base layer has been added, because the wrappers are built from the
     * layer list as it stands at this call.
     */
    public void doneAddingLayers()
    {
        addTvServiceLayerDuplicatesOnTop();
    }

    private void addTvServiceLayerDuplicatesOnTop()
    {
        // Listeners on wrappers from an earlier call are unregistered, and the lists are emptied
        // before they are rebuilt.
        for (ApplicationPreferenceStoreLayer tvServiceLayer : tvServiceAwareApplicationPreferenceStoreLayers)
        {
            tvServiceLayer.unregisterOnPreferenceChangeListener(this);
        }
        tvServiceAwareApplicationPreferenceStoreLayers.clear();

        for (ApplicationPreferenceStoreLayer organizationStoreLayer : organizationAwareApplicationPreferenceStoreLayers)
        {
            organizationStoreLayer.unregisterOnPreferenceChangeListener(this);
        }
        organizationAwareApplicationPreferenceStoreLayers.clear();

        // Default-value layers get no wrappers, while every other layer gets one TV-service-aware
        // wrapper.
        for (ApplicationPreferenceStoreLayer layer : storeLayers.get())
        {
            if (!(layer instanceof DefaultValueApplicationPreferenceStoreLayer))
            {
                TvServiceAwareApplicationPreferenceStoreLayer tvServiceAwareApplicationPreferenceStoreLayer = new TvServiceAwareApplicationPreferenceStoreLayer(layer);
                tvServiceAwareApplicationPreferenceStoreLayer.registerOnPreferenceChangeListener(this);
                tvServiceAwareApplicationPreferenceStoreLayers.add(tvServiceAwareApplicationPreferenceStoreLayer);
            }
        }

        // A second pass builds one organization-aware wrapper per non-default layer, in the same
        // order.
        for (ApplicationPreferenceStoreLayer layer : storeLayers.get())
        {
            if (!(layer instanceof DefaultValueApplicationPreferenceStoreLayer))
            {
                OrganizationAwareApplicationPreferenceStoreLayer organizationAwareApplicationPreferenceStoreLayer =
                        new OrganizationAwareApplicationPreferenceStoreLayer(layer);
                organizationAwareApplicationPreferenceStoreLayer.registerOnPreferenceChangeListener(this);
                organizationAwareApplicationPreferenceStoreLayers.add(organizationAwareApplicationPreferenceStoreLayer);
            }
        }

        // Inserting at index 0 in reverse order keeps the original order. Wrappers [A, B, C] are
        // inserted C, then B, then A, so the list begins A, B, C.
        for (int i = tvServiceAwareApplicationPreferenceStoreLayers.size() - 1; i >= 0; i--)
        {
            addLayer(0, tvServiceAwareApplicationPreferenceStoreLayers.get(i));
        }

        // Organization wrappers go in last at index 0, so the list begins with them, followed by
        // the TV service wrappers and then the original layers.
        for (int i = organizationAwareApplicationPreferenceStoreLayers.size() - 1; i >= 0; i--)
        {
            addLayer(0, organizationAwareApplicationPreferenceStoreLayers.get(i));
        }
    }

    /**
     * Only updates the wrappers built by doneAddingLayers, so if it runs before that call the
     * lists are empty and nothing changes.
     */
    public void setSessionConfiguration(SessionConfiguration sessionConfiguration)
    {
        TvService tvService = sessionConfiguration.getMasterTvAccount().getTvService();
        AuthnzOrganization organization = sessionConfiguration.getMasterTvAccount().getOrganization();

        for (TvServiceAwareApplicationPreferenceStoreLayer storeLayer : tvServiceAwareApplicationPreferenceStoreLayers)
        {
            storeLayer.setTvService(tvService);
        }

        for (OrganizationAwareApplicationPreferenceStoreLayer layer : organizationAwareApplicationPreferenceStoreLayers)
        {
            layer.onSessionUpdated(tvService, organization);
        }
    }

    @Override
    public SCRATCHObservable<ApplicationPreferences> onPreferenceChanged()
    {
        return onPreferencesChangedWeakReference;
    }

    /**
     * Java serialization calls writeReplace and writes the object held in standIn instead of this
     * instance.
     */
    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Timer callback that hands the parent to onTimeCompletion, which then sends the pending
     * notification.
     */
    private static class PreferencesChangedThrottleTimerCallback extends SCRATCHTimerCallbackWithWeakParent<FonseApplicationPreferences>
    {
        PreferencesChangedThrottleTimerCallback(FonseApplicationPreferences parent)
        {
            super(parent);
        }

        @Override
        protected void onTimeCompletion(FonseApplicationPreferences parent)
        {
            parent.preferencesChangedThrottleTimerCallback();
        }
    }
}
