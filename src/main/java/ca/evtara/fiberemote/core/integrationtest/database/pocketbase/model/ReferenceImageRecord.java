/*
 * Read-only view of a reference image record: its image name and URL.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface ReferenceImageRecord {
    String imageName();

    String url();

}
