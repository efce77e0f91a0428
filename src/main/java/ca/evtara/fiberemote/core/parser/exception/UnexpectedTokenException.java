/*
 * Parse error naming the token found and the token expected, plus the position where the mismatch
 * occurred.
 */
package ca.evtara.fiberemote.core.parser.exception;

public class UnexpectedTokenException extends ParseException {
    public UnexpectedTokenException(final String token, final String expected, final int position) {
        super("Unexpected token '" + token + "'. Was expecting '" + expected + "'.", position);
    }
}
