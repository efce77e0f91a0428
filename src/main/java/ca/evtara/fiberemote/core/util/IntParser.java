package ca.evtara.fiberemote.core.util;

public final class IntParser
{
    /**
     * Accepts an optional leading '-' followed by ASCII digits only. Null, empty, '+', spaces or
     * any other character give defaultValue. Example: "-42" gives -42.
     */
    public static int strToIntWithDefault(CharSequence sequence, int defaultValue)
    {
        if (sequence == null || sequence.length() == 0) {
            return defaultValue;
        }

        int length = sequence.length();
        int res = 0;
        boolean negative = false;
        for (int i = 0; i < length; i++) {
            char c = sequence.charAt(i);
            if ('0' <= c && c <= '9') {
                int digit = c - '0';
                res = res * 10 + digit;
            } else if (c == '-' && i == 0) {
                // '-' sign (minus) is allowed only at the beginning of the string.
                negative = true;
            } else {
                // Invalid input => return the passed default value.
                return defaultValue;
            }
        }
        if (negative && length == 1) {
            return defaultValue;
        }
        return negative ? -res : res;
    }
}
