package ca.evtara.fiberemote.search

import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Turns a detailed voice search result into the artwork string used to display it.
 */
interface ResultHandler {
    /**
     * Returns a String containing the artwork used to represent the search result item.
     */
    fun getArtwork(voiceSearchResult: VoiceSearchResultDetailed, subscriptionManager: SCRATCHSubscriptionManager) : String
}
