/*
 * Abstract base for the download-and-go integration test suites. It passes the fixtures factory
 * and supported service to BaseIntegrationTestSuite and keeps a DownloadAssetObservableFactory for
 * subclasses to use.
 */
package ca.evtara.fiberemote.core.integrationtest.download;

import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;

import java.util.List;

public abstract class DownloadAndGoTestSuite extends BaseIntegrationTestSuite
{
    /**
     * Package-private and final: assigned once in the constructor and readable by subclasses in
     * this package.
     */
    final DownloadAssetObservableFactory downloadAssetObservableFactory;

    /**
     * Package-private, so only classes in this package can call it as a superclass constructor.
     */
    DownloadAndGoTestSuite(
            FixturesFactory fixturesFactory,
            IntegrationTestSupportedService supportedService,
            DownloadAssetObservableFactory downloadAssetObservableFactory)
    {
        super(fixturesFactory, supportedService);
        this.downloadAssetObservableFactory = downloadAssetObservableFactory;
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return null;
    }

    @Override
    public int runAllPriority()
    {
        // Returns Integer.MAX_VALUE, the largest value an int can hold.
        return Integer.MAX_VALUE;
    }

    static final String INVALID_STREAMING_URL ="htp:\\invali d=url?te st/";
}
