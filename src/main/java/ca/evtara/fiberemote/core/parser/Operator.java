package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.parser.exception.ParseException;

import com.dralanor.scratch.core.Validate;

/**
 * Operator is of {@link OperatorType} and compares on the Native value obtained from the Left / Right {@link Evaluable}
 */
public final class Operator extends Token
{
    private final OperatorType operatorType;

    /**
     * Creates a new operator
     * @param type                 The type of operator, see OperatorType for a list and their behavior
     */
    Operator(OperatorType type, int index)
    {
        super(index);
        this.operatorType = type;
    }

    /**
     * Evaluate the right and left operand using the current OperatorType
     * @param left                 Left operand
     * @param right                Right operand
     * @return the result of the comparison
     */
    boolean evaluate(Object left, Object right) throws ParseException
    {
        // Both operands must be non-null before OperatorType casts them. A wrong operand type
        // surfaces as ParseException at this operator's index.
        Validate.notNull(left);
        Validate.notNull(right);
        return this.operatorType.evaluate(left, right, getIndex());
    }
}
