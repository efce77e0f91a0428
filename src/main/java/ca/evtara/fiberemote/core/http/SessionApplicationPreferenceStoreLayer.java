/*
 * Builds an in-memory preference layer whose session-related keys hold placeholder tags instead of
 * real values. Each tag has the form "!!x-session-interceptor-<name>!!", which
 * SessionHttpRequestInterceptorUtils.getFormattedUrl later finds in a URL and replaces with data
 * from the current SessionConfiguration. The key names stored here must match the token names that
 * getReplacedToken switches on, or the placeholder resolves to an empty string.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.preferences.InMemoryApplicationPreferenceStoreLayer;
import ca.evtara.fiberemote.ticore.authentication.TvService;

public class SessionApplicationPreferenceStoreLayer extends InMemoryApplicationPreferenceStoreLayer {

	/**
	 * Fills the inherited values map; keys and tag names are identical, so a key "channelMap"
	 * holds "!!x-session-interceptor-channelMap!!".
	 */
	public SessionApplicationPreferenceStoreLayer(String tvAccountId) {
		super(tvAccountId);
                
		values.put("organization", buildSessionValueTag("organization"));
                values.put("tvAccount", buildSessionValueTag("tvAccount"));
                values.put("tvService", buildSessionValueTag("tvService"));
                values.put("tvServices", buildSessionValueTag("tvServices"));
                values.put("subscriptionToken", buildSessionValueTag("subscriptionToken"));
                values.put("vodSubscriptionTokens", buildSessionValueTag("vodSubscriptionTokens"));
                values.put("channelMap", buildSessionValueTag("channelMap"));
                values.put("channelMaps", buildSessionValueTag("channelMaps"));
                values.put("vodProviderMap", buildSessionValueTag("vodProviderMap"));
                values.put("vodProviderMaps", buildSessionValueTag("vodProviderMaps"));
                
                // Adds three per-service keys for each TvService, suffixed with its key, matching
                // the default branch of getReplacedToken.
                for(TvService tvService : TvService.values()) {
                    values.put("vodSubscriptionToken_" + tvService.getKey(), buildSessionValueTag("vodSubscriptionToken_" + tvService.getKey()));
                    values.put("channelMaps_" + tvService.getKey(), buildSessionValueTag("channelMaps_" + tvService.getKey()));
                    values.put("vodProviderMaps_" + tvService.getKey(), buildSessionValueTag("vodProviderMaps_" + tvService.getKey()));
                }
	}
        
        /**
         * The prefix here must stay equal to getSessionInterceptorPrefix and end with the same
         * "!!" closer the parser searches for.
         */
        public static String buildSessionValueTag(String tagName) {
            return "!!x-session-interceptor-" + tagName + "!!";
        }
}
