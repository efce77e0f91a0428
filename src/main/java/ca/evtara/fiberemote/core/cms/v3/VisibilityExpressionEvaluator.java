/*
 * Contract for deciding whether content is visible from an expression string.
 */
package ca.evtara.fiberemote.core.cms.v3;

public interface VisibilityExpressionEvaluator
{
    boolean evaluate(String expression);
}
