package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.parser.exception.ParseException;
import ca.evtara.fiberemote.core.parser.exception.UnrecognizedLiteralException;

/**
 * Literal is either a string key or an integer value from which the Native value will be obtained from using the specified {@link ExpressionMappingsProvider}.
 * Literal returns the Native value using the {@link ExpressionMappingsProvider#getObjectForKey(String)}
 */
public final class Literal extends Token implements Evaluable
{
    private final String key;
    private final ExpressionMappingsProvider mappingsProvider;
    private final boolean shouldBeMapped;

    private final Object result;

    /**
     * shouldBeMapped is true for unquoted literals. Quoted ones and the "false" added for '!' are
     * kept as text.
     */
    Literal(int index, String key, ExpressionMappingsProvider mappingsProvider, boolean shouldBeMapped)
    {
        super(index);
        this.key = key;
        this.mappingsProvider = mappingsProvider;
        this.shouldBeMapped = shouldBeMapped;

        // Constants are resolved once here and take precedence over mapping, so a key "true" or
        // "42" never reaches the provider.
        this.result = preEvaluate(key);
    }

    private static Object preEvaluate(String key)
    {
        // Case-insensitive, so "TRUE" and a quoted 'False' both give Booleans. Digit strings within
        // the int range give an Integer.
        String lowerCase = key.toLowerCase();
        if (lowerCase.equals("true"))
        {
            return true;
        }

        if (lowerCase.equals("false"))
        {
            return false;
        }

        if (StringUtils.isNumeric(key))
        {
            try
            {
                return Integer.parseInt(key);
            }
            catch (NumberFormatException e)
            {
                return null;
            }
        }

        return null;
    }

    public Object evaluate() throws ParseException
    {
        if (result != null)
        {
            return result;
        }

        if (shouldBeMapped)
        {
            // Looked up on every evaluation; a missing mapping fails at this literal's index.
            Object result = this.mappingsProvider.getObjectForKey(key);
            if (result == null)
            {
                throw new UnrecognizedLiteralException(key, getIndex());
            }

            return result;
        }

        // Unmapped, non-constant text is returned as a String.
        return key;
    }
}
