/*
 * Contract for a named preference key that supplies a default value, optionally chosen per
 * Language.
 */
package ca.evtara.fiberemote.core.preferences.keys;

import ca.evtara.fiberemote.ticore.locale.Language;

import java.io.Serializable;

public interface ApplicationPreferenceKey<T> extends Serializable
{
    String getKey();
    
    T getDefaultValue();
    T getDefaultValue(Language language);
}
