/*
 * Parses a streaming session from JSON with StreamingSessionMapper and checks a few decoded
 * fields. It then writes the session back out and parses that again, and the result must compare
 * equal. A truncated document must fail in the parser.
 */
package ca.evtara.fiberemote.ticore.playback.model

import com.dralanor.scratch.core.json.SCRATCHJsonParserException
import com.dralanor.scratch.core.json.minimal.MinimalJsonParser
import org.junit.Assert.*
import org.junit.Test

class StreamingSessionMapperTest {
    private val parser = MinimalJsonParser()

    private val json = """{"streamingId":"s-1","bookmark":42,"tbrPackage":true,"playableStartOffset":-5,
        "npvrAssetStartTime":"2024-03-15T20:00:00-0400","timeshiftingType":"RESTART",
        "policies":[{"startTime":"2024-03-16T00:00:00.000Z","endTime":"2024-03-16T00:30:00.250+01:00",
          "advisories":["V","L"],"rights":{"companion":[3,5]},"restrictions":{"bitrate":[]},
          "playToken":"t\"ok\u00e9\n"}]}"""

    @Test
    fun readsTheSessionAndWritesJsonThatReadsBackEqual() {
        val session = StreamingSessionMapper.toObject(parser.parse(json).getObject())
        val policy = session.policies().single()

        assertEquals(TimeshiftingType.RESTART, session.timeShiftingType())
        // 20:00 at -0400 is 00:00 UTC, the same instant as the policy's start.
        assertEquals(policy.startTime(), session.npvrAssetStartTime())
        // The end is 00:30:00.250 at +01:00, which is 23:30:00.250 UTC the day before, so the span
        // is 30 minutes plus 250 ms minus an hour: -1,799,750 ms.
        assertEquals(30 * 60 * 1000L + 250 - 3600 * 1000L,
            policy.endTime().toEpochMilliseconds() - policy.startTime().toEpochMilliseconds())
        assertEquals(listOf("V", "L"), policy.advisories())
        assertEquals("t\"oké\n", policy.playToken())

        val written = StreamingSessionMapper.fromObject(session).toString()
        assertEquals(session, StreamingSessionMapper.toObject(parser.parse(written).getObject()))
    }

    @Test
    fun malformedJsonIsAParserError() {
        assertThrows(SCRATCHJsonParserException::class.java) { parser.parse("""{"streamingId":""").getObject() }
    }
}
