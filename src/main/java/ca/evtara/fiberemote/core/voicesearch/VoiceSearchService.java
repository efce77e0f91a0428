/*
 * Runs a spoken query and publishes the matching detailed results as an observable list;
 * implementations are serializable.
 */
package ca.evtara.fiberemote.core.voicesearch;

import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface VoiceSearchService extends Serializable {

    SCRATCHObservable<List<VoiceSearchResultDetailed>> search(String query);
}
