/*
 * Tells whether a new session configuration matches the current one, both in its merged TV account
 * data and in the enabled state of every feature. It returns false at the first difference found.
 */
package ca.evtara.fiberemote.core.authentication.impl.login;

import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.ticore.Feature;

public class SessionConfigurationComparator {

    public static boolean sessionConfigurationsHaveSameSubscriptionsAndFeatures(SessionConfiguration currentSessionConfiguration, SessionConfiguration newSessionConfiguration) {
        // With no current configuration or no merged account there is nothing to match, so the new
        // configuration is reported as different.
        if ((currentSessionConfiguration == null) || (currentSessionConfiguration.getMergedTvAccount() == null)) {
            return false;
        }
        
        MergedTvAccount mergedTvAccount1 = currentSessionConfiguration.getMergedTvAccount();
        MergedTvAccount mergedTvAccount2 = newSessionConfiguration.getMergedTvAccount();
                
        // Each merged collection is compared with its own equals, in the order ids, services,
        // channel maps, call signs, then VOD provider maps.
        if (!mergedTvAccount2.getMergedTvAccountIds().equals(mergedTvAccount1.getMergedTvAccountIds())) {
            return false;
        }

        // Check services
        if (!mergedTvAccount2.getMergedTvServices().equals(mergedTvAccount1.getMergedTvServices())) {
            return false;
        }
        
        // Check channelMaps
        if (!mergedTvAccount2.getMergedChannelMaps().equals(mergedTvAccount1.getMergedChannelMaps())) {
            return false;
        }
        
        // Check subscribedCallSigns
        if (!mergedTvAccount2.getMergedSubscribedCallSigns().equals(mergedTvAccount1.getMergedSubscribedCallSigns())) {
            return false;
        }
        
        // Check VOD provider maps
        if (!mergedTvAccount2.getMergedVodProviderMaps().equals(mergedTvAccount1.getMergedVodProviderMaps())) {
            return false;
        }
              
        // check features 
        for (Feature feature : Feature.values()) {
            if (newSessionConfiguration.isFeatureEnabled(feature) != currentSessionConfiguration.isFeatureEnabled(feature)) {
                return false;
            }
        }
        return true;
    }
    
}
