/*
 * Boolean preference key with a fixed name and a primitive default, so the boxed default is never
 * null.
 */
package ca.evtara.fiberemote.core.preferences.keys.impl;

import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;

public class BooleanApplicationPreferenceKeyImpl extends BaseApplicationPreferenceKeyImpl<Boolean> implements BooleanApplicationPreferenceKey
{

    public BooleanApplicationPreferenceKeyImpl(String key, boolean defaultValue) 
    {
        super(key, defaultValue);
    }

}
