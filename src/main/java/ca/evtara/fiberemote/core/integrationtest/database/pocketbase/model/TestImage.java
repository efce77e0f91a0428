/*
 * Read-only accessor view of an image record's six string fields.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface TestImage
{

    String contrastUrl();

    String diffUrl();

    String name();

    String status();

    String url();

    String usedReferenceUrl();
}
