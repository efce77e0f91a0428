/*
 * Builds a possibly altered copy of a VOD checkout for testing and returns it at once as the
 * operation's result. On start it takes the given checkout and, when the seconds setting is
 * positive, replaces its expiration with now plus that many seconds. When the minutes setting is
 * positive, it then replaces the watch window with that many minutes, and it dispatches success
 * with the result. With both settings at zero or below, the original checkout object is returned
 * unchanged.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata.operation.fake;

import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOutImpl;
import ca.evtara.fiberemote.ticore.util.CoreInt;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class FakeVodAssetMetaDataOperation extends SCRATCHShallowOperation<VodAssetCheckOut>
{
    private final VodAssetCheckOut vodAssetCheckOut;
    private final SCRATCHDateProvider dateProvider;
    private final CoreInt fakeVodAssetLicenseExpirationInSeconds;
    private final CoreInt fakeVodAssetWatchWindowExpirationInMinutes;

    public FakeVodAssetMetaDataOperation(VodAssetCheckOut vodAssetCheckOut,
                                         SCRATCHDateProvider dateProvider,
                                         CoreInt fakeVodAssetLicenseExpirationInSeconds,
                                         CoreInt fakeVodAssetWatchWindowExpirationInMinutes)
    {
        this.vodAssetCheckOut = vodAssetCheckOut;
        this.dateProvider = dateProvider;
        this.fakeVodAssetLicenseExpirationInSeconds = fakeVodAssetLicenseExpirationInSeconds;
        this.fakeVodAssetWatchWindowExpirationInMinutes = fakeVodAssetWatchWindowExpirationInMinutes;
    }

    @Override
    public void start()
    {
        super.start();

        VodAssetCheckOut modifiedVodAssetCheckOut = vodAssetCheckOut;

        // Example: a value of 3600 sets the expiration to one hour after dateProvider.now(), while
        // 0 or a negative value keeps the checkout's own expiration.
        if (fakeVodAssetLicenseExpirationInSeconds.getValue() > 0)
        {
            modifiedVodAssetCheckOut = VodAssetCheckOutImpl.builder(vodAssetCheckOut)
                    .expiration(SCRATCHDateUtils.addSeconds(dateProvider.now(), fakeVodAssetLicenseExpirationInSeconds.getValue()))
                    .build();
        }

        if (fakeVodAssetWatchWindowExpirationInMinutes.getValue() > 0)
        {
            // Builds from modifiedVodAssetCheckOut rather than the original, so an expiration set
            // in the step above is kept alongside the new watch window.
            modifiedVodAssetCheckOut = VodAssetCheckOutImpl.builder(modifiedVodAssetCheckOut)
                    .watchWindowInMinutes((long) fakeVodAssetWatchWindowExpirationInMinutes.getValue())
                    .build();
        }

        dispatchSuccess(modifiedVodAssetCheckOut);
    }
}
