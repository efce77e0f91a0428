/*
 * Runs the program search for one channel against stub services. It checks that a program whose
 * detail fails still appears, with a null description, next to one whose detail loads. Most stubs
 * are proxies built by stub from a name-to-value map made by values, while the detail service
 * answers per program id. Results come through the callback, which the test waits for by idling
 * the main looper. Application initialization must finish before the operation is built.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.Start;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsOperationResult;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;

import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHSynchronousQueue;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A channel's programs are listed even when the detail of one of them fails to load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.HostedApplication.class, shadows = {Start.MountedStorage.class, Start.ConfiguredUiMode.class}, qualifiers = "w411dp-h891dp-port")
public class DefaultSearchProgramsByChannelIdOperationTest
{
    @Test
    public void aProgramWhoseDetailFailsIsListedWithoutItsDetail() throws InterruptedException
    {
        // The result items take the artwork service of the running environment.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create();
        // Waits for the hosted application to finish starting before any service is stubbed.
        Start.awaitInitialization();
        final KompatInstant now = KompatInstant.fromEpochMilliseconds(1_700_000_000_000L);
        // Two programs, p-1 and p-2, both starting at the fixed instant and lasting 30 minutes.
        final List<EpgScheduleItem> schedule = new ArrayList<>(Arrays.asList(scheduleItem("p-1", now), scheduleItem("p-2", now)));
        // The channel hands out its schedule as an observable that already holds success.
        EpgChannel channel = stub(EpgChannel.class, values("createANewFetchEpgScheduleItemObservable", SCRATCHObservables.just(SCRATCHStateData.createSuccess(schedule))));
        // Any id asked of the channel service returns this same channel, since arguments are
        // ignored.
        FilteredEpgChannelService channels = stub(FilteredEpgChannelService.class, values("getChannelByIdSync", channel));
        final ProgramDetail detail = stub(ProgramDetail.class, values("getDescription", "loaded"));
        // Every call reads args[0]. The id p-1 gets the loaded detail, and any other id gets an
        // error state with code 1 and no data.
        ProgramDetailService details = (ProgramDetailService) Proxy.newProxyInstance(ProgramDetailService.class.getClassLoader(), new Class<?>[] {ProgramDetailService.class},
                (proxy, method, args) -> SCRATCHObservables.just(args[0].equals("p-1") ? SCRATCHStateData.createSuccess(detail)
                        : SCRATCHStateData.<ProgramDetail>createWithError(new SCRATCHError(1, "detail unavailable"), null)));

        // The lambda supplies the same instant the schedule starts at.
        DefaultSearchProgramsByChannelIdOperation operation = new DefaultSearchProgramsByChannelIdOperation("ch-1", channels,
                SCRATCHSynchronousQueue.getInstance(), SCRATCHSynchronousQueue.getInstance(), () -> now, details);
        final AtomicReference<SearchProgramsOperationResult> result = new AtomicReference<>();
        // The callback only records the result. The loop below polls for it.
        operation.setCallback(result::set);
        operation.start();

        // Let the main thread run until the result is in.
        for (int i = 0; i < 50 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(100);
        }
        assertNotNull("no result dispatched", result.get());
        // Keyed by program id so the check does not depend on the order of result items. A
        // repeated id would keep only its last description.
        Map<String, String> descriptions = new HashMap<>();
        for (ProgramSearchResultItem item : result.get().getResultItems()) {
            descriptions.put(item.getProgramId(), item.getDescription());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("p-1", "loaded");
        // Because expected holds p-2 mapped to null, map equality fails if p-2 is missing as well
        // as if it has a description.
        expected.put("p-2", null);
        assertEquals(expected, descriptions);
    }

    private static EpgScheduleItem scheduleItem(String programId, KompatInstant start)
    {
        // The duration is the Long 30L. A proxy must return a value matching a long getter, and an
        // Integer would fail the cast.
        return stub(EpgScheduleItem.class, values("getProgramId", programId, "getStartDate", start, "getDurationInMinutes", 30L));
    }

    // Arguments alternate name then value, and a repeated name keeps its last value. An odd count
    // throws on the final name, and a name that is not a String fails the cast.
    private static Map<String, Object> values(Object... namesAndValues)
    {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return values;
    }

    /** Answers from the given values; other getters answer null, false or zero. */
    private static <T> T stub(Class<T> type, Map<String, Object> values)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // The Object methods are answered first, so proxies compare by identity and print as
            // the interface's simple name whatever the map holds.
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default:
            }
            // A mapped name answers every overload and argument list, so its value must fit that
            // method's return type.
            if (values.containsKey(method.getName())) {
                return values.get(method.getName());
            }
            Class<?> returned = method.getReturnType();
            if (returned == boolean.class) {
                return false;
            }
            // Zero is boxed to match the primitive: 0L for long, 0d for double, 0f for float, and
            // an Integer for the rest. The Integer suits int only. Void methods fall through to
            // null.
            if (returned.isPrimitive() && returned != void.class) {
                return returned == long.class ? (Object) 0L : returned == double.class ? (Object) 0d : returned == float.class ? (Object) 0f : (Object) 0;
            }
            return null;
        }));
    }
}
