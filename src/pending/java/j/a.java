/*
 * Static helpers covering five areas: composing functional interfaces, exact and floor long
 * arithmetic, building null-checked lists and entries, a compare-and-swap write into a field that
 * is still null, and filling standalone month name tables. The methods share no state; each works
 * only on its arguments and the objects it creates.
 */
package j$.com.android.tools.r8;

import j$.time.format.G;
import j$.util.Objects;
import j$.util.concurrent.u;
import j$.util.function.b;
import j$.util.function.d;
import j$.util.function.f;
import j$.util.function.g;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.LongConsumer;
import java.util.function.Predicate;

import sun.misc.Unsafe;

public abstract class a {
    // Combines two predicates with a logical AND.
    public static g a(Predicate predicate, Predicate predicate2) {
        // Only the second argument is passed to Objects.requireNonNull here, in this and the other
        // composing methods; the first is not checked.
        Objects.requireNonNull(predicate2);
        return new g(predicate, predicate2, 0);
    }

    public static u b(BiConsumer biConsumer, BiConsumer biConsumer2) {
        Objects.requireNonNull(biConsumer2);
        return new u(1, biConsumer, biConsumer2);
    }

    public static u c(BiFunction biFunction, Function function) {
        Objects.requireNonNull(function);
        return new u(biFunction, function);
    }

    public static u d(Consumer consumer, Consumer consumer2) {
        Objects.requireNonNull(consumer2);
        return new u(3, consumer, consumer2);
    }

    public static b e(DoubleConsumer doubleConsumer, DoubleConsumer doubleConsumer2) {
        Objects.requireNonNull(doubleConsumer2);
        return new b(doubleConsumer, doubleConsumer2);
    }

    public static d f(IntConsumer intConsumer, IntConsumer intConsumer2) {
        Objects.requireNonNull(intConsumer2);
        return new d(intConsumer, intConsumer2);
    }

    public static f g(LongConsumer longConsumer, LongConsumer longConsumer2) {
        Objects.requireNonNull(longConsumer2);
        return new f(longConsumer, longConsumer2);
    }

    // Negates a predicate.
    public static j$.util.function.a h(Predicate predicate) {
        return new j$.util.function.a(predicate, 2);
    }

    // Combines two predicates with a logical OR.
    public static g i(Predicate predicate, Predicate predicate2) {
        Objects.requireNonNull(predicate2);
        return new g(predicate, predicate2, 1);
    }

    public static boolean j(Predicate predicate, Predicate predicate2, Object value) {
        // Short-circuits: predicate2 is not evaluated when predicate rejects the value.
        return predicate.test(value) && predicate2.test(value);
    }

    public static Object k(BiFunction biFunction, Function function, Object first, Object second) {
        // Applies biFunction first and then function to its result, e.g. (x, y) -> x + y then r ->
        // r * 2 on 3 and 4 gives 14.
        return function.apply(biFunction.apply(first, second));
    }

    public static void l(DoubleConsumer doubleConsumer, DoubleConsumer doubleConsumer2, double value) {
        // The first consumer runs before the second; if it throws, the second is not called.
        doubleConsumer.accept(value);
        doubleConsumer2.accept(value);
    }

    // Fills the map with full, narrow and short standalone month names for the locale.
    public static void m(HashMap hashMap, DateFormatSymbols dateFormatSymbols, Locale locale) {
        // Keys run from 1 to length-1 in the loop, plus length itself afterwards; with a 13-entry
        // array that is 1..12, then 13 mapped to an empty name.
        int length = dateFormatSymbols.getMonths().length;
        LinkedHashMap fullNames = new LinkedHashMap();
        LinkedHashMap narrowNames = new LinkedHashMap();
        LinkedHashMap shortNames = new LinkedHashMap();
        for (int i = 1; i < length; i++) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // "LLLL" is the standalone full month pattern, and "LLL" below is the standalone short
            // one.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("LLLL", locale);
            simpleDateFormat.setTimeZone(timeZone);
            Calendar calendar = Calendar.getInstance();
            // Day 0 of zero-based month i rolls back to the last day of the month before, e.g. i =
            // 1 gives January 31, so key i names the i-th month.
            calendar.set(0, i, 0);
            String format = simpleDateFormat.format(calendar.getTime());
            long key = i;
            fullNames.put(Long.valueOf(key), format);
            // The narrow name is the first code point of the full name; charCount keeps a
            // surrogate pair whole, e.g. "January" gives "J".
            narrowNames.put(Long.valueOf(key), format.substring(0, Character.charCount(format.codePointAt(0))));
            TimeZone shortTimeZone = TimeZone.getTimeZone("UTC");
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("LLL", locale);
            shortDateFormat.setTimeZone(shortTimeZone);
            Calendar shortCalendar = Calendar.getInstance();
            shortCalendar.set(0, i, 0);
            String shortFormat = shortDateFormat.format(shortCalendar.getTime());
            shortNames.put(Long.valueOf(key), shortFormat);
        }
        // An empty months array leaves hashMap untouched.
        if (length > 0) {
            fullNames.put(Long.valueOf(length), "");
            narrowNames.put(Long.valueOf(length), "");
            shortNames.put(Long.valueOf(length), "");
            hashMap.put(G.FULL_STANDALONE, fullNames);
            hashMap.put(G.NARROW_STANDALONE, narrowNames);
            hashMap.put(G.SHORT_STANDALONE, shortNames);
        }
    }

    // Converts to int, throwing on overflow.
    public static int n(long value) {
        int result = (int) value;
        // Narrowing keeps the low 32 bits, and widening back matches only if the value fit, e.g.
        // 2147483648L becomes -2147483648 and fails.
        if (value == ((long) result)) {
            return result;
        }
        throw new ArithmeticException();
    }

    // Adds, throwing on overflow.
    public static long o(long value, long other) {
        long sum = value + other;
        // Overflow needs operands of one sign and a sum of the other; e.g. Long.MAX_VALUE + 1
        // wraps to Long.MIN_VALUE and fails both tests.
        if (((other ^ value) < 0L) | ((value ^ sum) >= 0L)) {
            return sum;
        }
        throw new ArithmeticException();
    }

    public static AbstractMap.SimpleImmutableEntry p(String key, String value) {
        // Both parts go through Objects.requireNonNull, and the returned entry rejects setValue.
        return new AbstractMap.SimpleImmutableEntry(Objects.requireNonNull(key), Objects.requireNonNull(value));
    }

    public static List q(Object[] objects) {
        ArrayList arrayList = new ArrayList(objects.length);
        for (Object object : objects) {
            // Each element goes through Objects.requireNonNull; the unmodifiable view wraps a list
            // no other code holds, so the result cannot change.
            arrayList.add(Objects.requireNonNull(object));
        }
        return Collections.unmodifiableList(arrayList);
    }

    // Sets the field only while it is null; returns false once another value is present.
    public static boolean r(Unsafe unsafe, Object target, long offset, Object value) {
        do {
            // After a failed CAS the field is read again, and a null read means a competing write
            // was undone, so the swap is retried.
            if (unsafe.compareAndSwapObject(target, offset, null, value)) {
                return true;
            }
        } while (unsafe.getObject(target, offset) == null);
        return false;
    }

    // Floor modulus.
    public static long s(long dividend, long divisor) {
        long remainder = dividend % divisor;
        if (remainder == 0) {
            return 0;
        }
        // (dividend ^ divisor) >> 63 is -1 for mixed signs and 0 otherwise, and | 1 makes it -1 or
        // 1. Mixed signs shift a non-zero remainder by divisor, e.g. s(-7, 3): -7 % 3 = -1, giving
        // 2. A zero divisor throws from %.
        return ((dividend ^ divisor) >> 63 | 1L) <= 0L ? remainder + divisor : remainder;
    }

    // Floor division.
    public static long t(long dividend, long divisor) {
        long quotient = dividend / divisor;
        if (dividend - (divisor * quotient) == 0) {
            return quotient;
        }
        // Same sign test as s(): a mixed-sign, inexact quotient moves down by one, e.g. t(-7, 3):
        // -7 / 3 = -2, remainder -1, giving -3.
        return ((dividend ^ divisor) >> 63 | 1L) < 0L ? quotient - 1 : quotient;
    }

    // Multiplies, throwing on overflow.
    public static long u(long value, long multiplier) {
        // Each pair sums to 64 minus the operand's magnitude bit count, e.g. 64 for 0 and 62 for
        // 3; a total above 65 means the product cannot overflow.
        int numberOfLeadingZeros = Long.numberOfLeadingZeros(value) + Long.numberOfLeadingZeros(~value);
        int totalLeadingZeros = Long.numberOfLeadingZeros(multiplier) + Long.numberOfLeadingZeros(~multiplier) + numberOfLeadingZeros;
        if (totalLeadingZeros > 65) {
            return value * multiplier;
        }
        // Below 64 it throws at once; at 64 or 65 the product is checked by dividing back. A
        // negative value times Long.MIN_VALUE is rejected first, since for -1 that division wraps
        // and would wrongly pass.
        if (totalLeadingZeros >= 64 && ((value >= 0 ? 1 : 0) | (multiplier != Long.MIN_VALUE ? 1 : 0)) != 0) {
            long product = value * multiplier;
            if (value == 0 || product / value == multiplier) {
                return product;
            }
        }
        throw new ArithmeticException();
    }

    // Subtracts, throwing on overflow.
    public static long v(long value, long other) {
        long difference = value - other;
        // Overflow needs operands of opposite signs and a difference whose sign differs from
        // value's; e.g. Long.MIN_VALUE - 1 wraps to Long.MAX_VALUE and fails both tests.
        if (((other ^ value) >= 0L) | ((value ^ difference) >= 0L)) {
            return difference;
        }
        throw new ArithmeticException();
    }
}
