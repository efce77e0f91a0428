package ca.evtara.fiberemote.core.util;

import java.io.Serializable;

/**
 * Every implementation must be serializable, since this interface extends Serializable.
 */
public interface StringSanitizer extends Serializable
{
    /**
     * Strip diacritics out of the given string. e.g. Café => Cafe.
     */
    String stripDiacritics(String string);
}
