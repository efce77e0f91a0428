/*
 * Holds four configuration values (a values entry, a guard string, an optional tag and a long
 * state value) and renders them as text. toString places each field after a label produced by
 * decode. decode XORs each input character with a seed-scaled index and a fixed key. It uses
 * static fields of setForeground as shared scratch state, under a lock.
 */
package com.talradex.internal;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfigInstance {
    private static int counter;
    private static int counterResult = 1;
    private static long decodeKey = -3080455611964624070L;
    ConfigInstance$ConfigSerializationProxy.values values;
    String apiGuard;
    String tag;
    long stateValue;

    /**
     * This constructor keeps only the string returned by getSharedInstance on the guard state. The
     * second constructor takes that string directly.
     */
    ConfigInstance(@NonNull ConfigInstance$ConfigSerializationProxy.values values, @NonNull ConfigInstance$ConfigSerializationProxy.AGState apiGuard,
                   @Nullable String tag, long stateValue) {
        this.values = values;
        this.apiGuard = apiGuard.getSharedInstance();
        this.tag = tag;
        this.stateValue = stateValue;
    }

    ConfigInstance(@NonNull ConfigInstance$ConfigSerializationProxy.values values, @NonNull String apiGuard,
                   @Nullable String tag, long stateValue) {
        this.values = values;
        this.apiGuard = apiGuard;
        this.tag = tag;
        this.stateValue = stateValue;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each label has its own seed. Here the seed is a constant minus a ViewConfiguration value
        // shifted right by 24 bits.
        int seed = 50261 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] decoded = new Object[1];
        decode("", seed, decoded);
        StringBuilder builder1 = builder.append(((String) decoded[0]).intern()).append(values);
        int seed1 = 31847 - TextUtils.indexOf("", "", 0, 0);
        Object[] decoded1 = new Object[1];
        decode("", seed1, decoded1);
        StringBuilder builder2 = builder1.append(((String) decoded1[0]).intern()).append(apiGuard);
        int seed2 = 29917 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] decoded2 = new Object[1];
        decode("", seed2, decoded2);
        // The tag is nullable; when it is null, StringBuilder appends "null" before the closing
        // quote.
        StringBuilder builder3 = builder2.append(((String) decoded2[0]).intern()).append(tag).append('\'');
        int seed3 = TextUtils.getOffsetAfter("", 0) + 63059;
        Object[] decoded3 = new Object[1];
        decode("", seed3, decoded3);
        // The state value comes last, and the text ends with a closing brace.
        String result = builder3.append(((String) decoded3[0]).intern()).append(stateValue).append('}').toString();
        // counter is only read here. For example, with counter at 0, counterResult becomes 13 %
        // 128 = 13.
        int next = counter + 13;
        counterResult = next % 128;
        int unused = next % 2;
        return result;
    }

    /**
     * Decodes an obfuscated string with the given seed and stores it in out[0].
     */
    private static void decode(String encoded, int seed, Object[] out) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        // The lock is needed because the seed and loop index live in shared static fields. Without
        // it, two threads could overwrite each other's seed or index in the middle of the loop.
        synchronized (setForeground.valueOf) {
            setForeground.APIGuard = seed;
            char[] target = new char[source.length];
            setForeground.values = 0;
            while (true) {
                int index = setForeground.values;
                if (index >= source.length) {
                    break;
                }
                // Multiplication binds tighter than XOR, so each character is source XOR (seed *
                // index) XOR key, cut to 16 bits by the char cast. At index 0 the seed term is 0.
                target[index] = (char) (int) (source[index] ^ setForeground.APIGuard * index ^ decodeKey);
                setForeground.values++;
            }
            decoded = new String(target);
        }
        // The result is handed back through out[0] rather than returned.
        out[0] = decoded;
    }
}
