/*
 * Base for tests placed only in the LONG group; subclasses inherit a groups() list holding that
 * one group.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

public abstract class LongIntegrationTest extends BaseIntegrationTest {

    @Override
    public List<IntegrationTestGroup> groups() {
        return TiCollectionsUtils.listOf(IntegrationTestGroup.LONG);
    }

}
