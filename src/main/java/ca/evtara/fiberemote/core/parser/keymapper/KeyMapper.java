package ca.evtara.fiberemote.core.parser.keymapper;

/**
 * Abtract key mapper. KeyMapper is responsible for translating a configuration key into an
 * actual value defined by current context (user, device, etc..)
 *
 */
public abstract class KeyMapper  {
    protected final String key;

    KeyMapper(final String key) {
        this.key = key;
    }

    /**
     * The result type varies by subclass, and several subclasses return null for unrecognised
     * keys.
     */
    public abstract Object map();
}
