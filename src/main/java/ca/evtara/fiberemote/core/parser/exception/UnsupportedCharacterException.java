/*
 * Parse error that quotes one unsupported character in its message and reports its input position.
 */
package ca.evtara.fiberemote.core.parser.exception;

public class UnsupportedCharacterException extends ParseException {
    public UnsupportedCharacterException(final char character, final int position) {
        super("Unsupported character '" + character + "'.", position);
    }
}
