/*
 * Checks that parsed versions compare part by part as numbers, with missing parts counting as
 * zero, and that short versions print padded to three parts.
 */
package ca.evtara.fiberemote.core.semver

import org.junit.Assert.*
import org.junit.Test

class SemVerTest {
    @Test
    fun versionsCompareNumericallyPartByPartAndPrintPadded() {
        assertTrue(SemVer.parse("1.10") > SemVer.parse("1.9.5"))
        assertTrue(SemVer.parse("2.1.0.1") > SemVer.parse("2.1"))
        assertEquals(0, SemVer.parse("2.1").compareTo(SemVer.parse("2.1.0")))
        assertEquals("2.1.0", SemVer.parse("2.1").toString())
        // A part that is not a number is read as zero.
        assertEquals("3.0.7", SemVer.parse("3.beta.7").toString())
    }
}
