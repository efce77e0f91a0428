/*
 * Result carrying full detail: description, duration, image, production year, providers, video
 * size and a continue-enjoying entry.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import java.util.List;

public interface VoiceSearchResultDetailed extends VoiceSearchResult {
    VoiceSearchContinueEnjoying getContinueEnjoying();

    String getDescription();

    Long getDuration();

    VoiceSearchImage getImage();

    Integer getProductionYear();

    List<String> getProviders();

    Integer getVideoHeight();

    Integer getVideoWidth();


}
