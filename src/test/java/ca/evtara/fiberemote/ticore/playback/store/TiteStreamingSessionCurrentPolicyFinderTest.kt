/*
 * Builds a session with two back-to-back one-hour policies, told apart by rating, and asks
 * findCurrentPolicy for the policy at several instants.
 */
package ca.evtara.fiberemote.ticore.playback.store

import ca.evtara.fiberemote.ticore.playback.model.StreamingSessionMapper
import com.dralanor.scratch.core.json.minimal.MinimalJsonParser
import com.dralanor.scratch.kompat.datetime.KompatInstant
import org.junit.Assert.*
import org.junit.Test

class TiteStreamingSessionCurrentPolicyFinderTest {
    private val session = StreamingSessionMapper.toObject(MinimalJsonParser().parse("""{"policies":[
        {"startTime":"2024-01-01T10:00:00Z","endTime":"2024-01-01T11:00:00Z","rating":"first","rights":{}},
        {"startTime":"2024-01-01T11:00:00Z","endTime":"2024-01-01T12:00:00Z","rating":"second","rights":{}}]}""").getObject())

    private fun ratingAt(iso: String) =
        TiteStreamingSessionCurrentPolicyFinder.findCurrentPolicy(session, KompatInstant.parse(iso)).rating()

    @Test
    fun thePolicyCoveringTheInstantWinsWithItsEndExcludedAndTheLastOneOtherwise() {
        assertEquals("first", ratingAt("2024-01-01T10:00:00Z"))
        assertEquals("first", ratingAt("2024-01-01T10:59:59Z"))
        // At 11:00 the first policy has ended and the second has begun, so a policy's end is
        // exclusive.
        assertEquals("second", ratingAt("2024-01-01T11:00:00Z"))
        // Before any policy starts, and after all of them end, the last policy is returned.
        assertEquals("second", ratingAt("2024-01-01T09:00:00Z"))
        assertEquals("second", ratingAt("2024-01-01T13:00:00Z"))
    }
}
