/*
 * Binary operations on operand values that are already evaluated, with each constant supplying
 * internalEvaluate. evaluate turns a wrong operand type into a ParseException at the operator's
 * index. AND and OR need Booleans, INCLUDE and EXCLUDE a Collection on the left, and the four
 * comparisons Integers on both sides, while EQUAL and NOT_EQUAL accept any objects.
 */
package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.parser.exception.ParseException;

import java.util.Collection;

/**
 * OperatorType is the list of logical operations that can be done between Native values passed in
 */
public enum OperatorType
{
    AND
    {
        boolean internalEvaluate(Object left, Object right)
        {
            // Both values were computed before this call, so the && only short-circuits on values
            // already in hand.
            return (Boolean)left && (Boolean)right;
        }
    },
    OR
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return (Boolean)left || (Boolean)right;
        }
    },
    EQUAL
    {
        boolean internalEvaluate(Object left, Object right)
        {
            // Uses equals, so mismatched types give false rather than an error: Integer 1 equals
            // neither the String '1' nor Boolean true.
            return left.equals(right);
        }
    },
    NOT_EQUAL
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return !left.equals(right);
        }
    },
    INCLUDE
    {
        boolean internalEvaluate(Object left, Object right)
        {
            // Tests the right value for membership in the left Collection; any other left type
            // fails the cast.
            return ((Collection) left).contains(right);
        }
    },
    EXCLUDE
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return !((Collection) left).contains(right);
        }
    },
    GREATER_THAN
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return (Integer) left > (Integer) right;
        }
    },
    GREATER_THAN_OR_EQUAL
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return (Integer) left >= (Integer) right;
        }
    },
    LESS_THAN
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return (Integer) left < (Integer) right;
        }
    },
    LESS_THAN_OR_EQUAL
    {
        boolean internalEvaluate(Object left, Object right)
        {
            return (Integer)left <= (Integer)right;
        }
    };

    abstract boolean internalEvaluate(Object leftOperand, Object rightOperand);

    /**
     * Compares the two operands inside of a BooleanExpression
     * @param leftOperand          The left operand
     * @param rightOperand         The right operand
     */
    boolean evaluate(Object leftOperand, Object rightOperand, int index) throws ParseException
    {
        // Only ClassCastException is converted, and the index lets the error point at the operator
        // in the source text.
        try
        {
            return internalEvaluate(leftOperand, rightOperand);
        }
        catch (ClassCastException cce)
        {
            throw new ParseException(cce, index);
        }
    }
}
