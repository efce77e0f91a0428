/*
 * Parse error that quotes a literal which could not be recognized and reports its input position.
 */
package ca.evtara.fiberemote.core.parser.exception;

public class UnrecognizedLiteralException extends ParseException {
    public UnrecognizedLiteralException(final String literal, final int position) {
        super("Unrecognized literal '" + literal + "'.", position);
    }
}
