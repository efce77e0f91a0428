package ca.evtara.fiberemote.core.voicesearch.connector;

import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

/**
 * A connector that dispatches our query on the voiceSearch API,
 * using the "/search" path with the "q" and "lang" parameters.
 */
public interface VoiceSearchConnector {
    /**
     * The locale argument is sent as the "lang" query parameter; ctoken, tvAccount and udid are
     * sent as request headers.
     */
    SCRATCHOperation<List<VoiceSearchResultDetailed>> search(String searchQuery, String locale, String ctoken, String tvAccount, String udid);
}
