package ca.evtara.fiberemote.jobs;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.impl.DownloadAssetMetaDataOperationFactoryImpl;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import static org.junit.Assert.*;

/** Job 33: a title of the account's watchlist (data/watchlist.json) is checked out for download on the phone (data/downloads.json). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class},
        qualifiers = "w411dp-h891dp-port")
public class DownloadJobTest {

    @Test
    public void job33_aTitleIsCheckedOutForDownload() {
        ContentJobsTest.phone(null);
        List<VodAsset> titles = ContentJobsTest.await(EnvironmentFactory.currentEnvironment.provideWatchListServiceProvider().get(false).watchList());
        for (int i = 0; i < 20 && titles.isEmpty(); i++) {
            titles = ContentJobsTest.await(EnvironmentFactory.currentEnvironment.provideWatchListServiceProvider().get(false).watchList());
        }
        DownloadAssetMetaDataOperationFactoryImpl downloads = (DownloadAssetMetaDataOperationFactoryImpl) EnvironmentFactory.currentEnvironment.provideDownloadAssetMetaDataOperationFactory();
        VodAssetCheckOut checkOut = ContentJobsTest.await(SCRATCHPromiseHelpers.startOperationAndGetPromise(downloads.checkOut(titles.get(0))));
        assertEquals("mv-004", checkOut.vodAssetId());
        assertNotNull(checkOut.downloadId());
        assertTrue(Start.standIn("GET", "stand-in/data/downloads", null).contains(checkOut.downloadId()));
    }
}
