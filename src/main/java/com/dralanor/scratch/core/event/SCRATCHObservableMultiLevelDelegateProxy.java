/*
 * Keeps one observable per priority level and forwards the proxy to the highest level that has
 * one. Slot 0 holds the default subject created in the constructor, and a Level with ordinal k
 * lives in slot k+1. Each set or clear writes its slot, then rescans the array from the top under
 * the array's lock and passes the result to the parent's setDelegate, which the public override
 * blocks.
 */
package com.dralanor.scratch.core.event;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Proxy qui conserve un delegate par niveau et relaie toujours le delegate du plus haut niveau défini.
 * Le niveau 0 contient la valeur par défaut.
 */
public class SCRATCHObservableMultiLevelDelegateProxy<T> extends SCRATCHObservableDelegateProxy<T> {

    /**
     * Only ordinal() is read, and it is shifted up by one so that levels sit above the default
     * slot.
     */
    public interface Level {
        public int ordinal();
    }

    private final SCRATCHObservable<T>[] delegateByLevel;


    @SuppressWarnings("unchecked")
    public SCRATCHObservableMultiLevelDelegateProxy(int levelCount, T initialValue) {
        super();

        // One extra slot holds the default: levelCount 3 gives length 4, so ordinals 0 to 2 map to
        // slots 1 to 3.
        this.delegateByLevel = new SCRATCHObservable[levelCount + 1];

        setDelegateForLevelOrdinal(0, SCRATCHObservables.behaviorSubject(initialValue).setName("default delegate"));
    }

    /**
     * A null value is ignored and leaves the level unchanged; removing a level goes through
     * clearValueForLevel.
     */
    public void setValueForLevel(Level level, T value) {
        if (value != null) {
            setDelegateForLevel(level, SCRATCHObservables.behaviorSubject(value).setName("delegate Level " + level));
        }
    }

    private void setDelegateForLevel(Level level, SCRATCHObservable<T> delegate) {
        setDelegateForLevelOrdinal(level.ordinal() + 1, delegate);
    }

    private void setDelegateForLevelOrdinal(int levelOrdinal, SCRATCHObservable<T> delegate) {
        Validate.isTrue(levelOrdinal >= 0, "Cannot be negative");
        Validate.isTrue(levelOrdinal < delegateByLevel.length, "Current level is higher than the number of level");

        SCRATCHObservable<T> highestLevelDelegate;
        synchronized (delegateByLevel) {
            delegateByLevel[levelOrdinal] = delegate;

            highestLevelDelegate = null;
            // Scans downward, so the first non-null slot is the highest one defined: with slots 0
            // and 2 filled, slot 2 wins, and clearing slot 2 falls back to slot 0.
            for (int i = delegateByLevel.length - 1; i >= 0; i--) {
                if (delegateByLevel[i] != null) {
                    highestLevelDelegate = delegateByLevel[i];
                    break;
                }
            }
        }

        // Runs outside the lock, and goes through super because this class's own setDelegate
        // override throws.
        super.setDelegate(highestLevelDelegate);
    }

    @Override
    public void setDelegate(SCRATCHObservable<T> delegate) {
        throw new RuntimeException("Not supported: use setDelegateForLevel instead");
    }

    public void clearValueForLevel(Level level) {
        setDelegateForLevel(level, null);
    }

    @Override
    protected void doDescribe(SCRATCHMutableJsonNode parentNode) {
        parentNode.set("name", getName());

        // Reports the array length, which includes the default slot, and adds an empty node for
        // each empty slot so that array positions match slot indexes.
        parentNode.set("levelCount", delegateByLevel.length);

        SCRATCHMutableJsonArray delegateByLevelNode = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (SCRATCHObservable<T> delegate : delegateByLevel) {
            SCRATCHMutableJsonNode subDelegateNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            if (delegate != null) {
                delegate.doDescribe(subDelegateNode);
            }
            delegateByLevelNode.add(subDelegateNode);
        }
        parentNode.set("delegateByLevel", delegateByLevelNode);

        super.doDescribe(parentNode);
    }
}
