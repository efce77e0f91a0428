/*
 * Checks that a channel-linked search item builds its logo info from the channel found by id and
 * from the artwork URL of the current service factory. The test swaps
 * EnvironmentFactory.currentServiceFactory for a stub and puts the previous factory back in
 * finally, so later code sees the factory it had. The stub helper answers by method name and
 * ignores arguments.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.artwork.LogoInfo;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;

import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.lang.reflect.Proxy;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A search result linked to a channel shows that channel's logo. */
public class LinkedChannelItemImplTest
{
    @Test
    public void theLogoComesFromTheLinkedChannel()
    {
        // The call sign and the name feed the placeholder text and the provider name checked
        // below.
        final EpgChannel channel = stub(EpgChannel.class, "getCallSign", "CBC", "getName", "CBC Toronto");
        // channelById answers any id with an observable already holding success with this channel.
        FilteredEpgChannelService channels = stub(FilteredEpgChannelService.class, "channelById", SCRATCHObservables.just(SCRATCHStateData.createSuccess(channel)));
        // The logo URL is asked of the current artwork service.
        ApplicationServiceFactory previous = EnvironmentFactory.currentServiceFactory;
        // Every artwork request returns logo-url, whatever size or channel it names.
        EnvironmentFactory.currentServiceFactory = stub(ApplicationServiceFactory.class, "provideArtworkService", stub(ArtworkService.class, "getArtworkUrl", "logo-url"));
        try {
            // A null capture is reported below as no logo emitted.
            LogoInfo logoInfo = SCRATCHObservableUtil.captureInnerValueOrNull(new LinkedChannelItemImpl("ch-1", channels).channelLogoInfo(200, 100));

            assertNotNull("no logo emitted", logoInfo);
            assertEquals("logo-url", logoInfo.getArtworkUrl());
            assertEquals("CBC", logoInfo.getPlaceholderText());
            assertEquals("CBC Toronto", logoInfo.getProviderName());
        } finally {
            EnvironmentFactory.currentServiceFactory = previous;
        }
    }

    /** Answers the given values by method name; other methods answer null, false or zero. */
    private static <T> T stub(Class<T> type, final Object... namesAndValues)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Pairs are scanned in order, so the first pair with a matching name wins.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (namesAndValues[i].equals(method.getName())) {
                    return namesAndValues[i + 1];
                }
            }
            // Unnamed boolean and int methods answer false and 0. Every other method answers null.
            return method.getReturnType() == boolean.class ? (Object) false : method.getReturnType() == int.class ? (Object) 0 : null;
        }));
    }
}
