/*
 * Read-only view of a reference image list response: a total item count and the records.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

import java.util.List;

public interface ReferenceImageResponse {
    int totalItems();

    List<ReferenceImageRecord> items();

}
