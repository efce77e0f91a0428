/*
 * A preference store layer whose values come from a string map delivered by an observable. When
 * the daemon starts, doStart subscribes to that observable. Each non-pending emission swaps in the
 * new map, using an empty one for null, and then notifies the registered listeners. The getters
 * look up a key's string in the current map and convert it, giving null for a missing, empty or
 * unparseable value. Before start or before the first emission every getter returns null.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.Collections;
import java.util.Map;

public class TvAccountConfigurationPreferenceStoreLayer extends Daemon implements ApplicationPreferenceStoreLayer
{
    /**
     * Shared immutable empty map, used at first and whenever an emission carries null, so lookups
     * never run against a null map.
     */
    private static final Map<String, String> NO_CONFIGURATIONS = Collections.emptyMap();
    private final SCRATCHRegisteredListeners<OnPreferenceStoreLayerValueChangedListener> registeredListeners = new SCRATCHRegisteredListeners<OnPreferenceStoreLayerValueChangedListener>();
    private final SCRATCHObservable<SCRATCHStateData<Map<String, String>>> currentConfigurationsObservable;
    private final String name;

    /**
     * Replaced wholesale on each configuration emission, never modified in place.
     */
    private Map<String, String> currentConfigurations = NO_CONFIGURATIONS;

    public TvAccountConfigurationPreferenceStoreLayer(String name, SCRATCHObservable<SCRATCHStateData<Map<String, String>>> currentConfigurationsObservable)
    {
        this.name = name;
        this.currentConfigurationsObservable = currentConfigurationsObservable;
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey integerApplicationPreferenceKey)
    {
        String value = currentConfigurations.get(integerApplicationPreferenceKey.getKey());

        // A missing key and an empty string both give null.
        if (SCRATCHStringUtils.isNullOrEmpty(value))
        {
            return null;
        }
        else
        {
            Integer intValue = null;

            try
            {
                // "42" gives 42. "4.2", "abc" and " 42" throw NumberFormatException, which is
                // caught, so the result is null; parseInt does not trim spaces.
                intValue = Integer.parseInt(value);
            }
            catch (NumberFormatException ignored)
            {
            }

            return intValue;
        }
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey booleanApplicationPreferenceKey)
    {
        String value = currentConfigurations.get(booleanApplicationPreferenceKey.getKey());

        if (SCRATCHStringUtils.isNullOrEmpty(value))
        {
            return null;
        }
        else
        {
            // "true" in any letter case gives true; any other non-empty text, such as "yes" or
            // "1", gives false rather than null.
            return Boolean.parseBoolean(value);
        }
    }

    @Override
    public String getString(StringApplicationPreferenceKey stringApplicationPreferenceKey)
    {
        String value = currentConfigurations.get(stringApplicationPreferenceKey.getKey());

        // Empty strings become null so all three getters treat them the same way.
        return SCRATCHStringUtils.isNullOrEmpty(value) ? null : value;
    }

    @Override
    public void registerOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener onPreferenceStoreLayerValueChangedListener)
    {
        // Listeners added here are notified after each non-pending configuration emission.
        registeredListeners.add(onPreferenceStoreLayerValueChangedListener);
    }

    @Override
    public void unregisterOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener onPreferenceStoreLayerValueChangedListener)
    {
        registeredListeners.remove(onPreferenceStoreLayerValueChangedListener);
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The layer is passed as the parent argument, so the static consumer reaches it without
        // keeping a reference of its own; the subscription belongs to the given subscription
        // manager.
        currentConfigurationsObservable.subscribe(subscriptionManager, this, new OnConfigurationChange());
    }

    void notifyListenersValueChanged()
    {
        // Builds a new generator for each notification, with this layer as the parent that every
        // listener receives.
        registeredListeners.notifyAllListeners(new CallbackGenerator(this));
    }

    @Override
    public String getName()
    {
        return name;
    }

    private static class OnConfigurationChange implements SCRATCHConsumer2<SCRATCHStateData<Map<String, String>>, TvAccountConfigurationPreferenceStoreLayer>
    {
        @Override
        public void accept(SCRATCHStateData<Map<String, String>> data, TvAccountConfigurationPreferenceStoreLayer parent)
        {
            if (data.isPending())
            {
                // A pending emission changes nothing and notifies no one, so the getters keep
                // serving the previous map until data arrives.
                return;
            }

            Map<String, String> currentConfigurations = data.getData();

            if (currentConfigurations == null)
            {
                // Null data clears every value; listeners are still notified, since earlier values
                // are now gone.
                parent.currentConfigurations = NO_CONFIGURATIONS;
            }
            else
            {
                parent.currentConfigurations = currentConfigurations;
            }

            // Runs after the swap, so listeners that query the getters see the new values.
            parent.notifyListenersValueChanged();
        }
    }

    private static class CallbackGenerator extends SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<OnPreferenceStoreLayerValueChangedListener, TvAccountConfigurationPreferenceStoreLayer>
    {
        public CallbackGenerator(TvAccountConfigurationPreferenceStoreLayer parent)
        {
            super(parent);
        }

        @Override
        protected void executeCallbackForListener(OnPreferenceStoreLayerValueChangedListener onPreferenceStoreLayerValueChangedListener, TvAccountConfigurationPreferenceStoreLayer parent)
        {
            // Each listener gets the layer itself and can read the updated values through its
            // getters.
            onPreferenceStoreLayerValueChangedListener.onApplicationPreferencesStoreLayerValuesChanged(parent);
        }
    }
}
