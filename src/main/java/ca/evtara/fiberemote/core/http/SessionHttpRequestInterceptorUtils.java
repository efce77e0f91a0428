/*
 * Resolves session placeholder tags inside a URL string into values taken from a
 * SessionConfiguration. getFormattedUrl scans for the prefix, cuts out the token name up to the
 * closing "!!", and asks getReplacedToken for its text; tokens name either the master account's
 * value or a comma-joined list over all merged accounts, optionally filtered by one TvService.
 * Lists are built by repeated concat through appendSeparatorIfValueIsNotEmpty. Channel maps are
 * URI-encoded as path segments; the other values are inserted as returned.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvService;

import com.dralanor.scratch.core.http.SCRATCHURIEncoder;
import com.dralanor.scratch.core.http.SCRATCHUriComponent;

public final class SessionHttpRequestInterceptorUtils {
    
    /**
     * Example: "a/!!x-session-interceptor-tvAccount!!/b" becomes "a/" + the master account id +
     * "/b". Text outside tags is copied unchanged and any number of tags is replaced in one pass.
     */
    public static String getFormattedUrl(String rawUrl, final SessionConfiguration sessionConfiguration) {
        StringBuilder formattedUrl = new StringBuilder();
        int currentStartIndex = 0;
        int nextOpenTagIndex;

        // Each search starts after the previous tag, so a replacement value is never scanned
        // again.
        while ((nextOpenTagIndex = rawUrl.indexOf(getSessionInterceptorPrefix(),currentStartIndex)) >= 0) {
            formattedUrl.append(rawUrl, currentStartIndex, nextOpenTagIndex);
            
            // Moves past the prefix so currentStartIndex now points at the first character of the
            // token name.
            currentStartIndex = nextOpenTagIndex + getSessionInterceptorPrefix().length();
            
            String replacedValue;
            nextOpenTagIndex = rawUrl.indexOf("!!", currentStartIndex);
            // No closing "!!": the rest of the URL is taken as the token and scanning ends after
            // it.
            if(nextOpenTagIndex < 0) {
                replacedValue = rawUrl.substring(currentStartIndex);
                currentStartIndex = rawUrl.length();
            }
            else {
                replacedValue = rawUrl.substring(currentStartIndex, nextOpenTagIndex);
                // Skips the two closing characters so the next copy starts right after the tag.
                currentStartIndex = nextOpenTagIndex + 2;
            }
            
            formattedUrl.append(getReplacedToken(replacedValue, sessionConfiguration));
        }
        
        // Copies the trailing text after the last tag, or the whole URL when no tag was found.
        formattedUrl.append(rawUrl.substring(currentStartIndex));
        return formattedUrl.toString();
    }
    
    /**
     * Maps a token name to its value. Names not matched here or in the per-service loop fall
     * through the switch to the empty-string return.
     */
    private static String getReplacedToken(String token, SessionConfiguration sessionConfiguration) {
        switch(token) {
            case "organization": {
                // "organization" and "tvService" both resolve to the master account's service key.
                return sessionConfiguration.getMasterTvAccount().getTvService().getKey();
            }
            case "tvAccount": {
                return sessionConfiguration.getMasterTvAccount().getTvAccountId();
            }
                
            case "tvService": {
                return sessionConfiguration.getMasterTvAccount().getTvService().getKey();
            }
            
            case "subscriptionToken": {
                return getVodSubscriptionTokenForMasterTvAccount(sessionConfiguration);
            }
            case "channelMap": {
                return getChannelMapForMasterTvAccount(sessionConfiguration);
            }
            case "vodProviderMap": {
                return getVodProviderMapForMasterTvAccount(sessionConfiguration);
            }
                
            case "tvServices": {
                return getTvServiceForAllTvAccounts(sessionConfiguration);
            }
                
            case "vodSubscriptionTokens": {
                return getVodSubscriptionTokenForAllTvAccounts(sessionConfiguration);
            }
            case "channelMaps": {
                return getChannelMapForAllTvAccounts(sessionConfiguration);
            }
            case "vodProviderMaps": {
                return getVodProviderMapForAllTvAccounts(sessionConfiguration);
            }
                
            // Tries each TvService's suffixed names; the first one equal to the token decides
            // which filtered list is returned.
            default: {
                for(TvService tvService : TvService.values()) {
                    String tvServiceKey = tvService.getKey();
                    if(token.equals("vodSubscriptionToken_" + tvServiceKey)) {
                        return getVodSubscriptionTokenForAllTvAccountsWithTvService(sessionConfiguration, tvService);
                    } else if(token.equals("channelMaps_" + tvServiceKey)) {
                        return getChannelMapForAllTvAccountsWithTvService(sessionConfiguration, tvService);
                    } else if(token.equals("vodProviderMaps_" + tvServiceKey)) {
                        return getVodProviderMapForAllTvAccountsWithTvService(sessionConfiguration, tvService);
                    }
                }
            }
        }
 
        return "";
    }
    
    /**
     * Example: merged services with keys "a" and "b" give "a,b"; no services give an empty string.
     */
    private static String getTvServiceForAllTvAccounts(SessionConfiguration sessionConfiguration) {
        String tvServicesString = "";
        for(TvService tvService : sessionConfiguration.getMergedTvAccount().getMergedTvServices()) {
            tvServicesString = appendSeparatorIfValueIsNotEmpty(tvServicesString).concat(tvService.getKey());
        }
        return tvServicesString;
    }
    
    private static String getVodSubscriptionTokenForMasterTvAccount(final SessionConfiguration sessionConfiguration) {
        return sessionConfiguration.getMasterTvAccount().getSubscriptionsToken();
    }
    
    private static String getVodSubscriptionTokenForAllTvAccounts(final SessionConfiguration sessionConfiguration) {
        String subscriptionTokenString = "";
        for(TvAccount tvAccount : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts()) {
            // The cast requires every merged account to be a SessionConfigurationTvAccount; any
            // other TvAccount throws ClassCastException.
            SessionConfigurationTvAccount sessionConfigTvAccount = (SessionConfigurationTvAccount) tvAccount;
            subscriptionTokenString = appendSeparatorIfValueIsNotEmpty(subscriptionTokenString).concat(sessionConfigTvAccount.getSubscriptionsToken());
        }
        return subscriptionTokenString;
    }
    
    private static String getChannelMapForMasterTvAccount(final SessionConfiguration sessionConfiguration) {
        // Encoded as a path segment so the channel map can be placed inside a URL path.
        return SCRATCHURIEncoder.encode(sessionConfiguration.getMasterTvAccount().getChannelMap(), SCRATCHUriComponent.PATH_SEGMENT);
    }
    
    private static String getChannelMapForAllTvAccounts(final SessionConfiguration sessionConfiguration) {
        String channelMapString = "";
        for(String channelMap : sessionConfiguration.getMergedTvAccount().getMergedChannelMaps()) {
            channelMapString = appendSeparatorIfValueIsNotEmpty(channelMapString).concat(SCRATCHURIEncoder.encode(channelMap, SCRATCHUriComponent.PATH_SEGMENT));
        }
        return channelMapString;
    }
    
    private static String getVodProviderMapForMasterTvAccount(final SessionConfiguration sessionConfiguration) {
        return sessionConfiguration.getMasterTvAccount().getVodProviderMap();
    }
    
    private static String getVodProviderMapForAllTvAccounts(final SessionConfiguration sessionConfiguration) {
        String vodProviderMapString = "";
        for(String vodProviderMap : sessionConfiguration.getMergedTvAccount().getMergedVodProviderMaps()) {
            // Unlike channel maps, provider maps are appended without URI encoding.
            vodProviderMapString = appendSeparatorIfValueIsNotEmpty(vodProviderMapString).concat(vodProviderMap);
        }
        return vodProviderMapString;
    }
    
    private static String getVodSubscriptionTokenForAllTvAccountsWithTvService(final SessionConfiguration sessionConfiguration, final TvService tvService) {
        String subscriptionTokenString = "";
        for(TvAccount tvAccount : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts()) {
            SessionConfigurationTvAccount sessionConfigTvAccount = (SessionConfigurationTvAccount) tvAccount;
            // Enum identity comparison; accounts of other services are skipped, so no match yields
            // an empty string.
            if(sessionConfigTvAccount.getTvService() == tvService) {
                subscriptionTokenString = appendSeparatorIfValueIsNotEmpty(subscriptionTokenString).concat(sessionConfigTvAccount.getSubscriptionsToken());
            }
        }
        return subscriptionTokenString;
    }
    
    private static String getChannelMapForAllTvAccountsWithTvService(final SessionConfiguration sessionConfiguration, final TvService tvService) {
        String channelMapString = "";
        for(TvAccount tvAccount : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts()) {
            SessionConfigurationTvAccount sessionConfigTvAccount = (SessionConfigurationTvAccount) tvAccount;
            if(sessionConfigTvAccount.getTvService() == tvService) {
                channelMapString = appendSeparatorIfValueIsNotEmpty(channelMapString).concat(SCRATCHURIEncoder.encode(sessionConfigTvAccount.getChannelMap(), SCRATCHUriComponent.PATH_SEGMENT));
            }
        }
        return channelMapString;
    }
    
    private static String getVodProviderMapForAllTvAccountsWithTvService(final SessionConfiguration sessionConfiguration, final TvService tvService) {
        String vodProviderMapString = "";
        for(TvAccount tvAccount : sessionConfiguration.getMergedTvAccount().getMergedTvAccounts()) {
            SessionConfigurationTvAccount sessionConfigTvAccount = (SessionConfigurationTvAccount) tvAccount;
            if(sessionConfigTvAccount.getTvService() == tvService) {
                vodProviderMapString = appendSeparatorIfValueIsNotEmpty(vodProviderMapString).concat(sessionConfigTvAccount.getVodProviderMap());
            }
        }
        return vodProviderMapString;
    }
    
    /**
     * A comma is added only once the accumulator holds text, so lists never start with a
     * separator.
     */
    private static String appendSeparatorIfValueIsNotEmpty(String value) {
        return (value.isEmpty()) ? value : value.concat(",");
    }

    /**
     * Must match the prefix used by SessionApplicationPreferenceStoreLayer.buildSessionValueTag.
     */
    public static String getSessionInterceptorPrefix() {
        return "!!x-session-interceptor-";
    }
}
