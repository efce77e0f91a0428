/*
 * Round-trips ids through composeIds and decomposeIds. Note the order of parts: composeIds takes
 * recording, receiver, extra, while decomposeIds yields receiver, recording, extra.
 */
package ca.evtara.fiberemote.core.pvr.decorators

import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils.composeIds
import ca.evtara.fiberemote.core.pvr.decorators.DecorateRecordingsConcatenateIdsUtils.decomposeIds
import org.junit.Assert.*
import org.junit.Test

class DecorateRecordingsConcatenateIdsUtilsTest {
    @Test
    fun composedIdsSplitBackIntoReceiverRecordingAndExtra() {
        assertEquals(listOf("box", "r1", "x"), decomposeIds(composeIds("r1", "box", "x")).toList())
        assertEquals(listOf("box", "r1", ""), decomposeIds(composeIds("r1", "box", "")).toList())
        // A null receiver leaves the recording id as it is. A bare id then decomposes with an
        // empty receiver and an empty extra part.
        assertEquals("r1", composeIds("r1", null, "x"))
        assertEquals(listOf("", "r1", ""), decomposeIds("r1").toList())
    }
}
