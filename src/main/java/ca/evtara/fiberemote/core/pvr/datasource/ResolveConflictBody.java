/*
 * Read-only, serializable view of a conflict resolution carrying one solution id.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import java.io.Serializable;

public interface ResolveConflictBody extends Serializable {
    String solutionId();
}
