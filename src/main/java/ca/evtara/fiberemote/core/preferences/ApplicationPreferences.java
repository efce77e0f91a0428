/*
 * Extends read-only and mutable preference access with observables for integer, string, boolean
 * and enum keys, a string key read as a list, and a boolean key read for the master TV account of
 * the session configurations emitted by a given observable; implementations must be Serializable.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.preferences.keys.BooleanApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.EnumApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.IntegerApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface ApplicationPreferences extends ReadOnlyApplicationPreferences, MutableApplicationPreferences, Serializable
{

    public SCRATCHObservable<Integer> observableValue(IntegerApplicationPreferenceKey key);

    public SCRATCHObservable<String> observableValue(StringApplicationPreferenceKey key);

    public SCRATCHObservable<Boolean> observableValue(BooleanApplicationPreferenceKey key);

    public <T extends Enum<?>> SCRATCHObservable<T> observableValue(EnumApplicationPreferenceKey<T> key);

    public SCRATCHObservable<List<String>> observableList(StringApplicationPreferenceKey key);

    public SCRATCHObservable<Boolean> observableValueForMasterTvAccount(BooleanApplicationPreferenceKey key, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable);
}
