/*
 * Builds token resolvers that recognise four fixed delimiter pairs around tokens and get their
 * values from the given TokenProvider.
 */
package ca.evtara.fiberemote.core.preferences;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import java.util.List;

public final class GlobalTokenResolver
{
    /**
     * Each entry pairs an opening marker with a closing marker, for example "${" and "}".
     */
    public static final List<TokenResolver.Delimiter> ALL_DELIMITERS = TiCollectionsUtils.listOf
            (
                    new TokenResolver.Delimiter("#", "#"),
                    new TokenResolver.Delimiter("${", "}"),
                    new TokenResolver.Delimiter("{", "}"),
                    new TokenResolver.Delimiter("~~", "~~")
            );

    public static TokenResolver createGlobalTokenResolver(TokenResolver.TokenProvider tokenProvider)
    {
        return new TokenResolver(ALL_DELIMITERS, tokenProvider);
    }
}
