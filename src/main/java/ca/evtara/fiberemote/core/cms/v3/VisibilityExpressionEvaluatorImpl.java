/*
 * Evaluates visibility expressions with an ExpressionParser built over the expression mappings
 * service from the application service factory. Blank expressions and expressions that fail with a
 * ParseException both count as visible, and each parse failure is logged with the expression text.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.parser.ExpressionMappingsProvider;
import ca.evtara.fiberemote.core.parser.ExpressionParser;
import ca.evtara.fiberemote.core.parser.exception.ParseException;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

public class VisibilityExpressionEvaluatorImpl implements VisibilityExpressionEvaluator
{
    
    public static VisibilityExpressionEvaluatorImpl newInstance(final ApplicationServiceFactory applicationServiceFactory)
    {
        return new VisibilityExpressionEvaluatorImpl(applicationServiceFactory.provideExpressionMappingsService());
    }

    private final ExpressionParser expressionParser;

    private VisibilityExpressionEvaluatorImpl(ExpressionMappingsProvider expressionMappingsProvider)
    {
        this.expressionParser = new ExpressionParser(expressionMappingsProvider);
    }

    @Override
    public boolean evaluate(String expression)
    {
        // The default of true serves both the blank case and the parse-failure path, since the
        // catch leaves it unchanged.
        boolean shouldBeVisible = true;
        if (StringUtils.isNotBlank(expression))
        {
            try
            {
                shouldBeVisible = expressionParser.parse(expression);
            }
            catch (ParseException e)
            {
                // The ParseException is logged and not rethrown, so callers such as a stream
                // mapping get true instead of an exception. Other exception types are not caught
                // here.
                LoggerFactory.withName(getClass()).build().e(e, "Error parsing visibility expression: %s", expression);
            }
        }
        return shouldBeVisible;
    }

}
