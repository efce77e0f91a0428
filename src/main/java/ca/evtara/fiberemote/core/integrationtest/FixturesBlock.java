/*
 * Holds setup fixtures and teardown fixtures in two separate lists, each in the order added. The
 * getters return the lists themselves, not copies.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestFixture;
import ca.evtara.fiberemote.core.integrationtest.fixture.IntegrationTestTeardownFixture;

import java.util.ArrayList;
import java.util.List;

public class FixturesBlock
{
    private final List<IntegrationTestFixture> fixturesList = new ArrayList<>();
    private final List<IntegrationTestTeardownFixture> teardownList = new ArrayList<>();

    public void add(IntegrationTestFixture fixture)
    {
        fixturesList.add(fixture);
    }

    public void addTeardown(IntegrationTestTeardownFixture fixture)
    {
        teardownList.add(fixture);
    }

    public List<IntegrationTestFixture> getFixtures()
    {
        return fixturesList;
    }

    public List<IntegrationTestTeardownFixture> getTeardown()
    {
        return teardownList;
    }

}
