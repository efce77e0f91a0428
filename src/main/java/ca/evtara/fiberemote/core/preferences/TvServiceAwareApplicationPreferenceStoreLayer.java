/*
 * Wraps another store layer and scopes each int, boolean or string read to the current TV service
 * by prefixing the key through the helper. The service starts as UNKNOWN, which leaves keys
 * unprefixed, and it is changed with setTvService. Every change notifies this layer's own
 * listeners, passing the layer itself, so they re-read values under the new scope.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

class TvServiceAwareApplicationPreferenceStoreLayer implements ApplicationPreferenceStoreLayer
{
    private final SCRATCHRegisteredListeners<ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener> registeredListeners = new SCRATCHRegisteredListeners<ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener>();
    /**
     * Together with the helper's empty UNKNOWN prefix, this initial value makes reads go to the
     * delegate under the original key names.
     */
    private TvService tvService = TvService.UNKNOWN;
    private final ApplicationPreferenceStoreLayer delegateLayer;

    TvServiceAwareApplicationPreferenceStoreLayer(ApplicationPreferenceStoreLayer delegateLayer)
    {
        this.delegateLayer = delegateLayer;
    }

    /**
     * Listeners are notified on every call, even if the service is unchanged, because the old and
     * new values are not compared.
     */
    void setTvService(TvService tvService)
    {
        this.tvService = tvService;
        notifyListenersValueChanged();
    }

    private void notifyListenersValueChanged()
    {
        registeredListeners.notifyAllListeners(new CallbackGenerator(this));
    }

    @Override
    public String getName()
    {
        return "TVService aware: " + delegateLayer.getName();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey key)
    {
        // For example, with a service whose getKey() is "Abc" and a key "foo", the delegate is
        // read with "tvService.abc@foo". The original default is kept.
        return delegateLayer.getInt(TvServiceAwareApplicationPreferenceHelper.integerApplicationPreferenceKeyForTvService(tvService, key));
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey key)
    {
        return delegateLayer.getBoolean(TvServiceAwareApplicationPreferenceHelper.booleanApplicationPreferenceKeyForTvService(tvService, key));
    }

    @Override
    public String getString(StringApplicationPreferenceKey key)
    {
        return delegateLayer.getString(TvServiceAwareApplicationPreferenceHelper.stringApplicationPreferenceKeyForTvService(tvService, key));
    }

    @Override
    public void registerOnPreferenceChangeListener(ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener listener)
    {
        registeredListeners.add(listener);
    }

    @Override
    public void unregisterOnPreferenceChangeListener(ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener listener)
    {
        registeredListeners.remove(listener);
    }

    /**
     * Passes this layer to each registered listener when a service change is announced.
     */
    private static class CallbackGenerator extends SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<OnPreferenceStoreLayerValueChangedListener, TvServiceAwareApplicationPreferenceStoreLayer>
    {

        public CallbackGenerator(TvServiceAwareApplicationPreferenceStoreLayer layer)
        {
            super(layer);
        }

        @Override
        protected void executeCallbackForListener(OnPreferenceStoreLayerValueChangedListener listener, TvServiceAwareApplicationPreferenceStoreLayer layer)
        {
            listener.onApplicationPreferencesStoreLayerValuesChanged(layer);
        }
    }
}
