/*
 * Runs a person-based schedule search through the fake search factory. It checks that programs are
 * found and that each program id passes the remainder check below. The factory gets fake channel
 * generators, a timer that fires at once and synchronous queues, and the test expects the result
 * to be set once start() returns. Result items take services from
 * EnvironmentFactory.currentServiceFactory, so a proxy factory is swapped in around start() and
 * the previous one restored in finally.
 */
package ca.evtara.fiberemote.core.search.fake.impl;

import ca.evtara.fiberemote.core.authentication.AuthenticationService.ActiveTvAccountInfo;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.fake.impl.FakeFetchEpgChannelsOperation;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimer;
import com.dralanor.scratch.core.timer.SCRATCHTimerCallback;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A search of schedules by person finds the airings whose cast holds that person. */
public class FakeSearchOperationFactoryTest
{
    @Test
    public void schedulesByPersonIdAreTheAiringsWithThatPerson()
    {
        final SCRATCHSynchronousQueue queue = SCRATCHSynchronousQueue.getInstance();
        // The fixed-time-slot generator is limited to 10 channels. The other two generators keep
        // their own settings.
        final FakeFetchEpgChannelsOperation.ChannelGeneratorFixedTimeSlotChannels fixedTimeSlotChannels = new FakeFetchEpgChannelsOperation.ChannelGeneratorFixedTimeSlotChannels();
        fixedTimeSlotChannels.totalChannelCount = 10;
        // The delay of the fake operations runs at once.
        SCRATCHTimer timer = new SCRATCHTimer()
        {
            @Override
            public void schedule(SCRATCHTimerCallback callback, long delay)
            {
                // The callback runs inline on the calling thread, and the delay value is ignored.
                callback.onTimeCompletion();
            }

            // Nothing is ever left pending, so there is nothing to cancel.
            @Override
            public void cancel()
            {
            }
        };
        // Each session configuration gets a new fake channel fetch over the three generators, with
        // a null TV account. The recordings observable never emits, the clock is fixed, and the
        // last argument returns its string unchanged.
        FakeSearchOperationFactory factory = new FakeSearchOperationFactory(queue, queue, timer,
                sessionConfiguration -> new FakeFetchEpgChannelsOperation(queue, queue, SCRATCHObservables.<ActiveTvAccountInfo>just(null),
                        Arrays.asList(new FakeFetchEpgChannelsOperation.ChannelGenerator24(), new FakeFetchEpgChannelsOperation.ChannelGeneratorGOT(), fixedTimeSlotChannels)),
                SCRATCHObservables.<SCRATCHStateData<List<PvrRecordedRecording>>>never(), () -> KompatInstant.fromEpochMilliseconds(1_700_000_000_000L),
                null, null, null, string -> string);

        SearchSchedulesByPersonIdOperation operation = factory.createSearchSchedulesByPersonIdOperation("john_doe");
        final AtomicReference<SearchProgramsOperationResult> result = new AtomicReference<>();
        operation.setCallback(result::set);
        // Result items take their services from the current service factory.
        ApplicationServiceFactory previous = EnvironmentFactory.currentServiceFactory;
        // This channel service answers null to every call.
        final FilteredEpgChannelService channelService = (FilteredEpgChannelService) Proxy.newProxyInstance(FilteredEpgChannelService.class.getClassLoader(),
                new Class<?>[] {FilteredEpgChannelService.class}, (proxy, method, args) -> null);
        // Only provideEpgChannelService yields a service. Every other provider of this factory
        // returns null.
        EnvironmentFactory.currentServiceFactory = (ApplicationServiceFactory) Proxy.newProxyInstance(ApplicationServiceFactory.class.getClassLoader(),
                new Class<?>[] {ApplicationServiceFactory.class}, (proxy, method, args) -> method.getName().equals("provideEpgChannelService") ? channelService : null);
        try {
            // The swap covers only start(), since the result is expected to be complete when it
            // returns.
            operation.start();
        } finally {
            EnvironmentFactory.currentServiceFactory = previous;
        }

        assertNotNull("no result dispatched", result.get());
        assertFalse(result.get().hasErrors());
        List<ProgramSearchResultItem> programs = result.get().getResultItems();
        // An empty list would pass the loop below without checking anything, so emptiness is ruled
        // out first.
        assertFalse(programs.isEmpty());
        // This person is only in the cast of programs whose id leaves 2 when divided by 3.
        for (ProgramSearchResultItem program : programs) {
            // The program id is the failure message, and it must parse as a long.
            assertTrue(program.getProgramId(), Long.parseLong(program.getProgramId()) % 3 == 2);
        }
    }
}
