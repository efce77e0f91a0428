/*
 * Compares the test definitions stored in the database with the tests that can run now and works
 * out which records must be written to bring them in line. findMissingTestDefinitions returns new
 * records for runnable tests whose unique id has no stored record, stamped with the given version
 * as their creation version. findTestDefinitionsToUpdate walks the stored records: one with no
 * runnable test is marked deleted in that version unless already marked, and one whose name,
 * description or screenshot flag differs, or that still carries a deleted marker, is rewritten
 * from its runnable test. Matching is by unique id with linear scans, so a call costs about
 * runnable × stored comparisons.
 */
package ca.evtara.fiberemote.core.integrationtest.database.pocketbase;

import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecord;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecordImpl;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecordWithId;
import ca.evtara.fiberemote.core.integrationtest.database.pocketbase.model.TestDefinitionRecordWithIdImpl;
import ca.evtara.fiberemote.core.integrationtest.screenshot.BaseScreenshotTest;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class DatabaseUpdaterHelper
{
    private DatabaseUpdaterHelper()
    {
    }

    public static List<TestDefinitionRecord> findMissingTestDefinitions(List<TestDefinitionRecordWithId> existingTestDefinitions, List<RunnableIntegrationTest> runnableTests, String version)
    {
        List<TestDefinitionRecord> newTestDefinitions = new ArrayList<>();

        for (RunnableIntegrationTest runnableTest : runnableTests)
        {
            // Any stored record with the same unique id, deleted or not, means no new record is
            // made; a stored record marked deleted is handled by findTestDefinitionsToUpdate
            // instead.
            TestDefinitionRecord testDefinitionWithUniqueId = getTestDefinitionWithUniqueId(existingTestDefinitions, runnableTest.uniqueId());
            if (testDefinitionWithUniqueId == null)
            {
                // Example: runnable tests A and B with only A stored yields one record for B, with
                // createdIn set to version and the screenshot flag true if B is any
                // BaseScreenshotTest subclass.
                TestDefinitionRecord newTestDefinition = TestDefinitionRecordImpl.builder()
                        .uniqueId(runnableTest.uniqueId())
                        .name(runnableTest.name())
                        .description(runnableTest.description())
                        .createdIn(version)
                        .isScreenshotTest(runnableTest instanceof BaseScreenshotTest)
                        .build();
                newTestDefinitions.add(newTestDefinition);
            }
        }

        return newTestDefinitions;
    }

    private static TestDefinitionRecord getTestDefinitionWithUniqueId(List<TestDefinitionRecordWithId> testDefinitions, String id)
    {
        for (TestDefinitionRecord record : testDefinitions)
        {
            // Exact, case-sensitive comparison; with duplicated ids the first stored record wins.
            if (record.uniqueId().equals(id))
            {
                return record;
            }
        }
        return null;
    }

    public static List<TestDefinitionRecordWithId> findTestDefinitionsToUpdate(List<TestDefinitionRecordWithId> existingTestDefinitions, List<RunnableIntegrationTest> runnableTests, String version)
    {
        List<TestDefinitionRecordWithId> updatedTestDefinitions = new ArrayList<>();

        for (TestDefinitionRecordWithId testDefinition : existingTestDefinitions)
        {
            RunnableIntegrationTest runnableTestWithUniqueId = getRunnableTestWithUniqueId(runnableTests, testDefinition.uniqueId());

            if (runnableTestWithUniqueId == null)
            {
                // check that the test is not already deleted; a cleared marker is stored empty
                if (SCRATCHStringUtils.isNullOrEmpty(testDefinition.deletedIn()))
                {
                    // Example: stored A with an empty deletedIn and no runnable A yields A with
                    // deletedIn set to version; if A already had a deletedIn value it is left out,
                    // keeping the earlier version.
                    TestDefinitionRecordWithId updatedTest = TestDefinitionRecordWithIdImpl.builder(testDefinition)
                            .deletedIn(version)
                            .build();
                    updatedTestDefinitions.add(updatedTest);
                }
                // A record with no runnable test has nothing to compare fields against.
                continue;
            }

            boolean nameIsDifferent = !testDefinition.name().equals(runnableTestWithUniqueId.name());
            // instanceof binds tighter than !=, so this compares the stored flag with whether the
            // runnable test is a BaseScreenshotTest.
            boolean screenshotTypeIsDifferent = testDefinition.isScreenshotTest() != runnableTestWithUniqueId instanceof BaseScreenshotTest;
            // Objects.equals lets either description be null; two nulls count as equal, so no
            // update.
            boolean descriptionIsDifferent = !Objects.equals(testDefinition.description(), runnableTestWithUniqueId.description());
            // A test that is runnable again while still marked deleted needs an update for that
            // reason alone.
            boolean isMarkedDeleted = SCRATCHStringUtils.isNotEmpty(testDefinition.deletedIn());
            // Example: stored A named x with a deletedIn value and runnable A also named x makes
            // only isMarkedDeleted true, and A is returned with deletedIn empty and its fields
            // copied from the runnable test.
            if (nameIsDifferent || screenshotTypeIsDifferent || descriptionIsDifferent || isMarkedDeleted)
            {
                // All three fields are overwritten together, whichever one differed, and any
                // deleted marker is cleared. It is written empty, since the update body leaves a
                // null field out and the stored marker would then stay.
                TestDefinitionRecordWithId recordWithUpdatedName = TestDefinitionRecordWithIdImpl.builder(testDefinition)
                        .deletedIn("")
                        .name(runnableTestWithUniqueId.name())
                        .description(runnableTestWithUniqueId.description())
                        .isScreenshotTest(runnableTestWithUniqueId instanceof BaseScreenshotTest)
                        .build();
                updatedTestDefinitions.add(recordWithUpdatedName);
            }
        }

        return updatedTestDefinitions;
    }

    private static RunnableIntegrationTest getRunnableTestWithUniqueId(List<RunnableIntegrationTest> testDefinitions, String id)
    {
        for (RunnableIntegrationTest record : testDefinitions)
        {
            // First runnable test with the id wins if ids repeat.
            if (record.uniqueId().equals(id))
            {
                return record;
            }
        }
        return null;
    }
}
