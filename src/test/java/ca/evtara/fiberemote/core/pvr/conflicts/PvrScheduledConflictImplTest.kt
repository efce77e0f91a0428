/*
 * Checks that PvrScheduledConflictImpl has no solutionId until a solution is set. It then answers
 * the third constructor string for KEEP_NEW and the fourth for KEEP_OLD, and the conflict id is
 * unaffected.
 */
package ca.evtara.fiberemote.core.pvr.conflicts

import org.junit.Assert.*
import org.junit.Test

class PvrScheduledConflictImplTest {
    @Test
    fun chosenSolutionDecidesTheSolutionIdSentToResolveTheConflict() {
        // Arguments in order: null, no old titles, the conflict id, the id sent for KEEP_NEW, the
        // id sent for KEEP_OLD.
        val conflict = PvrScheduledConflictImpl(null, emptyList(), "conflict-1", "remove-id", "keep-id")
        assertNull(conflict.solutionId)
        assertTrue(conflict.oldTitles.isEmpty())

        conflict.solution = PvrScheduledConflict.Solution.KEEP_NEW
        assertEquals("remove-id", conflict.solutionId)
        conflict.solution = PvrScheduledConflict.Solution.KEEP_OLD
        assertEquals("keep-id", conflict.solutionId)
        assertEquals("conflict-1", conflict.conflictId)
    }
}
