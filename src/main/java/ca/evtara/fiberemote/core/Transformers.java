/*
 * Provides static factories that hand out SCRATCHObservableTransformer objects for reshaping
 * observable chains, such as unwrapping state data or operation results, mapping success values,
 * adding timeouts, fallbacks and boolean checks. Most methods delegate to a transformer class in
 * the movetoscratch.observable package, either taking its sharedInstance or constructing a new one
 * from the caller's arguments. Only stateDataWithSuccessSwitchMapper builds its transformer
 * inline, from switchMap and a SCRATCHSwitchMapStateDataMapper. The class keeps no state of its
 * own, so the factories can be called in any order.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHBooleanAndTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHConnectTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHFirstPresentOptionalTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHForwardSourceAndListenTo;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHHasReachedValueTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHIsInstanceOfTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHListMapper;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHNoOpTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHOnlyWhenUpstreamNotBlankWithFallback;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHOperationSuccessTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHOptionalOrElseTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHRepeatLastWhenTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataSuccessValueTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataSuccessValueWithTimeoutTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataWithListSuccessMapperTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHStateDataWithSuccessMapperTransformer;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHWrapAsSuccessfulStateData;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Holds only static factories, so callers never need an instance.
 */
public final class Transformers {

    @Deprecated
    public static <T> SCRATCHObservableTransformer<SCRATCHStateData<T>, T> stateDataSuccessValue() {
        return SCRATCHStateDataSuccessValueTransformer.sharedInstance();
    }

    /**
     * Passes null as the default value; the AndDefault variant below is identical except that the
     * caller chooses the default.
     */
    public static <T> SCRATCHObservableTransformer<SCRATCHStateData<T>, T> stateDataSuccessValueWithTimeout(SCRATCHDuration timeoutAfter,
                                                                                      String fallbackErrorMessage) {
        return new SCRATCHStateDataSuccessValueWithTimeoutTransformer<T>(timeoutAfter, fallbackErrorMessage, null);
    }

    public static <T> SCRATCHObservableTransformer<SCRATCHStateData<T>, T> stateDataSuccessValueWithTimeoutAndDefault(SCRATCHDuration timeoutAfter,
                                                                                                      String fallbackErrorMessage, T defaultValue) {
        return new SCRATCHStateDataSuccessValueWithTimeoutTransformer<T>(timeoutAfter, fallbackErrorMessage, defaultValue);
    }

    /**
     * Each call wraps the given function in a new transformer, so different mappers never share an
     * instance.
     */
    public static <T, U> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<U>>
    stateDataWithSuccessMapper(final SCRATCHFunction<T, U> successMapper) {
        return new SCRATCHStateDataWithSuccessMapperTransformer<T, U>(successMapper);
    }

    public static <T, U> SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<U>>
        stateDataWithSuccessSwitchMapper(final SCRATCHFunction<T, SCRATCHObservable<SCRATCHStateData<U>>> switchMapFunction) {
        // A new anonymous transformer is created on every call. Each apply call also builds
        // its own mapper, so no state is shared between chains.
        return new SCRATCHObservableTransformer<SCRATCHStateData<T>, SCRATCHStateData<U>>() {
            @Override
            public SCRATCHObservable<SCRATCHStateData<U>> apply(SCRATCHObservable<SCRATCHStateData<T>> observable) {
                // Only processSuccess is overridden, so states that are not successes are left to
                // SCRATCHSwitchMapStateDataMapper.
                return observable.switchMap(new SCRATCHSwitchMapStateDataMapper<T, U>() {
                    @Override
                    protected SCRATCHObservable<SCRATCHStateData<U>> processSuccess(T data) {
                        // The captured switchMapFunction receives the success data, and the
                        // observable it returns becomes the source of downstream state data.
                        return switchMapFunction.apply(data);
                    }
                });
            }
        };
    }

    public static <T, U> SCRATCHObservableTransformer<SCRATCHStateData<List<T>>, SCRATCHStateData<List<U>>>
    stateDataWithListSuccessMapper(final SCRATCHListMapper<T, U> listMapper) {
        return new SCRATCHStateDataWithListSuccessMapperTransformer<T, U>(listMapper);
    }

    public static <T> SCRATCHObservableTransformer<T, T> connect(final SCRATCHSubscriptionManager subscriptionManager) {
        return new SCRATCHConnectTransformer<T>(subscriptionManager);
    }

    /**
     * Arrays.asList wraps the varargs array without copying it, so calling with no activators
     * passes an empty, fixed-size list.
     */
    public static <T> SCRATCHObservableTransformer<T, T> repeatLastWhen(SCRATCHObservable<?>... activators) {
        return repeatLastWhen(Arrays.asList(activators));
    }

    public static <T> SCRATCHObservableTransformer<T, T> repeatLastWhen(Collection<SCRATCHObservable<?>> activators) {
        return new SCRATCHRepeatLastWhenTransformer<T>(activators);
    }

    /**
     * Takes the unwrapped success value out of each SCRATCHOperationResult, with no per-call
     * arguments, so a sharedInstance is handed out.
     */
    public static <T> SCRATCHObservableTransformer<SCRATCHOperationResult<T>, T> operationSuccessValue() {
        return SCRATCHOperationSuccessTransformer.sharedInstance();
    }

    public static <T> SCRATCHObservableTransformer<T, T> noOp() {
        return SCRATCHNoOpTransformer.sharedInstance();
    }

    /**
     * The target value is fixed when the transformer is created, so a new transformer is needed
     * for each value to watch.
     */
    public static <T> SCRATCHObservableTransformer<T, Boolean> hasReachedValue(T value) {
        return new SCRATCHHasReachedValueTransformer<T>(value);
    }

    public static <T> SCRATCHObservableTransformer<SCRATCHOptional<T>, T> firstPresentOptional(SCRATCHDuration maxWaitTime) {
        return new SCRATCHFirstPresentOptionalTransformer<T>(maxWaitTime);
    }

    public static <T> SCRATCHObservableTransformer<SCRATCHOptional<T>, T> orElse(SCRATCHObservable<T> elseValue) {
        return new SCRATCHOptionalOrElseTransformer<T>(elseValue);
    }
    
    public static SCRATCHObservableTransformer<Boolean, Boolean> booleanAnd(final SCRATCHObservable<Boolean> other) {
        return new SCRATCHBooleanAndTransformer(other);
    }

    public static <T> SCRATCHObservableTransformer<T, SCRATCHStateData<T>> wrapAsSuccessfulStateData() {
        return new SCRATCHWrapAsSuccessfulStateData<T>();
    }

    /**
     * Because generic types are erased at runtime, clazz supplies the concrete type R, which
     * narrows the downstream element type from T.
     */
    public static <T, R extends T> SCRATCHObservableTransformer<T, R> isInstanceOf(final Class<R> clazz) {
        return new SCRATCHIsInstanceOfTransformer<T, R>(clazz);
    }
    
    public static SCRATCHObservableTransformer<String, String> onlyWhenNotBlankWithFallback(SCRATCHObservable<String> fallbackObservable) {
        return new SCRATCHOnlyWhenUpstreamNotBlankWithFallback(fallbackObservable);
    }
    
    /**
     * Takes a SCRATCHBehaviorSubject rather than a plain observable, so the other source is a
     * subject that holds its latest value.
     */
    public static <T> SCRATCHObservableTransformer<T, T> forwardSourceAndListenTo(SCRATCHBehaviorSubject<T> other) {
        return new SCRATCHForwardSourceAndListenTo<T>(other);
    }
    
}
