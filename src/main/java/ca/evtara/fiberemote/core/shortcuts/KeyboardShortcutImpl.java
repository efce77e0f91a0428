/*
 * Holds one keyboard shortcut as four mutable fields (modifier list, key code, press state and
 * repeat flag) and fills the unset ones with defaults. Values arrive through the setters or
 * through Builder, whose build() returns the object after running applyDefaults(). Equality and
 * hashing compare all four fields through the getters, so two shortcuts built with the same values
 * match.
 */
package ca.evtara.fiberemote.core.shortcuts;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderBoolean;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEnum;

import java.util.List;
import java.util.Map;

public class KeyboardShortcutImpl implements KeyboardShortcut {

    public KeyboardShortcutImpl() {}

    /**
     * These fields are package-private and stay unset until a setter or the Builder writes them,
     * so any of them may be null before applyDefaults() runs.
     */
    List<Modifier> modifiers;
    Keycode keyCode;
    State state;
    Boolean isRepeating;

    @Override
    public List<Modifier> getModifiers() {
        return modifiers;
    }

    @Override
    public Keycode getKeyCode() {
        return keyCode;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public Boolean isRepeating() {
        return isRepeating;
    }

    /**
     * Fills only the fields that are still null and returns this for chaining. keyCode has no
     * default and stays null if it was never set. Each default comes from a provider that is given
     * the target type and a metadata map; the map is empty for modifiers.
     */
    public KeyboardShortcutImpl applyDefaults() {
        {
            // Each block is braced so that defaultMetaData can be declared again in the next one.
            Map defaultMetaData = SCRATCHMapBuilder.builder().build();
            if (getModifiers() == null) {
                setModifiers(new SCRATCHDefaultProviderEmptyList().provide(List.class, defaultMetaData));
            }
        }

        {
            // The enum provider is asked for a State, with metadata whose value is PRESSED.
            Map defaultMetaData = SCRATCHMapBuilder.builder().and("value", "PRESSED").build();
            if (getState() == null) {
                setState(new SCRATCHDefaultProviderEnum().provide(State.class, defaultMetaData));
            }
        }

        {
            Map defaultMetaData = SCRATCHMapBuilder.builder().and("value", false).build();
            if (isRepeating() == null) {
                setIsRepeating(new SCRATCHDefaultProviderBoolean().provide(Boolean.class, defaultMetaData));
            }
        }

        return this;
    }

    public void setIsRepeating(Boolean isRepeating) {
        this.isRepeating = isRepeating;
    }

    public void setKeyCode(Keycode keyCode) {
        this.keyCode = keyCode;
    }

    public void setModifiers(List<Modifier> modifiers) {
        this.modifiers = modifiers;
    }

    public void setState(State state) {
        this.state = state;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each Builder owns a single instance. build() returns that same object, so values set on the
     * builder after build() change the shortcut already returned, and a second build() yields the
     * identical reference.
     */
    public static class Builder {

        private final KeyboardShortcutImpl instance = new KeyboardShortcutImpl();

        public Builder modifiers(List<Modifier> modifiers) {
            this.instance.setModifiers(modifiers);
            return this;
        }

        public Builder keyCode(Keycode keyCode) {
            this.instance.setKeyCode(keyCode);
            return this;
        }

        public Builder state(State state) {
            this.instance.setState(state);
            return this;
        }

        public Builder isRepeating(Boolean isRepeating) {
            this.instance.setIsRepeating(isRepeating);
            return this;
        }

        public KeyboardShortcutImpl build() {
            return this.instance.applyDefaults();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because of the getClass() comparison, an instance never equals a subclass or another
        // KeyboardShortcut implementation, even when the fields are equal.
        if (o == null || getClass() != o.getClass()) return false;

        KeyboardShortcut that = (KeyboardShortcut) o;

        if (getModifiers() != null ? !getModifiers().equals(that.getModifiers()) : that.getModifiers() != null) return false;
        if (getKeyCode() != null ? !getKeyCode().equals(that.getKeyCode()) : that.getKeyCode() != null) return false;
        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null) return false;
        return !(isRepeating() != null ? !isRepeating().equals(that.isRepeating()) : that.isRepeating() != null);
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals() using a multiplier of 31, with a null field
        // counting as 0. With all four fields null the result is 0.
        int result = getModifiers() != null ? getModifiers().hashCode() : 0;
        result = 31 * result + (getKeyCode() != null ? getKeyCode().hashCode() : 0);
        result = 31 * result + (getState() != null ? getState().hashCode() : 0);
        result = 31 * result + (isRepeating() != null ? isRepeating().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KeyboardShortcut{" +
                "modifiers=" + modifiers +
                ", keyCode=" + keyCode +
                ", state=" + state +
                ", isRepeating=" + isRepeating +
                '}';
    }
}
