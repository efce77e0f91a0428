/*
 * Integer preference key with a fixed name and a primitive default, so the boxed default is never
 * null.
 */
package ca.evtara.fiberemote.core.preferences.keys.impl;

import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;

public class IntegerApplicationPreferenceKeyImpl extends BaseApplicationPreferenceKeyImpl<Integer> implements IntegerApplicationPreferenceKey
{

    public IntegerApplicationPreferenceKeyImpl(String key, int defaultValue) 
    {
        super(key, defaultValue);
    }

}
