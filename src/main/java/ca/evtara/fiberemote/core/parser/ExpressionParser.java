/*
 * Evaluates a boolean expression string in one left-to-right pass and caches each Boolean result
 * by expression text. Each character either adds a Literal or Operator token to the
 * BooleanExpression on top of a private stack, or pushes a nested BooleanExpression, which is
 * first added as a token of its parent. After the pass only the root may remain on the stack, and
 * its evaluate result must be a Boolean. At the start of each parse the cache is emptied if the
 * mappings provider reports a different version.
 */
package ca.evtara.fiberemote.core.parser;

import ca.evtara.fiberemote.core.parser.exception.ParseException;
import ca.evtara.fiberemote.core.parser.exception.UnsupportedCharacterException;
import ca.evtara.fiberemote.core.parser.exception.UnsupportedOperatorException;

import com.dralanor.scratch.core.Validate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ExpressionParser builds a BooleanExpression composed of Evaluable ({@link Literal}, {@link Operator}) using the provided ExpressionMappingsProvider
 *
 * Parsing an expression uses 4 steps:
 *  1. Tokenize the characters to Token
 *  2. Build a BooleanExpression with Token
 *  3. Evaluate the BooleanExpression (which itself uses the specified Operator)
 *  4. Key Literal are turned into Native using the specified ExpressionMappingsProvider
 */
public final class ExpressionParser
{
    private final ExpressionMappingsProvider mappingsProvider;
    /**
     * Only successful parses are stored, so an expression that fails is parsed and thrown again on
     * every call.
     */
    private final Map<String, Boolean> resultCache = new ConcurrentHashMap<String, Boolean>();
    /**
     * Compared with the provider's version at the start of each parse; on a mismatch it takes the
     * new value and resultCache is emptied.
     */
    private int mappingsProviderVersion = 0;

    public ExpressionParser(ExpressionMappingsProvider mappingsProvider)
    {
        Validate.notNull(mappingsProvider);

        this.mappingsProvider = mappingsProvider;
    }

    /**
     * Returns the expression's Boolean value or throws ParseException carrying the index of the
     * offending character. A null expression fails at the cache lookup with NullPointerException,
     * since ConcurrentHashMap rejects null keys.
     */
    public boolean parse(String expression) throws ParseException
    {
        // Runs before the lookup so a result computed under older mappings is not returned.
        validateMappingVersion();

        Boolean cachedResult = resultCache.get(expression);
        if (cachedResult != null)
        {
            return cachedResult;
        }

        // The root stays at the bottom for the whole pass; the size checks below keep it from
        // being popped.
        BooleanExpression rootExpression = new BooleanExpression(0);
        Stack stack = new Stack();
        stack.push(rootExpression);

        // Set after && or || when the right operand is a comparison; the group pushed for it is
        // closed at the next ')', &&, || or the end of input.
        boolean isLogicalOrWaitingToClose = false;
        // Number of open '!(' groups, each of which pushed an extra wrapper that must be popped
        // along with its ')'.
        int logicalNotParenthesisCount = 0;
        int i = 0;
        // The comparison group is opened at the first literal after the operator, not at the
        // operator, so whitespace stays outside it.
        boolean canPushNewExpression = false;
        while (i < expression.length())
        {
            char c = expression.charAt(i);
            switch (c)
            {
                case '(':
                    pushNewExpression(stack, i);
                    break;
                case ')':
                    // With only the root on the stack, this ')' has no opening partner.
                    if (stack.size() <= 1)
                    {
                        throw new ParseException("No matching opening parenthesis.", i);
                    }
                    stack.pop();
                    // When a comparison group is pending, the pop above closed it and this one
                    // closes the parenthesised expression: for '(a && b == c)' the stack goes
                    // root,P,E to root,P to root.
                    if (isLogicalOrWaitingToClose && stack.size() > 1)
                    {
                        stack.pop();
                        isLogicalOrWaitingToClose = false;
                    }
                    // If this ')' matches a '(' directly preceded by '!', the wrapper holding
                    // 'false == (...)' is popped too: for '!(a)' the stack goes root,E,F to root,E
                    // to root.
                    if (logicalNotParenthesisCount > 0 && shouldPopNotExpression(i, expression))
                    {
                        stack.pop();
                        logicalNotParenthesisCount--;
                    }
                    break;
                case '+':
                    stack.peek().addToken(new Operator(OperatorType.INCLUDE, i));
                    break;
                case '-':
                    stack.peek().addToken(new Operator(OperatorType.EXCLUDE, i));
                    break;
                case '&':
                    int secondAndOperatorIndex = i + 1;
                    // A single '&' is rejected at its own index.
                    if (!isCharacterAtIndex('&', secondAndOperatorIndex, expression))
                    {
                        throw new UnsupportedOperatorException("" + c, i);
                    }
                    // A pending group from an earlier && or || ends here, so in 'a && b == c && d'
                    // only 'b == c' is grouped.
                    if (isLogicalOrWaitingToClose && stack.size() > 1)
                    {
                        stack.pop();
                        isLogicalOrWaitingToClose = false;
                    }
                    stack.peek().addToken(new Operator(OperatorType.AND, i));
                    // The look-ahead starts after the second '&' and reports whether the right
                    // operand is a comparison that needs its own group.
                    if (shouldPushExpression(secondAndOperatorIndex, expression))
                    {
                        isLogicalOrWaitingToClose = true;
                        canPushNewExpression = true;
                    }
                    // Leaves i on the second '&'; the loop's i++ moves past it.
                    i = secondAndOperatorIndex;
                    break;
                case '|':
                    final int secondOrOperatorIndex = i + 1;
                    if (!isCharacterAtIndex('|', secondOrOperatorIndex, expression))
                    {
                        throw new UnsupportedOperatorException("" + c, i);
                    }
                    if (isLogicalOrWaitingToClose && stack.size() > 1)
                    {
                        stack.pop();
                        isLogicalOrWaitingToClose = false;
                    }
                    // For logical or with a parenthesis, we use a special case to avoid adding an unnecessary super expression
                    // i.e. (a | b | c)
                    // without this, it would be ((a | b) | c)
                    if (shouldPushExpression(secondOrOperatorIndex, expression))
                    {
                        isLogicalOrWaitingToClose = true;
                        canPushNewExpression = true;
                    }

                    stack.peek().addToken(new Operator(OperatorType.OR, i));
                    i = secondOrOperatorIndex;
                    break;
                case '!':
                    int nextIdx = i + 1;
                    // '!=' is NOT_EQUAL; any other '!' negates by rewriting its operand as 'false
                    // == operand'.
                    if (isCharacterAtIndex('=', nextIdx, expression))
                    {
                        stack.peek().addToken(new Operator(OperatorType.NOT_EQUAL, i));
                        i = i + 1;
                    }
                    else
                    {
                        // '!(' gets a wrapper at the '!' index, and the following '(' nests inside
                        // it as [false, ==, (...)]. Any push still pending from && or || is
                        // dropped, so the literal inside is not grouped again.
                        if (isCharacterAtIndex('(', nextIdx, expression))
                        {
                            pushNewExpression(stack, i);
                            logicalNotParenthesisCount++;
                            canPushNewExpression = false;
                        }
                        stack.peek().addToken(new Literal(i, "false", mappingsProvider, false));
                        stack.peek().addToken(new Operator(OperatorType.EQUAL, i));
                    }
                    break;
                case '=':
                    // '=' and '==' give the same operator; a second '=' is skipped.
                    stack.peek().addToken(new Operator(OperatorType.EQUAL, i));
                    if (isCharacterAtIndex('=', i + 1, expression))
                    {
                        i = i + 1;
                    }
                    break;
                case '>':
                    int ltOrEqualIdx = i + 1;
                    // '>=' consumes both characters, while a lone '>' is GREATER_THAN; '<' below
                    // follows the same pattern.
                    if (isCharacterAtIndex('=', ltOrEqualIdx, expression))
                    {
                        stack.peek().addToken(new Operator(OperatorType.GREATER_THAN_OR_EQUAL, i));
                        i = i + 1;
                    }
                    else
                    {
                        stack.peek().addToken(new Operator(OperatorType.GREATER_THAN, i));
                    }
                    break;
                case '<':
                    int gtOrEqualIdx = i + 1;
                    if (isCharacterAtIndex('=', gtOrEqualIdx, expression))
                    {
                        stack.peek().addToken(new Operator(OperatorType.LESS_THAN_OR_EQUAL, i));
                        i = i + 1;
                    }
                    else
                    {
                        stack.peek().addToken(new Operator(OperatorType.LESS_THAN, i));
                    }
                    break;
                case '\'':
                    // The value runs to the next quote or the end of input, and the checks reject
                    // an empty value or a missing closing quote. For 'ab' at i=0 the closing quote
                    // must sit at 0+2+1=3, and i ends at 3 before the loop's i++.
                    String quotedValue = readQuotedLiteral(expression, i);
                    if (quotedValue == null || quotedValue.length() < 1
                            || !isCharacterAtIndex('\'', i + quotedValue.length() + 1, expression))
                    {
                        throw new ParseException("No matching quote.", i);
                    }

                    // Quoted values skip the mappings provider and evaluate as themselves unless
                    // they read as true, false or an int.
                    stack.peek().addToken(new Literal(i, quotedValue, mappingsProvider, false));
                    i = i + quotedValue.length() + 1;
                    break;
                default:
                    if (isSupportedWhitespace(c))
                    {
                        break;
                    }

                    if (!isSupportedLiteralCharacter(c))
                    {
                        throw new UnsupportedCharacterException(c, i);
                    }

                    // Opens the comparison group deferred from && or ||; only unquoted literals
                    // reach this branch.
                    if (canPushNewExpression)
                    {
                        pushNewExpression(stack, i);
                        canPushNewExpression = false;
                    }

                    // Takes the longest run of literal characters and leaves i on its last one:
                    // for 'ab c' at i=0, i becomes 1 and the loop moves it to 2.
                    String value = readLiteral(expression, i);
                    stack.peek().addToken(new Literal(i, value, mappingsProvider, true));
                    i = i + value.length() - 1;
            }
            i++;
        }

        // The input ended inside a pending comparison group, as in 'a && b == c'.
        if (isLogicalOrWaitingToClose && stack.size() > 1)
        {
            stack.pop();
        }

        // With a '!(' group still counted, the ')' check is repeated against the final character
        // and at most one wrapper is popped.
        if (logicalNotParenthesisCount > 0 && shouldPopNotExpression(expression.length() - 1, expression))
        {
            stack.pop();
        }


        BooleanExpression firstExpression = stack.peek();
        // Anything above the root is an unclosed group; '((a' leaves two, giving 'Missing 2
        // closing parentheses.' at index 1.
        if (stack.size() > 1)
        {
            throw new ParseException("Missing " + (stack.size() - 1) + " closing parentheses.", firstExpression.getIndex());
        }

        // A non-Boolean result is rejected and not cached.
        Object result = firstExpression.evaluate();
        if (result instanceof Boolean)
        {
            Boolean booleanResult = (Boolean) result;
            resultCache.put(expression, booleanResult);
            return booleanResult;
        }

        throw new ParseException("Not a boolean expression.", firstExpression.getIndex());
    }

    /**
     * Scans forward from index + 1 and returns true at the first depth-0 '=', including the '=' of
     * '!='. It returns false at a depth-0 '&' or '|', a '!' not followed by '=', a ')' that closes
     * the enclosing group, or the end of input. So 'a && b == c' gives true, while 'a && b && c'
     * and 'a && b > c' give false.
     */
    private boolean shouldPushExpression(int index, String expression)
    {
        int parenthesisCount = 0;
        for (int i = index + 1; i < expression.length(); ++i)
        {
            char c = expression.charAt(i);
            switch (c)
            {
                case '!':
                    if (!isCharacterAtIndex('=', i + 1, expression))
                    {
                        return false;
                    }
                    break;
                case '(':
                    parenthesisCount++;
                    break;
                case ')':
                    parenthesisCount--;
                    if (parenthesisCount < 0)
                    {
                        return false;
                    }
                    break;
                case '=':
                    if (parenthesisCount == 0)
                    {
                        return true;
                    }
                    break;
                case '&':
                case '|':
                    if (parenthesisCount == 0)
                    {
                        return false;
                    }
            }
        }
        return false;
    }

    /**
     * Treats startIndex as a ')' and walks left from depth 1 to its matching '('. It then reports
     * whether a '!' sits just before that '(', and returns false if no match is found. For '!(a)'
     * with startIndex 3, it reaches '(' at 1 and checks index 0.
     */
    private boolean shouldPopNotExpression(int startIndex, String expression)
    {
        int parenthesisCount = 1;
        for (int i = startIndex - 1; i >= 0; i--)
        {
            char c = expression.charAt(i);
            if (c == '(')
            {
                parenthesisCount--;
                if (parenthesisCount == 0)
                {
                    return isCharacterAtIndex('!', i - 1, expression);
                }
            }
            else if (c == ')')
            {
                parenthesisCount++;
            }
        }
        return false;
    }

    private static String readLiteral(String s, int offset)
    {
        int consumed = offset;
        while (consumed < s.length() && isSupportedLiteralCharacter(s.charAt(consumed)))
        {
            consumed++;
        }
        return s.substring(offset, consumed);
    }

    /**
     * Returns the text after the opening quote up to, not including, the next quote, or up to the
     * end of input; the caller detects a missing closing quote.
     */
    private static String readQuotedLiteral(String s, int offset)
    {
        int consumed = offset + 1;
        while (consumed < s.length() && s.charAt(consumed) != '\'')
        {
            consumed++;
        }
        return s.substring(offset + 1, consumed);
    }

    /**
     * Linking the child into its parent before pushing means a later pop only returns control to
     * the parent and keeps the tree whole.
     */
    private void pushNewExpression(final Stack stack, final int index) throws ParseException
    {
            final BooleanExpression expression = new BooleanExpression(index);
            stack.peek().addToken(expression);
            stack.push(expression);
    }

    private void validateMappingVersion()
    {
        if (mappingsProvider.getVersion() != mappingsProviderVersion)
        {
            mappingsProviderVersion = mappingsProvider.getVersion();
            resultCache.clear();
        }
    }

    /**
     * Returns false past the end of the string, which lets callers look one character ahead
     * without a length check.
     */
    private static boolean isCharacterAtIndex(char character, int index, String expression)
    {
        return (index < expression.length() && expression.charAt(index) == character);
    }

    /**
     * Literal characters are ASCII letters, digits, '_', ',', ':' and '?'; any other non-operator,
     * non-whitespace character raises UnsupportedCharacterException.
     */
    private static boolean isSupportedLiteralCharacter(char value)
    {
        return isLetter(value) || isNumber(value) || isSupportedSpecialCharacter(value);
    }

    private static boolean isLetter(char character)
    {
        return (character >= 'a' && character <= 'z') || (character >= 'A' && character <= 'Z');
    }

    private static boolean isNumber(char character)
    {
        return character >= '0' && character <= '9';
    }

    private static boolean isSupportedSpecialCharacter(char c)
    {
        final String supportedSpecialCharacters = "_,:?";
        return supportedSpecialCharacters.indexOf(c) >= 0;
    }

    private static boolean isSupportedWhitespace(char c)
    {
        final String supportedWhitespaces = " \n\t\r";
        return supportedWhitespaces.indexOf(c) >= 0;
    }

    /**
     * A list-backed stack whose peek and pop throw IndexOutOfBoundsException when empty.
     */
    private static class Stack
    {
        private final List<BooleanExpression> list = new ArrayList<BooleanExpression>();

        public void push(BooleanExpression expression)
        {
            list.add(expression);
        }

        public BooleanExpression peek()
        {
            return list.get(size() - 1);
        }

        public void pop()
        {
            list.remove(size() - 1);
        }

        public int size()
        {
            return list.size();
        }
    }
}
