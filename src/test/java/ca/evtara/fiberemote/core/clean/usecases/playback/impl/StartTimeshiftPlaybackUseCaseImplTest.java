/*
 * Tests StartTimeshiftPlaybackUseCaseImpl, built through its Factory from four collaborators that
 * are lambdas or proxies. The channel service returns a behavior subject that starts pending. The
 * schedule-item mapper turns a loaded channel into a stub item and keeps a pending one pending.
 * The timeshift provider always gives a present timeshift. The playback mapper reports whether its
 * input loaded. The use case is invoked while the channel is pending, then a loaded channel is
 * emitted. Exactly one TRUE must arrive, so the pending pass settled nothing and the promise
 * waited for the load.
 */
package ca.evtara.fiberemote.core.clean.usecases.playback.impl;

import static org.junit.Assert.assertEquals;

import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartPlaybackUseCase;
import ca.evtara.fiberemote.core.clean.usecases.playback.StartTimeshiftPlaybackUseCase;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A restart started while the channel is still loading plays once the channel has loaded. */
public class StartTimeshiftPlaybackUseCaseImplTest
{
    @Test
    public void playbackStartsWhenTheChannelLoadsAfterAPendingState()
    {
        // The subject holds the pending state at subscription time; notifyEvent later replaces it,
        // and the chain runs again.
        final SCRATCHBehaviorSubject<SCRATCHStateData<EpgChannel>> channel = SCRATCHObservables.behaviorSubject(SCRATCHStateData.<EpgChannel>createPending());
        final EpgScheduleItem item = stub(EpgScheduleItem.class);
        final EpgChannelTimeshift timeshift = stub(EpgChannelTimeshift.class);

        // Only channelById is answered; every other method returns null.
        FilteredEpgChannelService channels = (FilteredEpgChannelService) Proxy.newProxyInstance(FilteredEpgChannelService.class.getClassLoader(),
                new Class<?>[] {FilteredEpgChannelService.class}, (proxy, method, args) -> method.getName().equals("channelById") ? channel : null);
        // The schedule item of a loaded channel; a pending channel stays pending (as the real mapper does).
        StartTimeshiftPlaybackUseCase.EpgChannelToEpgScheduleItemMapper.Factory items = (programId, programmingId) -> input -> SCRATCHObservables.just(
                input.isSuccess() ? SCRATCHStateData.createSuccess(item) : SCRATCHStateData.<EpgScheduleItem>createPending());
        // ofNullable of a non-null stub, so every schedule item maps to a present timeshift.
        EpgChannelTimeshift.Provider timeshifts = scheduleItem -> SCRATCHObservables.just(SCRATCHOptional.ofNullable(timeshift));
        // Plays only a loaded timeshift: false for a pending one, as the real mapper.
        StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory players = new StartPlaybackUseCase.StartPlaybackFromPlayableMapper.Factory()
        {
            // The logger, destination and starting position are ignored; the result depends only
            // on whether the input loaded.
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ca.evtara.fiberemote.ticore.playback.session.Playable> StartPlaybackUseCase.StartPlaybackFromPlayableMapper<T> create(
                    ca.evtara.fiberemote.ticore.logging.Logger logger, String mediaPlayerDestination, com.dralanor.scratch.core.date.SCRATCHDuration startingPosition)
            {
                return input -> SCRATCHObservables.just(input.isSuccess());
            }
        };

        // This list collects the value the invoke promise succeeds with; it stays empty until the
        // promise settles.
        final List<Boolean> started = new ArrayList<>();
        new StartTimeshiftPlaybackUseCaseImpl.Factory(timeshifts, players, items, channels).create("ch-1", "prog-1", "pgm-1", null, true)
                .invoke().onSuccess(started::add);
        // The loaded channel is pushed only after invoke, so the use case must still be subscribed
        // to the channel.
        channel.notifyEvent(SCRATCHStateData.createSuccess(stub(EpgChannel.class)));

        // A single TRUE rules out both a premature false from the pending state and a second
        // delivery.
        assertEquals(java.util.Collections.singletonList(Boolean.TRUE), started);
    }

    /**
     * Any method named hashCode or equals is answered by identity, toString gives the simple name,
     * and every other method returns null.
     */
    private static <T> T stub(Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (method.getName().equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            if (method.getName().equals("equals")) {
                return proxy == args[0];
            }
            return method.getName().equals("toString") ? type.getSimpleName() : null;
        }));
    }
}
