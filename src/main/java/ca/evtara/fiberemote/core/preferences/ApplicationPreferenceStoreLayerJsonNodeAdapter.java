/*
 * Serves one named preference layer backed by a JSON node, converting its string values to
 * integers and booleans. It returns null whenever this layer holds no usable value, so the lookup
 * can move to another layer. Each key is looked up first under the configured prefix plus its
 * name, then under the plain name. Replacing the node through setJsonNode notifies every
 * registered listener with this layer.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.util.IntParser;
import ca.evtara.fiberemote.ticore.event.movetoscratch.SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHRegisteredListeners;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class ApplicationPreferenceStoreLayerJsonNodeAdapter implements ApplicationPreferenceStoreLayer
{
    /**
     * Null results mean the value is absent or unusable in this layer, as the interface contract
     * requires.
     */
    private static final Boolean NOT_DEFINED_BOOLEAN_VALUE = null;
    private static final Integer NOT_DEFINED_INTEGER_VALUE = null;

    private final SCRATCHRegisteredListeners<OnPreferenceStoreLayerValueChangedListener> registeredListeners =
            new SCRATCHRegisteredListeners<OnPreferenceStoreLayerValueChangedListener>();

    private final String name;
    /**
     * Not final because setJsonNode swaps it at runtime.
     */
    private SCRATCHJsonNode jsonNode;
    private final String prefixToConsiderWithinBootstrap;

    public ApplicationPreferenceStoreLayerJsonNodeAdapter(String name, SCRATCHJsonNode jsonNode, String prefixToConsiderWithinBootstrap)
    {
        this.name = name;
        this.jsonNode = jsonNode;
        this.prefixToConsiderWithinBootstrap = prefixToConsiderWithinBootstrap;
    }

    public void setJsonNode(SCRATCHJsonNode jsonNode)
    {
        this.jsonNode = Validate.notNull(jsonNode);
        // Listeners are notified after the swap, so any value they read back comes from the new
        // node.
        this.registeredListeners.notifyAllListeners(new CallbackGenerator(this));
    }

    @Override
    public String toString()
    {
        return this.getName();
    }

    @Override
    public Integer getInt(IntegerApplicationPreferenceKey key)
    {
        String valueAsString = getValueWithPrefixConsideration(key);
        if (valueAsString != null)
        {
            // Integer.MIN_VALUE marks an unparsable string, so text such as "abc" gives null; a
            // stored value equal to Integer.MIN_VALUE also gives null.
            final int intValue = IntParser.strToIntWithDefault(valueAsString, Integer.MIN_VALUE);
            if (intValue != Integer.MIN_VALUE)
            {
                return intValue;
            }
        }
        return NOT_DEFINED_INTEGER_VALUE;
    }

    @Override
    public Boolean getBoolean(BooleanApplicationPreferenceKey key)
    {
        String valueAsString = getValueWithPrefixConsideration(key);
        if (valueAsString != null)
        {
            // Only the exact lowercase strings match, so "TRUE", "1" or "yes" give null.
            if ("true".equals(valueAsString))
            {
                return true;
            }
            if ("false".equals(valueAsString))
            {
                return false;
            }
            else
            {
                return NOT_DEFINED_BOOLEAN_VALUE;
            }
        }
        return NOT_DEFINED_BOOLEAN_VALUE;
    }

    @Override
    public String getString(StringApplicationPreferenceKey key)
    {
        return getValueWithPrefixConsideration(key);
    }

    private String getValueWithPrefixConsideration(ApplicationPreferenceKey<?> key)
    {
        // When the prefix is null the concatenation still builds a key, but the null check below
        // skips it. For a prefix "tv." and key "volume", "tv.volume" is tried before "volume".
        String prefixKey = prefixToConsiderWithinBootstrap + key.getKey();
        // Read once into a local so both the property check and the read use the same node even if
        // setJsonNode runs in between.
        SCRATCHJsonNode jsonNode = this.jsonNode;
        if ((prefixToConsiderWithinBootstrap != null) && (jsonNode.hasProperty(prefixKey)))
        {
            return jsonNode.getString(prefixKey);
        }
        else
        {
            if (jsonNode.hasProperty(key.getKey()))
            {
                return jsonNode.getString(key.getKey());
            }
        }
        return null;
    }

    @Override
    public void registerOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener)
    {
        registeredListeners.add(listener);
    }

    @Override
    public void unregisterOnPreferenceChangeListener(OnPreferenceStoreLayerValueChangedListener listener)
    {
        registeredListeners.remove(listener);
    }

    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Passes the adapter that changed to each listener's callback.
     */
    private static class CallbackGenerator extends SCRATCHRegisteredListenersCallbackGeneratorWithWeakParent<OnPreferenceStoreLayerValueChangedListener, ApplicationPreferenceStoreLayerJsonNodeAdapter>
    {

        public CallbackGenerator(ApplicationPreferenceStoreLayerJsonNodeAdapter parent)
        {
            super(parent);
        }

        @Override
        protected void executeCallbackForListener(OnPreferenceStoreLayerValueChangedListener listener, ApplicationPreferenceStoreLayerJsonNodeAdapter store)
        {
            listener.onApplicationPreferencesStoreLayerValuesChanged(store);
        }

    }
}
