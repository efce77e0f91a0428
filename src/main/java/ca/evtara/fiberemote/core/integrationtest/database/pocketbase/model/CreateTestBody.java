/*
 * Read-only accessors for a test record to create: four strings and an int index.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model;

/**
 * Model: Create Test Body.
 */
public interface CreateTestBody {
    int index();

    String name();

    String run();

    String status();

    String testDefinitionUniqueId();
}
