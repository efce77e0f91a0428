/*
 * Read-only view of a test definition record: its name, unique id, description, note, createdIn
 * and deletedIn strings, and a screenshot-test flag.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

public interface TestDefinitionRecord {
    String createdIn();

    String deletedIn();

    String description();

    boolean isScreenshotTest();

    String name();

    String note();

    String uniqueId();

}
