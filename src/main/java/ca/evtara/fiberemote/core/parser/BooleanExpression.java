package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.parser.exception.IncompleteBooleanExpression;
import ca.evtara.fiberemote.core.parser.exception.ParseException;
import ca.evtara.fiberemote.core.parser.exception.UnexpectedTokenException;

/**
 * Expression built one token at a time, alternating operand, operator, operand.
 */
public final class BooleanExpression extends Token implements Evaluable {

    private Evaluable leftOperand;
    private Evaluable rightOperand;
    private Operator operator;

    BooleanExpression(int index) {
        this(index, null, null, null);
    }

    private BooleanExpression(int index, Evaluable leftOperand, Evaluable rightOperand, Operator operator) {
        super(index);
        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
        this.operator = operator;
    }

    /**
     * <p>Evaluate the value of {@link #leftOperand} based on the {@link #operator} and the {@link #rightOperand}.</p>
     * <p>Can evaluate in two different ways:</p>
     * <ul>
     *     <li>In unary expression, this expression has only {@link #leftOperand}:</li>
     *     <pre>b</pre>
     *     <li>In binary expression, this expression has {@link #leftOperand} with {@link #operator} and {@link #rightOperand}:</li>
     *     <pre>a AND b</pre>
     * </ul>
     *
     * @return the value of {@link #leftOperand} alone, or the result of {@link #operator} applied to both operands
     */
    @Override
    public Object evaluate() throws ParseException {
        // Unary case: a single operand with no operator evaluates to that operand's value.
        if (leftOperand != null && operator == null && rightOperand == null) {
            return leftOperand.evaluate();
        } else if (leftOperand != null && operator != null && rightOperand != null) {
            return operator.evaluate(leftOperand.evaluate(), rightOperand.evaluate());
        } else {
            // Any other combination, such as an operator with no right operand, is incomplete.
            throw new IncompleteBooleanExpression(getIndex());
        }
    }

    /**
     * Tokens must arrive as Evaluable, Operator, Evaluable; a token of the wrong kind for the next
     * slot throws UnexpectedTokenException.
     */
    void addToken(final Token token) throws ParseException {
        if (leftOperand == null) {
            if (token instanceof Evaluable) {
                leftOperand = (Evaluable) token;
                return;
            }
            throw new UnexpectedTokenException(token.getClass().getSimpleName(), Literal.class.getSimpleName() + " or " + BooleanExpression.class.getSimpleName(), token.getIndex());
        }
        if (operator == null) {
            if (token instanceof Operator) {
                operator = (Operator) token;
                return;
            }
            throw new UnexpectedTokenException(token.getClass().getSimpleName(), Operator.class.getSimpleName(), token.getIndex());
        }
        if (rightOperand == null) {
            if (token instanceof Evaluable) {
                rightOperand = (Evaluable) token;
                return;
            }
            throw new UnexpectedTokenException(token.getClass().getSimpleName(), Literal.class.getSimpleName() + " or " + BooleanExpression.class.getSimpleName(), token.getIndex());
        }
        // With all three slots full, the current expression folds into the left operand, so
        // evaluation runs left to right with no precedence: "a AND b OR c" becomes "(a AND b) OR
        // c". The folded expression takes this expression's index.
        leftOperand = new BooleanExpression(getIndex(), leftOperand, rightOperand, operator);
        rightOperand = null;
        operator = null;
        // The left slot is now filled, so the recursion places the token as the operator.
        addToken(token); // Apply the token to the folded expression
    }
}
