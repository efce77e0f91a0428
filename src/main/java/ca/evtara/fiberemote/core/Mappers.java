/*
 * Builds reusable, mostly serializable functions that turn values emitted by SCRATCH observables
 * into other values: booleans, strings, pairs, dates, state data or fixed results. Each public
 * factory method returns one private mapper. Mappers without parameters are kept as one shared
 * instance per class and handed out for any type argument, while mappers with parameters are
 * created anew for each call. The collection mappers read each observable's latest value out of a
 * combine-latest result, so the same observables must be given both to the mapper and to the
 * combine step that produces its input. Mappers keep the arguments they were given by reference,
 * except the contains-none check, which copies them.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.TiMappers;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.date.SCRATCHMoment;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair.PairValue;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple.TripleValue;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSerializableFunction;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.tuples.SCRATCHPair;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Static holder of mapper factories; every mapper is a nested class, so callers see only the
 * function interfaces returned.
 */
public final class Mappers {

    /**
     * The returned mapper ignores each input and always yields the one observable passed here, so
     * a stream can be switched to a fixed source.
     */
    public static <T, R> SCRATCHSerializableFunction<T, SCRATCHObservable<R>> switchTo(SCRATCHObservable<R> observable) {
        return new SwitchToMapper<>(observable);
    }

    /**
     * Any state that isn't success yields the given default. A success yields its data even when
     * that data is null.
     */
    public static <T> SCRATCHSerializableFunction<SCRATCHStateData<T>, T> successValueOrDefault(T defaultValue) {
        return new SuccessValueOrDefaultMapper<>(defaultValue);
    }

    /**
     * Same rule as successValueOrDefault, applied to an operation result through its success
     * value.
     */
    public static <T> SCRATCHSerializableFunction<SCRATCHOperationResult<T>, T> operationSuccessValueOrDefault(T defaultValue) {
        return new OperationSuccessValueOrDefaultMapper<>(defaultValue);
    }

    /**
     * One shared instance serves every A and B, because generics are erased and the mapper keeps
     * no state.
     */
    public static <A, B> SCRATCHSerializableFunction<SCRATCHPair<A, B>, A> firstValueOfPair() {
        return FirstValueOfPairMapper.sharedInstance();
    }

    public static <A, B> SCRATCHSerializableFunction<PairValue<A, B>, A> firstValueOfPairValue() {
        return FirstValueOfPairValueMapper.sharedInstance();
    }

    public static <A, B> SCRATCHSerializableFunction<SCRATCHPair<A, B>, B> secondValueOfPair() {
        return SecondValueOfPairMapper.sharedInstance();
    }

    /**
     * Builds a new pair on every call, with the incoming value first and the fixed value second.
     */
    public static <A, B> SCRATCHSerializableFunction<A, SCRATCHPair<A, B>> pairWith(B valueToPair) {
        return new PairWithMapper<>(valueToPair);
    }

    /**
     * Null counts as not true here, so the mapper returns TRUE for both FALSE and null.
     */
    public static SCRATCHFunction<Boolean, Boolean> isFalse() {
        return IsFalseMapper.sharedInstance();
    }

    /**
     * Delegates to TiMappers instead of a local mapper.
     */
    public static SCRATCHFunction<PairValue<Boolean, Boolean>, Boolean> areBothTrue() {
        return TiMappers.areBothTrue();
    }

    /**
     * A null on either side counts as false; (null, TRUE) gives TRUE and (null, null) gives FALSE.
     */
    public static SCRATCHFunction<PairValue<Boolean, Boolean>, Boolean> anyIsTrue() {
        return AnyIsTrueMapper.sharedInstance();
    }

    public static SCRATCHFunction<PairValue<Boolean, Boolean>, Boolean> areBothFalse() {
        return AreBothFalseMapper.sharedInstance();
    }

    public static SCRATCHFunction<TripleValue<Boolean, Boolean, Boolean>, Boolean> areAllTrue() {
        return AreAllTrueMapper.sharedInstance();
    }

    /**
     * The varargs array is wrapped by Arrays.asList without copying, and the mapper keeps that
     * list.
     */
    @SafeVarargs
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> anyIsTrue(SCRATCHObservable<Boolean>... observables) {
        return Mappers.anyIsTrue(Arrays.asList(observables));
    }

    /**
     * The collection is stored as given, so later changes to it change which latest values are
     * checked. An empty collection always yields FALSE.
     */
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> anyIsTrue(Collection<SCRATCHObservable<Boolean>> observables) {
        return new AnyIsTrueInCollectionMapper(observables);
    }

    @SafeVarargs
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> anyIsFalse(SCRATCHObservable<Boolean>... observables) {
        return Mappers.anyIsFalse(Arrays.asList(observables));
    }

    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> anyIsFalse(Collection<SCRATCHObservable<Boolean>> observables) {
        return new AnyIsFalseInCollectionMapper(observables);
    }

    @SafeVarargs
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> areAllTrue(SCRATCHObservable<Boolean>... observables) {
        return Mappers.areAllTrue(Arrays.asList(observables));
    }

    /**
     * The collection passes through Validate.notEmpty before being stored. Later changes to the
     * caller's collection still reach the mapper.
     */
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> areAllTrue(Collection<SCRATCHObservable<Boolean>> observables) {
        return new AreAllTrueInCollectionMapper(observables);
    }

    @SafeVarargs
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> areAllFalse(SCRATCHObservable<Boolean>... observables) {
        return Mappers.areAllFalse(Arrays.asList(observables));
    }

    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> areAllFalse(Collection<SCRATCHObservable<Boolean>> observables) {
        return new AreAllFalseInCollectionMapper(observables);
    }

    public static SCRATCHFunction<PairValue<String, String>, String> joinStringsPairWithCommaSeparator() {
        return JoinStringsPairWithCommaSeparatorMapper.sharedInstance();
    }

    @SafeVarargs
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> joinStrings(final String separator, final SCRATCHObservable<String>... observables) {
        return Mappers.joinStrings(separator, Arrays.asList(observables));
    }

    /**
     * Values are joined in the collection's iteration order, so an ordered collection is needed
     * for a stable result.
     */
    public static SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String> joinStrings(final String separator, final Collection<SCRATCHObservable<String>> observables) {
        return new JoinStringMapper(separator, observables);
    }

    public static SCRATCHFunction<SCRATCHMoment, KompatInstant> toDate() {
        return ToDateMapper.sharedInstance();
    }

    public static <T> SCRATCHSerializableFunction<List<SCRATCHStateData<List<T>>>, SCRATCHStateData<List<T>>> mergeStateDataLists() {
        return MergeStateDataListsMapper.sharedInstance();
    }

    public static <T> SCRATCHSerializableFunction<SCRATCHOptional<T>, T> getOptional() {
        return GetOptionalMapper.sharedInstance();
    }

    public static <T extends CoreBoolean> SCRATCHSerializableFunction<T, Boolean> coreBooleanToBoolean() {
        return CoreBooleanToBooleanMapper.sharedInstance();
    }

    public static <T> SCRATCHSerializableFunction<T, Boolean> toTrue() {
        return ToTrueMapper.sharedInstance();
    }

    public static <T> SCRATCHSerializableFunction<T, Boolean> toFalse() {
        return ToFalseMapper.sharedInstance();
    }

    /**
     * The expected value is the receiver of equals, so it must be non-null. Null elements in the
     * input array are then compared without error.
     */
    public static SCRATCHFunction<Object[], Boolean> contains(Object expectedValue) {
        return new ContainsMapper(expectedValue);
    }

    /**
     * The expected values are copied into a HashSet when the mapper is built, so duplicates
     * collapse and later changes to the caller's collection have no effect.
     */
    public static <T> SCRATCHFunction<? super Collection<? extends T>, Boolean> doesNotContain(Collection<T> expectedValues) {
        return new DoesNotContainMapper<>(expectedValues);
    }

    /**
     * Reuses contains with Boolean.TRUE; an input of {FALSE, TRUE} gives TRUE.
     */
    public static SCRATCHFunction<Object[], Boolean> containsTrue() {
        return Mappers.contains(Boolean.TRUE);
    }

    public static SCRATCHFunction<String, String> replaceDotSeparatorsByCommaSeparators() {
        return ReplaceDotSeparatorsByCommaSeparatorsMapper.sharedInstance();
    }

    /**
     * The input is ignored and the same value object is returned each time.
     */
    public static <T> SCRATCHFunction<? super Object, T> asStaticValue(T value) {
        return new AsStaticValueMapper<>(value);
    }

    /**
     * The input is unboxed, so it must be non-null, unlike isFalse, which accepts null.
     */
    public static <T> SCRATCHFunction<Boolean, T> asEitherOr(T either, T or) {
        return new AsEitherOrMapper<>(either, or);
    }

    /**
     * Keeps the caller's array by reference and hands it to SCRATCHKeyTypeMapper on each call.
     */
    public static <T extends SCRATCHKeyType> SCRATCHFunction<String, List<T>> asKeyTypes(T[] values) {
        return new AsKeyTypesMapper<>(values);
    }

    /**
     * Produces a mapper that returns its input unchanged with a narrower static type; no runtime
     * check happens in the mapper.
     */
    public static <T, R extends T> SCRATCHSerializableFunction<T, R> cast() {
        return CastMapper.sharedInstance();
    }

    /**
     * Maps any input, null included, to TRUE; its twin below maps everything to FALSE.
     */
    private static final class ToTrueMapper<T> implements SCRATCHSerializableFunction<T, Boolean> {
        /**
         * Raw-typed so one instance can be returned for every type argument.
         */
        private static final ToTrueMapper sharedInstance = new ToTrueMapper();

        /**
         * Java serialization calls readResolve after reading an object. Returning the shared
         * instance keeps a single instance per class after deserialization; the other stateless
         * mappers repeat this pattern.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static <T> SCRATCHSerializableFunction<T, Boolean> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public Boolean apply(T value) {
            return Boolean.TRUE;
        }
    }

    private static final class ToFalseMapper<T> implements SCRATCHSerializableFunction<T, Boolean> {
        private static final ToFalseMapper sharedInstance = new ToFalseMapper();

        private Object readResolve() {
            return sharedInstance;
        }

        public static <T> SCRATCHSerializableFunction<T, Boolean> sharedInstance() {
            return sharedInstance;
        }

        @Override
        public Boolean apply(T value) {
            return Boolean.FALSE;
        }
    }

    /**
     * Converts each moment through SCRATCHDateUtils.createDateFromMoment; the shared instance has
     * no state.
     */
    private static final class ToDateMapper implements SCRATCHSerializableFunction<SCRATCHMoment, KompatInstant> {

        private static final ToDateMapper sharedInstance = new ToDateMapper();

        @Override
        public KompatInstant apply(SCRATCHMoment input) {
            return SCRATCHDateUtils.createDateFromMoment(input);
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<SCRATCHMoment, KompatInstant> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Holds one observable and returns it for every input, whatever the input's type.
     */
    private static final class SwitchToMapper<T, R> implements SCRATCHSerializableFunction<T, SCRATCHObservable<R>> {

        private final SCRATCHObservable<R> observable;

        public SwitchToMapper(SCRATCHObservable<R> observable) {
            this.observable = observable;
        }

        @Override
        public SCRATCHObservable<R> apply(T input) {
            return observable;
        }
    }

    private static final class SuccessValueOrDefaultMapper<T> implements SCRATCHSerializableFunction<SCRATCHStateData<T>, T> {

        private final T defaultValue;

        SuccessValueOrDefaultMapper(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public T apply(SCRATCHStateData<T> data) {
            // isSuccess picks the branch; pending and error states both fall to the default.
            return data.isSuccess() ? data.getData() : defaultValue;
        }
    }

    /**
     * Reads getSuccessValue only when isSuccess is true and returns the default otherwise.
     */
    private static final class OperationSuccessValueOrDefaultMapper<T> implements SCRATCHSerializableFunction<SCRATCHOperationResult<T>, T> {

        private final T defaultValue;

        OperationSuccessValueOrDefaultMapper(T defaultValue) {
            this.defaultValue = defaultValue;
        }

        @Override
        public T apply(SCRATCHOperationResult<T> data) {
            return data.isSuccess() ? data.getSuccessValue() : defaultValue;
        }
    }

    /**
     * Reads the public value0 field of the pair directly; a null pair throws NullPointerException.
     */
    private static final class FirstValueOfPairMapper<A, B> implements SCRATCHSerializableFunction<SCRATCHPair<A, B>, A> {

        private static final FirstValueOfPairMapper sharedInstance = new FirstValueOfPairMapper();

        @Override
        public A apply(SCRATCHPair<A, B> pair) {
            return pair.value0;
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static <A, B> SCRATCHSerializableFunction<SCRATCHPair<A, B>, A> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Works on the combine-pair result type and reads it through first(), not through a field.
     */
    private static final class FirstValueOfPairValueMapper<A, B> implements SCRATCHSerializableFunction<PairValue<A, B>, A> {

        private static final FirstValueOfPairValueMapper sharedInstance = new FirstValueOfPairValueMapper();

        @Override
        public A apply(PairValue<A, B> pair) {
            return pair.first();
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static <A, B> SCRATCHSerializableFunction<PairValue<A, B>, A> sharedInstance() {
            return sharedInstance;
        }
    }

    private static final class SecondValueOfPairMapper<A, B> implements SCRATCHSerializableFunction<SCRATCHPair<A, B>, B> {

        private static final SecondValueOfPairMapper sharedInstance = new SecondValueOfPairMapper();

        @Override
        public B apply(SCRATCHPair<A, B> pair) {
            return pair.value1;
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static <A, B> SCRATCHSerializableFunction<SCRATCHPair<A, B>, B> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Stores the second element once; each apply creates a fresh SCRATCHPair around the incoming
     * value.
     */
    private static final class PairWithMapper<A, B> implements SCRATCHSerializableFunction<A, SCRATCHPair<A, B>> {

        private final B valueToPair;

        PairWithMapper(B valueToPair) {
            this.valueToPair = valueToPair;
        }

        @Override
        public SCRATCHPair<A, B> apply(A value) {
            return new SCRATCHPair<>(value, valueToPair);
        }
    }

    private static final class IsFalseMapper implements SCRATCHSerializableFunction<Boolean, Boolean> {

        private static final IsFalseMapper sharedInstance = new IsFalseMapper();

        @Override
        public Boolean apply(Boolean aBoolean) {
            // Comparing from the TRUE constant avoids unboxing, so a null input gives TRUE instead
            // of throwing.
            return !Boolean.TRUE.equals(aBoolean);
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<Boolean, Boolean> sharedInstance() {
            return sharedInstance;
        }
    }

    private static final class AnyIsTrueMapper implements SCRATCHSerializableFunction<PairValue<Boolean, Boolean>, Boolean> {

        private static final AnyIsTrueMapper sharedInstance = new AnyIsTrueMapper();

        @Override
        public Boolean apply(PairValue<Boolean, Boolean> input) {
            // Each side is null-checked before unboxing, and || stops as soon as the first side is
            // true.
            return ((input.first() != null && input.first()) || (input.second() != null && input.second()));
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<PairValue<Boolean, Boolean>, Boolean> sharedInstance() {
            return sharedInstance;
        }

    }

    private static final class AnyIsTrueInCollectionMapper implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final Collection<SCRATCHObservable<Boolean>> observables;

        private AnyIsTrueInCollectionMapper(Collection<SCRATCHObservable<Boolean>> observables) {
            this.observables = observables;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues input) {
            // Iterates the stored observables in order and stops at the first whose latest value
            // is true.
            for (SCRATCHObservable<Boolean> observable : observables) {
                // The latest value is unboxed by the if test, so each observable must have a
                // non-null latest value in the input.
                if (input.from(observable)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }

    private static final class AnyIsFalseInCollectionMapper implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final Collection<SCRATCHObservable<Boolean>> observables;

        private AnyIsFalseInCollectionMapper(Collection<SCRATCHObservable<Boolean>> observables) {
            this.observables = observables;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues input) {
            for (SCRATCHObservable<Boolean> observable : observables) {
                // Negating the latest value means a single false answers the question; an empty
                // collection leaves the loop and gives FALSE.
                if (!input.from(observable)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        }
    }
    /**
     * Returns FALSE at the first true latest value and TRUE only after every observable has been
     * read as false.
     */
    private static final class AreAllFalseInCollectionMapper implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final Collection<SCRATCHObservable<Boolean>> observables;

        private AreAllFalseInCollectionMapper(Collection<SCRATCHObservable<Boolean>> observables) {
            // Validate.notEmpty returns the collection it checks, so validation and assignment
            // share one line.
            this.observables = Validate.notEmpty(observables);
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues input) {
            for (SCRATCHObservable<Boolean> observable : observables) {
                if (input.from(observable)) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }
    }

    private static final class AreAllTrueInCollectionMapper implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean> {

        private final Collection<SCRATCHObservable<Boolean>> observables;

        private AreAllTrueInCollectionMapper(Collection<SCRATCHObservable<Boolean>> observables) {
            this.observables = Validate.notEmpty(observables);
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues input) {
            for (SCRATCHObservable<Boolean> observable : observables) {
                // The first false latest value ends the loop with FALSE; TRUE needs every value to
                // be true.
                if (!input.from(observable)) {
                    return Boolean.FALSE;
                }
            }
            return Boolean.TRUE;
        }
    }

    /**
     * Fixed three-input form of all-true, taking a combine-triple result instead of a collection.
     */
    private static final class AreAllTrueMapper implements SCRATCHSerializableFunction<TripleValue<Boolean, Boolean, Boolean>, Boolean> {

        private static final AreAllTrueMapper sharedInstance = new AreAllTrueMapper();

        @Override
        public Boolean apply(TripleValue<Boolean, Boolean, Boolean> input) {
            // A null member counts as not true, so (TRUE, TRUE, null) gives FALSE. The && chain
            // stops at the first member that fails.
            return ((input.first() != null && input.first())
                            && (input.second() != null && input.second())
                            && (input.third() != null && input.third()));
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<TripleValue<Boolean, Boolean, Boolean>, Boolean> sharedInstance() {
            return sharedInstance;
        }

    }

    private static final class AreBothFalseMapper implements SCRATCHSerializableFunction<PairValue<Boolean, Boolean>, Boolean> {

        private static final AreBothFalseMapper sharedInstance = new AreBothFalseMapper();

        @Override
        public Boolean apply(PairValue<Boolean, Boolean> input) {
            // Null counts as neither true nor false: (FALSE, FALSE) gives TRUE, but (FALSE, null)
            // gives FALSE.
            return (input.first() != null && !input.first())
                            && (input.second() != null && !input.second());
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<PairValue<Boolean, Boolean>, Boolean> sharedInstance() {
            return sharedInstance;
        }

    }

    /**
     * Puts the two strings of a combine-pair result into a list for
     * StringUtils.joinStringsWithCommaSeparator.
     */
    private static final class JoinStringsPairWithCommaSeparatorMapper implements SCRATCHSerializableFunction<PairValue<String, String>, String> {

        private static final JoinStringsPairWithCommaSeparatorMapper sharedInstance = new JoinStringsPairWithCommaSeparatorMapper();

        @Override
        public String apply(PairValue<String, String> input) {
            // The order is fixed as first, then second.
            return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(input.first(), input.second()));
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<PairValue<String, String>, String> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Accepts Object input, so one mapper fits a stream of any type; the stored value is returned
     * unchanged.
     */
    private static class AsStaticValueMapper<T> implements SCRATCHSerializableFunction<Object, T> {

        private final T value;

        public AsStaticValueMapper(T value) {
            this.value = value;
        }

        @Override
        public T apply(Object o) {
            return value;
        }
    }

    /**
     * Chooses between two stored values by a Boolean input.
     */
    private static class AsEitherOrMapper<T> implements SCRATCHSerializableFunction<Boolean, T> {

        private final T either;
        private final T or;

        public AsEitherOrMapper(T either, T or) {
            this.either = either;
            this.or = or;
        }

        @Override
        public T apply(Boolean input) {
            // TRUE gives either and FALSE gives or; a null input throws NullPointerException on
            // unboxing.
            return input ? either : or;
        }
    }

    /**
     * Collects the latest string of each observable and joins them with the stored separator.
     */
    private static final class JoinStringMapper implements SCRATCHSerializableFunction<SCRATCHObservableCombineLatest.LatestValues, String> {

        private final String separator;
        private final Collection<SCRATCHObservable<String>> observables;

        public JoinStringMapper(String separator, Collection<SCRATCHObservable<String>> observables) {
            this.separator = separator;
            this.observables = observables;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues input) {
            // The list is sized to the observable count, since exactly one entry is added per
            // observable.
            List<String> strings = new ArrayList<>(observables.size());
            for (SCRATCHObservable<String> stringSCRATCHObservable : observables) {
                strings.add(input.from(stringSCRATCHObservable));
            }
            // Joining is done by StringUtils with the separator given at construction.
            return StringUtils.joinStrings(strings, separator);
        }

    }

    /**
     * Rewrites one separator form into comma form inside a string.
     */
    private static final class ReplaceDotSeparatorsByCommaSeparatorsMapper implements SCRATCHSerializableFunction<String, String> {

        private static final ReplaceDotSeparatorsByCommaSeparatorsMapper sharedInstance = new ReplaceDotSeparatorsByCommaSeparatorsMapper();

        public String apply(String s) {
            // Only the exact sequence space, bullet, space is replaced, each occurrence once: "A •
            // B • C" becomes "A, B, C". A bullet without the surrounding spaces stays, and a null
            // string throws.
            return s.replace(" • ", ", ");
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static SCRATCHFunction<String, String> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Linear search of an Object array for one expected value, compared with equals.
     */
    private static final class ContainsMapper implements SCRATCHSerializableFunction<Object[], Boolean> {

        private final Object object;

        ContainsMapper(Object expectedValue) {
            this.object = expectedValue;
        }

        @Override
        public Boolean apply(Object[] input) {
            for (Object value : input) {
                // Returns at the first match, so later elements are not examined; an empty array
                // gives FALSE.
                if (object.equals(value)) {
                    return Boolean.TRUE;
                }
            }

            return Boolean.FALSE;
        }
    }

    /**
     * Accepts a list of state data and merge all the data lists to a single state data
     */
    public static final class MergeStateDataListsMapper<T> implements SCRATCHSerializableFunction<List<SCRATCHStateData<List<T>>>, SCRATCHStateData<List<T>>> {

        /**
         * A raw type shared by all element types, which works because the mapper keeps no state.
         */
        private static final MergeStateDataListsMapper sharedInstance = new MergeStateDataListsMapper();

        /**
         * Default constructor
         */
        private MergeStateDataListsMapper() {
        }

        @Override
        public SCRATCHStateData<List<T>> apply(List<SCRATCHStateData<List<T>>> stateDataList) {
            // Pending is checked first, so one pending entry makes the whole result pending even
            // when other entries have errors.
            if (SCRATCHStateDataUtils.anyStateDataIsPending(stateDataList)) {
                return SCRATCHStateData.createPending();
            }

            // Errors from all entries are merged, and the error result carries an empty list
            // rather than partial data.
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateDataList)) {
                return SCRATCHStateData.createWithErrors(SCRATCHStateDataUtils.mergeStateDataErrors(stateDataList), Collections.emptyList());
            }

            // By this point neither pending nor errors remain, and the code requires every entry
            // to be a success before merging.
            Validate.isTrue(SCRATCHStateDataUtils.allStateDataIsSuccess(stateDataList));

            // The capacity is the number of entries, not the number of elements, so the list may
            // still grow. Lists are appended in input order: success [a, b] and success [c] give
            // success [a, b, c].
            List<T> mergedDataList = new ArrayList<>(stateDataList.size());
            for (SCRATCHStateData<List<T>> stateDataObservable : stateDataList) {
                // Each success must carry a non-null list, checked through Validate.notNull before
                // addAll.
                mergedDataList.addAll(Validate.notNull(stateDataObservable.getData()));
            }

            return SCRATCHStateData.createSuccess(mergedDataList);
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static <T> SCRATCHSerializableFunction<List<SCRATCHStateData<List<T>>>, SCRATCHStateData<List<T>>> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Unwraps an optional by calling get on it; what happens for an empty optional depends on
     * SCRATCHOptional.get.
     */
    private static final class GetOptionalMapper<T> implements SCRATCHSerializableFunction<SCRATCHOptional<T>, T> {

        private static final GetOptionalMapper sharedInstance = new GetOptionalMapper();

        @Override
        public T apply(SCRATCHOptional<T> optional) {
            return optional.get();
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static <T> SCRATCHSerializableFunction<SCRATCHOptional<T>, T> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Converts any CoreBoolean subtype through getValue; a null input throws NullPointerException.
     */
    private static final class CoreBooleanToBooleanMapper<T extends CoreBoolean> implements SCRATCHSerializableFunction<T, Boolean> {

        private static final CoreBooleanToBooleanMapper sharedInstance = new CoreBooleanToBooleanMapper();

        @Override
        public Boolean apply(T coreBoolean) {
            return coreBoolean.getValue();
        }

        private Object readResolve() {
            return sharedInstance;
        }

        public static <T extends CoreBoolean> SCRATCHSerializableFunction<T, Boolean> sharedInstance() {
            return sharedInstance;
        }
    }

    /**
     * Used to know if a collection of values <code>actualValues</code> does not contain any value in the <code>expectedValues</code>
     */
    static final class DoesNotContainMapper<T> implements SCRATCHFunction<Collection<? extends T>, Boolean> {

        /**
         * A private HashSet copy, so lookups and iteration don't depend on the caller's collection
         * after construction.
         */
        private final Collection<T> expectedValues;

        DoesNotContainMapper(Collection<T> expectedValues) {
            this.expectedValues = new HashSet<>(expectedValues);
        }

        @Override
        public Boolean apply(Collection<? extends T> actualValues) {
            // Loops over the expected values and asks the actual collection, so its own contains
            // method sets the cost. No expected values gives TRUE.
            for (T expectedValue : expectedValues) {
                if (actualValues.contains(expectedValue)) {
                    return Boolean.FALSE;
                }
            }

            return Boolean.TRUE;
        }
    }

    /**
     * Splits a string into key types by delegating to SCRATCHKeyTypeMapper with the candidate
     * array given at construction.
     */
    private static class AsKeyTypesMapper<T extends SCRATCHKeyType> implements SCRATCHSerializableFunction<String, List<T>> {

        private final T[] values;

        public AsKeyTypesMapper(T[] values) {
            this.values = values;
        }

        @Override
        public List<T> apply(String input) {
            return SCRATCHKeyTypeMapper.convertFromString(input, values);
        }

    }

    /**
     * Stateless pass-through that only changes the static type, so a single raw instance serves
     * every T and R.
     */
    private static class CastMapper<T, R extends T> implements SCRATCHSerializableFunction<T, R> {
        private static final CastMapper sharedInstance = new CastMapper();

        @SuppressWarnings("unchecked")
        public static <T, R> SCRATCHSerializableFunction<T, R> sharedInstance() {
            // The factory drops the R extends T bound that the class has; the raw instance is cast
            // once here.
            return (SCRATCHSerializableFunction<T, R>) sharedInstance;
        }

        @Override
        @SuppressWarnings("unchecked")
        public R apply(T input) {
            // Erasure removes this cast at runtime, so the same reference is returned and a type
            // mismatch appears only where the caller uses the result.
            return (R) input;
        }
    }
}
