package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

/**
 * Represents a layer of preference values where the value of any of the preference will be searched for. If not found,
 * it instructs to ask for the value to super layer.
 */
public interface ApplicationPreferenceStoreLayer
{

    /**
     * Receives the layer whose values changed, so one listener can serve several layers. The JSON
     * adapter calls it after its node is replaced.
     */
    public interface OnPreferenceStoreLayerValueChangedListener
    {
        /**
         * Called after the new values are in place, so reading from the layer here returns the new
         * values.
         */
        public void onApplicationPreferencesStoreLayerValuesChanged(ApplicationPreferenceStoreLayer applicationPreferenceStoreLayer);
    }

    /**
     * Returns the integer value for the given preference key.
     *
     * @return the integer value for the given preference key, or null if the value is not present in this layer.
     */
    public Integer getInt(IntegerApplicationPreferenceKey key);

    /**
     * Returns the boolean value for the given preference key.
     *
     * @return the boolean value for the given preference key, or null if the value is not present in this layer.
     */
    public Boolean getBoolean(BooleanApplicationPreferenceKey key);

    /**
     * Returns the string value for the given preference key.
     *
     * @return the string value for the given preference key, or null if the value is not present in this layer.
     */
    public String getString(StringApplicationPreferenceKey key);

    /**
     * This method allows registering the given {@link OnPreferenceStoreLayerValueChangedListener} to be notified when this
     * store layer value changes.
     * @param listener to be added.
     */
    public void registerOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener);

    /**
     * This method allows un-registering the given {@link OnPreferenceStoreLayerValueChangedListener}.
     * @param listener to be removed.
     */
    public void unregisterOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener);

    /**
     * Returns the name of the preference store layer
     * @return the name of the preference store layer.
     */
    public String getName();
}
