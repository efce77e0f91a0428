/*
 * String preference key with a fixed name and a default that may be null, returned for every
 * language.
 */
package ca.evtara.fiberemote.core.preferences.keys.impl;

import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

public class StringApplicationPreferenceKeyImpl extends BaseApplicationPreferenceKeyImpl<String> implements StringApplicationPreferenceKey
{

    public StringApplicationPreferenceKeyImpl(String key, String defaultValue) 
    {
        super(key, defaultValue);
    }

}
