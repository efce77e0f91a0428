/*
 * Keeps a set of strings for each TV account, stored as a sorted ";"-separated string under a
 * per-account preference key derived from the base key. The constructor subscribes to the account
 * id observable. For each id, UpdateTvAccountAndValues records the id and subscribes to that
 * account's preference, and UpdateValues parses the raw strings it emits into the behavior
 * subject. Mutators build a new set from the subject's last value, push it to the subject and
 * write it under the current account's key. Account switches, subject updates and reads of the
 * last value all run under one shared lock.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl implements MutableSetAdapterFromTvAccountStringApplicationPreferences {
    /**
     * Shared by the mutators, the sync readers and both nested consumers, so that an account
     * switch cannot interleave with a read-modify-write of the set.
     */
    private final Object lock = new Object();
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();
    private final ApplicationPreferences applicationPreferences;
    /**
     * Seeded with an empty set so getLastResult has a value before the first account's preference
     * arrives.
     */
    private final SCRATCHBehaviorSubject<Set<String>> values = SCRATCHObservables.behaviorSubject(Collections.<String>emptySet());
    private final StringApplicationPreferenceKey key;
    /**
     * Replaced with the null-safe account id each time the account observable emits. Mutators
     * write under the key for whichever id is current.
     */
    private String tvAccountId = "";

    public MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl(final SCRATCHObservable<String> observableTvAccountId,
                                                                          ApplicationPreferences applicationPreferences, StringApplicationPreferenceKey key) {
        this.applicationPreferences = applicationPreferences;
        this.key = key;
        // The consumer receives each id, a subscription manager and this instance. The nested
        // classes are static and take the instance as an argument rather than capturing it.
        observableTvAccountId.subscribeWithChildSubscriptionManager(subscriptionManager, this, new UpdateTvAccountAndValues());
    }

    @Override
    public void add(String string) {
        synchronized (lock) {
            final String tvAccountId = this.tvAccountId;
            // Copies the last emitted set so the subject's current value is not modified in place.
            // Example: last {a,b}, add "c" gives {a,b,c}, stored as "a;b;c".
            final Set<String> newValues = new HashSet<String>(this.values.getLastResult());
            newValues.add(string);
            updateValues(newValues, tvAccountId);
        }
    }

    @Override
    public void replace(String string) {
        synchronized (lock) {
            // Previous contents are dropped. Example: {a,b} with replace("x") becomes {x}, stored
            // as "x".
            final Set<String> newValues = new HashSet<String>();
            newValues.add(string);
            updateValues(newValues, this.tvAccountId);
        }
    }

    @Override
    public void remove(String string) {
        synchronized (lock) {
            final String tvAccountId = this.tvAccountId;
            final Set<String> newValues = new HashSet<String>(this.values.getLastResult());
            newValues.remove(string);
            updateValues(newValues, tvAccountId);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            updateValues(Collections.<String>emptySet(), this.tvAccountId);
        }
    }

    @Override
    public Set<String> valuesSync() {
        synchronized (lock) {
            return TiCollectionsUtils.copyOfSet(this.values.getLastResult());
        }
    }

    @Override
    public boolean containsSync(String string) {
        synchronized (lock) {
            return this.values.getLastResult().contains(string);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> contains(String string) {
        // Derived from the subject, so it emits only when membership of this string flips.
        return values.map(SCRATCHMappers.contains(string)).distinctUntilChanged();
    }

    @Override
    public SCRATCHObservable<Boolean> isEmpty() {
        return values.map(SCRATCHMappers.isEmpty()).distinctUntilChanged();
    }

    private void updateValues(final Set<String> newValues, String tvAccountId) {
        // The subject is notified before the write. UpdateValues also uses notifyEventIfChanged,
        // so if the stored value comes back through the preference observable, the equal parsed
        // set does not emit again.
        values.notifyEventIfChanged(newValues);
        final List<String> listValues = new ArrayList<String>(newValues);
        // Sorting gives the same stored string whatever the HashSet order. Example: {c,a,b} is
        // stored as "a;b;c".
        Collections.sort(listValues);
        final String newRawValue = StringUtils.joinStrings(listValues, ";");
        // The key is derived from the account id passed in, which the callers read under the lock.
        applicationPreferences.putString(FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(key, tvAccountId), newRawValue);
    }

    @Override
    public SCRATCHObservable<Set<String>> values() {
        return values;
    }

    private static class UpdateTvAccountAndValues implements SCRATCHConsumer3<String, SCRATCHSubscriptionManager, MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl> {
        @Override
        public void accept(final String tvAccountId, SCRATCHSubscriptionManager subscriptionManager, final MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl mutable) {
            synchronized (mutable.lock) {
                mutable.tvAccountId = StringUtils.nullSafe(tvAccountId);
                final StringApplicationPreferenceKey keyForTvAccount = FonseApplicationPreferenceKeys.getOrCreateKeyForTvAccount(mutable.key, tvAccountId);
                // The subscription for this account's key is registered on the manager that
                // arrived with this id.
                mutable.applicationPreferences.observableValue(keyForTvAccount).subscribe(subscriptionManager, mutable, new UpdateValues());
            }
        }

        private static class UpdateValues implements SCRATCHConsumer2<String, MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl> {
            @Override
            public void accept(String rawStringValue, MutableSetAdapterFromTvAccountStringApplicationPreferencesImpl mutable) {
                synchronized (mutable.lock) {
                    // Splits on ";", the same separator updateValues joins with.
                    mutable.values.notifyEventIfChanged(StringUtils.convertRawStringToSet(rawStringValue, ";"));
                }
            }
        }
    }
}
