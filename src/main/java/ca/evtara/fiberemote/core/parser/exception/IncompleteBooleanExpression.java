/*
 * Parse error for a boolean expression that ends before it is complete, with its input position.
 */
package ca.evtara.fiberemote.core.parser.exception;

public class IncompleteBooleanExpression extends ParseException {
    public IncompleteBooleanExpression(final int position) {
        super("Incomplete boolean expression.", position);
    }
}
