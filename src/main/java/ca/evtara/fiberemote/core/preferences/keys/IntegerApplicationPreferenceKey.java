/*
 * Marks preference keys whose stored value and default are Integer.
 */
package ca.evtara.fiberemote.core.preferences.keys;

public interface IntegerApplicationPreferenceKey extends ApplicationPreferenceKey<Integer>
{
    
}
