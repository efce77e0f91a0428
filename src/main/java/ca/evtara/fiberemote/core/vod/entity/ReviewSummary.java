/*
 * Read-only view of a provider name and URL with separate critics and audience scores.
 */
package ca.evtara.fiberemote.core.vod.entity;

import java.io.Serializable;

public interface ReviewSummary extends Serializable {

    public ReviewScore getAudienceScore();
    
    public ReviewScore getCriticsScore();
    
    public String getProvider();
    
    public String getProviderUrl();

}
