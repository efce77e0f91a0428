package ca.evtara.fiberemote.core.authentication.multifactor;

/*
Example:
{
    "access_token": "<access_token>",
    "refresh_token": "<refresh_token>"
}
 */
public interface MultiFactorTokens {

    /**
     * Accessor names match the JSON keys that MultiFactorTokensMapper reads and writes.
     */
    String access_token();

    String refresh_token();
}
