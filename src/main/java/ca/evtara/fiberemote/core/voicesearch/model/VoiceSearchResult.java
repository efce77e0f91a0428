/*
 * Basic voice-search result: its id, name, type and the sources it is available on, extended by
 * VoiceSearchResultDetailed.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import java.util.List;

public interface VoiceSearchResult {

    List<VoiceSearchResultSource> getAvailableOn();

    UniversalAssetId getId();

    String getName();

    VoiceSearchResultType getType();

}
