/*
 * Abstract base for playback integration test suites that passes the fixtures factory and
 * supported service to the base suite and puts "Playback - " before the inherited suite name.
 */
package ca.evtara.fiberemote.core.integrationtest;

public abstract class PlaybackIntegrationTestSuite extends BaseIntegrationTestSuite {

    protected PlaybackIntegrationTestSuite(FixturesFactory fixturesFactory, IntegrationTestSupportedService supportedService) {
        super(fixturesFactory, supportedService);
    }

    @Override
    public String getTestSuiteName() {
        return String.format("Playback - %s", super.getTestSuiteName());
    }
}
