/*
 * Wraps another store layer and rewrites each int, boolean or string key so that it is scoped to
 * the current TV service and organization before the delegate reads it. The session state starts
 * unset and is replaced through onSessionUpdated. Each update notifies the registered listeners
 * that this layer's values may have changed, so they can read again. The listener list is owned by
 * this layer and is separate from the delegate's listeners.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;

class OrganizationAwareApplicationPreferenceStoreLayer implements ApplicationPreferenceStoreLayer
{
    private final SCRATCHRegisteredListeners<ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener> registeredListeners = new SCRATCHRegisteredListeners<ApplicationPreferenceStoreLayer.OnPreferenceStoreLayerValueChangedListener>();
    /**
     * With UNKNOWN, the helper's prefix is empty, so reads pass through under the plain key until
     * a session update sets a known service.
     */
    private TvService tvService = TvService.UNKNOWN;
    /**
     * Null means no organization. The helper then falls back to the key scoped only by TV service.
     */
    private AuthnzOrganization organization = null;
    private final ApplicationPreferenceStoreLayer delegateLayer;

    OrganizationAwareApplicationPreferenceStoreLayer(ApplicationPreferenceStoreLayer delegateLayer)
    {
        this.delegateLayer = delegateLayer;
    }

    /**
     * Both values are replaced and listeners are always notified, even when the new values equal
     * the old ones, because no comparison is made.
     */
    void onSessionUpdated(TvService tvService, AuthnzOrganization organization)
    {
        this.tvService = tvService;
        this.organization = organization;
        notifyListenersValueChanged();
    }

    private void notifyListenersValueChanged()
    {
        registeredListeners.notifyAllListeners(new CallbackGenerator(this));
    }

    @Override
    public String getName()
    {
        return "Organization aware: " + delegateLayer.getName();
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey key)
    {
        // For example, with a service whose getKey() is "Abc", an organization whose getKey() is
        // "Xy" and a key "foo", the delegate is asked for "tvService.abc.xy@foo". The delegate
        // gets a new key that keeps the original default.
        return delegateLayer.getInt(TvServiceAwareApplicationPreferenceHelper.integerApplicationPreferenceKeyForTvService(tvService, organization, key));
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey key)
    {
        return delegateLayer.getBoolean(TvServiceAwareApplicationPreferenceHelper.booleanApplicationPreferenceKeyForTvService(tvService, organization, key));
    }

    @Override
    public String getString(StringApplicationPreferenceKey key)
    {
        return delegateLayer.getString(TvServiceAwareApplicationPreferenceHelper.stringApplicationPreferenceKeyForTvService(tvService, organization, key));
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
     * Builds the per-listener callback that passes this layer to each listener when
     * notifyAllListeners runs.
     */
    private static class CallbackGenerator extends SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<OnPreferenceStoreLayerValueChangedListener, OrganizationAwareApplicationPreferenceStoreLayer>
    {

        public CallbackGenerator(OrganizationAwareApplicationPreferenceStoreLayer layer)
        {
            super(layer);
        }

        @Override
        protected void executeCallbackForListener(OnPreferenceStoreLayerValueChangedListener listener, OrganizationAwareApplicationPreferenceStoreLayer layer)
        {
            listener.onApplicationPreferencesStoreLayerValuesChanged(layer);
        }
    }
}
