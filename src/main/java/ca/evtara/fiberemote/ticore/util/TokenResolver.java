/*
 * Replaces delimited token names in a string with values from a provider chain. replaceTokens runs
 * one pass per delimiter pair in list order, and each pass feeds its output to the next. Each pass
 * copies the text between tokens and substitutes each token's value. A value that itself contains
 * the current opening marker is resolved recursively, with a shared set of names under resolution
 * that cuts cycles. Builder assembles the delimiters and a composite provider that asks its
 * delegates in order.
 */
package ca.evtara.fiberemote.ticore.util;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TokenResolver
{

    public static class Delimiter
    {
        public static List<Delimiter> createListFromSeparatorPair(String opening, String closing)
        {
            Delimiter delimiter = new Delimiter(opening, closing);
            List<Delimiter> result = new ArrayList<>();
            result.add(delimiter);
            return result;
        }

        private final String opening;
        private final String closing;

        public Delimiter(String opening, String closing)
        {
            this.opening = opening;
            this.closing = closing;
        }

        public String getClosing()
        {
            return closing;
        }

        public String getOpening()
        {
            return opening;
        }
    }

    public interface TokenProvider
    {
        String getTokenValue(String token);
    }

    public static class CompositeTokenProvider implements TokenProvider
    {
        private final List<TokenProvider> delegates;

        private CompositeTokenProvider()
        {
            delegates = new ArrayList<>();
        }

        /**
         * Asks the delegates in insertion order and returns the first non-null, non-empty value.
         * If none has one, it returns an empty string, never null.
         */
        @Override
        public String getTokenValue(String token)
        {
            String tempValue;
            for (TokenProvider delegate : delegates)
            {
                tempValue = delegate.getTokenValue(token);
                if (tempValue != null && !tempValue.isEmpty())
                {
                    return tempValue;
                }
            }
            return "";
        }

        private void append(TokenProvider tokenProvider)
        {
            delegates.add(tokenProvider);
        }

        /**
         * Delegates are appended in argument order, which sets their priority in getTokenValue.
         */
        public static TokenProvider from(TokenProvider... delegates)
        {
            CompositeTokenProvider result = new CompositeTokenProvider();
            for (TokenProvider delegate : delegates)
            {
                result.append(delegate);
            }
            return result;
        }
    }

    public static class Builder
    {
        private final List<Delimiter> delimiterList;
        private final CompositeTokenProvider compositeTokenProvider;

        /**
         * The given provider becomes the first delegate, so providers added later only answer when
         * it returns null or empty.
         */
        public Builder(List<Delimiter> delimiterList, TokenProvider tokenProvider)
        {
            this.delimiterList = TiCollectionsUtils.copyOfList(delimiterList);
            this.compositeTokenProvider = new CompositeTokenProvider();
            this.compositeTokenProvider.append(tokenProvider);
        }

        /**
         * Reuses an existing resolver's delimiters and puts its provider first in a new composite.
         */
        public static Builder from(TokenResolver tokenResolver)
        {
            return new TokenResolver.Builder(tokenResolver.delimiterList,
                                               tokenResolver.tokenProvider);
        }

        public Builder addTokenProvider(TokenProvider tokenProvider)
        {
            compositeTokenProvider.append(tokenProvider);
            return this;
        }

        public TokenResolver build()
        {
            return new TokenResolver(this.delimiterList, this.compositeTokenProvider);
        }
    }

    public static class TokenProviderMapAdapter implements TokenProvider
    {
        private final Map<String, String> tokenMaps;

        public TokenProviderMapAdapter(Map<String, String> tokenMaps)
        {
            this.tokenMaps = tokenMaps;
        }

        @Override
        public String getTokenValue(String token)
        {
            // Returns null for an absent key. The resolver turns that into an empty string, and a
            // composite skips it.
            return this.tokenMaps.get(token);
        }
    }

    private final List<Delimiter> delimiterList;
    private final TokenProvider tokenProvider;

    public TokenResolver(List<Delimiter> delimiterList, TokenProvider tokenProvider)
    {
        this.delimiterList = delimiterList;
        this.tokenProvider = tokenProvider;
    }

    public String replaceTokens(String url)
    {
        return replaceTokens(url, null);
    }

    /**
     * Values inserted in an earlier pass are scanned by later passes, so a value containing
     * another delimiter's token is expanded there.
     */
    private String replaceTokens(String url, Set<String> remappedTokenHasHistory)
    {
        String result = url;
        for (Delimiter delimiter : delimiterList)
        {
            result = replaceForAToken(result, remappedTokenHasHistory, delimiter.getOpening(), delimiter.getClosing());
        }
        return result;
    }

    /**
     * Example with markers { and } and x mapped to 1: "a{x}b" copies "a", reads the name x,
     * appends 1, then copies "b", giving "a1b". A token with no closing marker takes the rest of
     * the string as its name, so "a{x" becomes "a1".
     */
    private String replaceForAToken(String url, Set<String> remappedTokenHasHistory, String startToken, String endToken)
    {
        StringBuilder result = new StringBuilder();

        int sINTY, eINTY, index = 0;
        String tokenName;
        while ((sINTY = url.indexOf(startToken, index)) >= 0)
        {
            result.append(url, index, sINTY);
            eINTY = url.indexOf(endToken, sINTY + startToken.length());
            if (eINTY < 0)
            {
                tokenName = url.substring(sINTY + startToken.length());
                index = url.length();
            }
            else
            {
                tokenName = url.substring(sINTY + startToken.length(), eINTY);
                index = eINTY + endToken.length();
            }
            String tokenValue = getTokenValue(tokenName, remappedTokenHasHistory, startToken);

            result.append(tokenValue);
        }
        // Copies the tail after the last token, or the whole string when no opening marker occurs.
        result.append(url.substring(index));
        return result.toString();
    }

    /**
     * A name already in the history set returns empty, which stops a cycle. Example: a maps to {b}
     * and b maps to {a}. Resolving {a} adds a, expands {b}, adds b, meets {a} again and yields
     * empty. Each name is removed after its recursion, so a later sibling with the same name still
     * expands.
     */
    private String getTokenValue(String tokenName, Set<String> remappedTokenHasHistory, String startToken)
    {
        if (infiniteLoopTokenReplacementDetected(tokenName, remappedTokenHasHistory))
        {
            return "";
        }
        String tokenValue = tokenProvider.getTokenValue(tokenName);
        if (tokenValue == null)
        {
            return "";
        }
        // Only the current opening marker triggers recursion, but the recursive call runs every
        // delimiter pass over the value.
        if (containsToken(tokenValue, startToken))
        {
            if (remappedTokenHasHistory == null)
            {
                remappedTokenHasHistory = new HashSet<>();
            }
            remappedTokenHasHistory.add(tokenName);
            String resolvedValue = replaceTokens(tokenValue, remappedTokenHasHistory);
            remappedTokenHasHistory.remove(tokenName);
            return resolvedValue;
        }
        return tokenValue;
    }

    private boolean infiniteLoopTokenReplacementDetected(String tokenName, Set<String> previouslyVisitedTokens)
    {
        return previouslyVisitedTokens != null && previouslyVisitedTokens.contains(tokenName);
    }

    private boolean containsToken(String str, String marker)
    {
        return (str.contains(marker));
    }

    /**
     * Wraps the name in '#' characters, so id gives #id#.
     */
    public static String createToken(String metadata)
    {
        return '#' + metadata + '#';
    }

}
