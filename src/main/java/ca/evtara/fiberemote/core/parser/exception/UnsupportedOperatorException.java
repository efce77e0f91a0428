/*
 * Parse error that quotes an operator string that is not supported and reports its input position.
 */
package ca.evtara.fiberemote.core.parser.exception;

public class UnsupportedOperatorException extends ParseException {
    public UnsupportedOperatorException(final String operator, final int position) {
        super("Unsupported operator '" + operator + "'.", position);
    }
}
