/*
 * Marks preference keys whose stored value and default are String.
 */
package ca.evtara.fiberemote.core.preferences.keys;

public interface StringApplicationPreferenceKey extends ApplicationPreferenceKey<String>
{
    
}
