/*
 * Collects a PIN of at most four digits and announces it only on confirmation. The keypad calls
 * addDigit and removeDigit, which route through updatePin. Each change publishes the new length
 * rather than the digits. confirmLastEntry emits the whole PIN on newEnteredPin only when it has
 * exactly four digits. enteredPin and enteredPinUndo are plain fields shared by these methods,
 * with no synchronization.
 */
package ca.evtara.fiberemote.core.dynamic.ui.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaPinEntry;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHEvent;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class MetaPinEntryImpl extends MetaControlImpl implements MetaPinEntry
{
    /**
     * Only the length is exposed to observers, so a view can draw filled dots without seeing the
     * digits.
     */
    private final SCRATCHBehaviorSubject<Integer> enteredPinLength = SCRATCHObservables.behaviorSubject(0);

    private final SCRATCHEvent<String> newEnteredPinEvent = SCRATCHObservables.event();

    private final SCRATCHBehaviorSubject<Boolean> isInError = SCRATCHObservables.behaviorSubject(false);

    /**
     * Never null: it starts as "", setEnteredPin checks for null, and every update builds a new
     * string from it.
     */
    private String enteredPin = "";

    /**
     * Holds the PIN as it was before the latest change. updatePin sets it, while setEnteredPin and
     * confirmLastEntry reset it to the current PIN.
     */
    private String enteredPinUndo = "";

    public MetaPinEntryImpl(final String id)
    {
        super(id);
    }

    public MetaPinEntryImpl()
    {
        this(null);
    }

    @Override
    public MetaPinEntryImpl setIsVisible(final boolean isVisible)
    {
        return (MetaPinEntryImpl)super.setIsVisible(isVisible);
    }

    @Override
    public MetaPinEntryImpl setIsEnabled(final boolean isEnabled)
    {
        return (MetaPinEntryImpl)super.setIsEnabled(isEnabled);
    }

    public MetaPinEntryImpl setEnteredPin(final String oldPin)
    {
        // Validate.notNull's return value is stored, so a null PIN is rejected here before
        // length() could be called on it.
        this.enteredPin = Validate.notNull(oldPin);
        this.enteredPinUndo = this.enteredPin;
        enteredPinLength.notifyEventIfChanged(enteredPin.length());
        return this;
    }

    @Override
    public SCRATCHObservable<Integer> enteredPinLength()
    {
        return enteredPinLength;
    }

    @Override
    public SCRATCHObservable<Boolean> isInError()
    {
        return isInError;
    }

    @Override
    public void addDigit(final int digit)
    {
        // Guards that the digit is a single decimal digit, so appending it adds exactly one
        // character.
        Validate.isTrue(digit >= 0 && digit <= 9);

        final String newEnteredPin = enteredPin + digit;
        // Longer input is dropped silently. Example: with "1237", adding 5 gives "12375", whose
        // length 5 fails this test, so the PIN stays "1237".
        if (newEnteredPin.length() <= 4)
        {
            updatePin(newEnteredPin);
        }
    }

    @Override
    public void removeDigit()
    {
        // The local copy shadows the field, so the length check and substring use one consistent
        // value.
        final String enteredPin = this.enteredPin;
        final int enteredPinLength = enteredPin.length();
        // Removing from an empty PIN does nothing, so the length never goes below zero.
        if (enteredPinLength > 0)
        {
            updatePin(enteredPin.substring(0, enteredPinLength-1));
        }
    }

    private void updatePin(final String newPin)
    {
        // The old value is saved before it is overwritten, so the undo copy always trails the
        // current PIN by one change.
        enteredPinUndo = enteredPin;
        enteredPin = newPin;
        enteredPinLength.notifyEventIfChanged(enteredPin.length());
    }

    @Override
    public void confirmLastEntry()
    {
        // The undo copy is reset before the length check, so it is updated even when nothing is
        // emitted.
        enteredPinUndo = enteredPin;
        // Only a full four-digit PIN is emitted. Example: after 1, 2, 3, confirming emits nothing;
        // after a fourth digit it emits "1234".
        if (enteredPin.length() == 4)
        {
            // Uses notifyEventIfChanged, so confirming the same four digits twice in a row is
            // meant not to fire a second time.
            newEnteredPinEvent.notifyEventIfChanged(enteredPin);
        }
    }

    public SCRATCHObservable<String> newEnteredPin()
    {
        return newEnteredPinEvent;
    }

    @Override
    public String toString()
    {
        return "MetaPinEntryImpl{" + '}';
    }
}
