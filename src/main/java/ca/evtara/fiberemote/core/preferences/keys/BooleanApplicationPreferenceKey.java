/*
 * Marks preference keys whose stored value and default are Boolean.
 */
package ca.evtara.fiberemote.core.preferences.keys;

public interface BooleanApplicationPreferenceKey extends ApplicationPreferenceKey<Boolean>
{
    
}
