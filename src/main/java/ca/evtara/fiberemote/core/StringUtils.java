/*
 * Static string helpers: null-tolerant checks, case-insensitive matching built on regionMatches
 * instead of lowercasing, padding, joining with fixed separators, and splitting on a literal
 * delimiter. The display joiners all funnel into joinStrings, which returns null on empty input,
 * while joinStringsAsSentenceForDisplay returns an empty string instead.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.Joiner;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.SCRATCHObjectUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class StringUtils {

    /**
     * Tries every start offset from 0 to containerString.length() - len with a case-insensitive
     * regionMatches, and a null on either side counts as not contained. ("abc", "BC") gives false
     * through a match at offset 1, ("ab", "abc") gives true because max is -1 and the loop never
     * runs, and an empty stringToFind matches at offset 0, giving false.
     */
    public static boolean doesNotContainIgnoreCase(String containerString, String stringToFind) {
        if (containerString == null || stringToFind == null) {
            return true;
        } else {
            int len = stringToFind.length();
            int max = containerString.length() - len;
            for (int i = 0; i <= max; i++) {
                if (containerString.regionMatches(true, i, stringToFind, 0, len)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * an alternative to {@link String#startsWith(String)} that ignores case without the use of toLowerCase()
     */
    public static boolean startsWithIgnoreCase(String str, String prefix) {
        // Two nulls count as a match; exactly one null never does.
        if (str == null || prefix == null) {
            return str == null && prefix == null;
        } else {
            if (prefix.length() > str.length()) {
                return false;
            }
            return str.regionMatches(true, 0, prefix, 0, prefix.length());
        }
    }

    /**
     * Every space-separated token of prefix must begin some space-separated word of text, in any
     * order. With text "Hockey Night", prefix "nig HOC" gives true and "hock day" gives false.
     * Null or empty text or prefix gives false.
     */
    public static boolean startsWithTokenizedIgnoreCase(String text, String prefix) {
        if (isNullOrEmpty(text) || isNullOrEmpty(prefix)) {
            return false;
        }
        String[] prefixTokenized = prefix.split(" ");
        for (String token : prefixTokenized) {
            boolean foundToken = false;
            for (String comparison : text.split(" ")) {
                if (comparison != null && token != null
                    && !"".equals(comparison) && !"".equals(token)
                    && StringUtils.startsWithIgnoreCase(comparison, token)) {

                    foundToken = true;
                    break;
                }
            }
            if (!foundToken) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static boolean isNotEmpty(String str) {
        return !isNullOrEmpty(str);
    }

    /**
     * Appends length - str.length() copies of padString before str, so ("7", 3, "0") gives "007".
     * A multi-character padString adds that many whole copies, making the result longer than
     * length. When str is already at least length long, it comes back unchanged. str must be
     * non-null.
     */
    public static String leftPadString(String str, int length, String padString) {
        StringBuilder sb = new StringBuilder(str.length() + length);
        int padLenMax = length - str.length();

        for (int i = padLenMax; i > 0; --i) {
            sb.append(padString);
        }
        sb.append(str);
        return sb.toString();
    }

    /**
     * Mirror of leftPadString with the copies placed after str, e.g. ("ab", 4, ".") gives "ab..".
     */
    public static String rightPadString(String str, int length, String padString) {
        StringBuilder sb = new StringBuilder(str.length() + length);
        sb.append(str);

        int padLenMax = length - str.length();
        for (int i = padLenMax; i > 0; --i) {
            sb.append(padString);
        }

        return sb.toString();
    }

    public static String defaultString(String str) {
        return defaultString(str, "");
    }

    /**
     * An empty str is replaced as well as a null one, so ("", "x") gives "x".
     */
    public static String defaultString(String str, String defaultIfEmptyOrNull) {
        return isNullOrEmpty(str) ? defaultIfEmptyOrNull : str;
    }

    public static String toStringOrDefault(Object object, String defaultValue) {
        if (object == null) {
            return defaultValue;
        } else {
            return object.toString();
        }
    }

    /**
     * A null counts as blank because nullSafeTrim maps it to an empty string; a whitespace-only
     * string is blank after trimming.
     */
    public static boolean isBlank(String str) {
        return nullSafeTrim(str).isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String nullSafeTrim(String str) {
        return str != null ? str.trim() : "";
    }

    /**
     * Only the first character is upper-cased, using the default locale. A leading space stays as
     * it is, so " tv" is unchanged, and blank or null input is returned untouched.
     */
    public static String capitalizeFirstLetter(String input) {
        if (isNotBlank(input)) {
            return input.substring(0, 1).toUpperCase() + input.substring(1);
        }
        return input;
    }

    /**
     * Equal strings, including two nulls, match; otherwise both must be blank, so null and "  "
     * are treated as equal.
     */
    public static boolean stringsAreEqualOrBlank(String left, String right) {
        if (SCRATCHObjectUtils.nullSafeObjectEquals(left, right)) {
            return true;
        } else {
            return isBlank(left) && isBlank(right);
        }
    }

    /**
     * The separator is a bullet character with a space on each side.
     */
    public static String joinStringsWithDotSeparator(Collection<String> strings) {
        return joinStrings(strings, " \u2022 ");
    }

    public static String joinStringsWithDotSeparator(String... strings) {
        return joinStrings(Arrays.asList(strings), " \u2022 ");
    }

    public static String joinStringsWithCommaSeparator(Collection<String> strings) {
        return joinStrings(strings, ", ");
    }

    public static String joinStringsWithCommaSeparator(String... strings) {
        return joinStrings(Arrays.asList(strings), ", ");
    }

    /**
     * Returns "" for null or empty input, or when nothing is left after
     * NScreenCollectionUtils.sanitize, and returns a lone item as it is. Otherwise it comma-joins
     * all but the last item and passes both parts to the localized mask, e.g. [A, B, C] gives
     * firsts "A, B" and last "C". The copy into an ArrayList makes the subList independent of the
     * caller's list.
     */
    public static String joinStringsAsSentenceForDisplay(List<String> stringList) {
        if (stringList == null || stringList.isEmpty()) {
            return "";
        }
        List<String> list = new ArrayList<>(NScreenCollectionUtils.sanitize(stringList));
        if (list.isEmpty()) {
            return "";
        }
        if (list.size() == 1) {
            return list.get(0);
        }
        String firsts = joinStringsWithCommaSeparator(list.subList(0, list.size() - 1));
        String last = list.get(list.size() - 1);
        return CoreLocalizedStrings.STRINGS_AS_SENTENCE_FOR_DISPLAY_LAST_SEPARATOR_MASK.getFormatted(firsts, last);
    }

    /**
     * Returns null, not an empty string, when the collection is null, empty, or empty after
     * sanitize, so callers that display the result must handle null.
     */
    public static String joinStrings(Collection<String> strings, String delimiter) {
        if (strings == null || strings.isEmpty()) {
            return null;
        }
        Collection<String> nonNullStrings = NScreenCollectionUtils.sanitize(strings);
        if (nonNullStrings.isEmpty()) {
            return null;
        }
        return Joiner.on(delimiter).join(nonNullStrings);
    }

    /**
     * str must be non-null, and "" gives false. Character.isDigit accepts any Unicode decimal
     * digit, not only 0-9.
     */
    public static boolean isNumeric(String str) {
        if (str.isEmpty()) {
            return false;
        }
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An immutable split.
     * <p/>
     * Examples:
     * <ul>
     *   <li>"1,2,3" split by "," -> [1, 2, 3]</li>
     *   <li>"1,2,,3" split by "," -> [1, 2, '', 3]</li>
     *   <li>"" split by "," -> ['']</li>
     *   <li>"1,,2,,3" split by "," -> [1, '', 2, '', 3]</li>
     * </ul>
     *
     * @return immutable List of substrings
     */
    public static List<String> split(String string, String regex) {
        // The delimiter is matched literally with indexOf, not as a regular expression. Trailing
        // empty pieces are kept, unlike String.split, so "a,b," split by "," gives [a, b, ''].
        List<String> list = new ArrayList<String>();
        int endOfLastMatch = 0;
        int matchIndex;
        while ((matchIndex = string.indexOf(regex, endOfLastMatch)) >= 0) {
            list.add(string.substring(endOfLastMatch, matchIndex));
            // Jumping past the whole delimiter is what moves the search forward, so the delimiter
            // needs to be non-empty for the loop to advance.
            endOfLastMatch = matchIndex + regex.length();
        }
        // The remainder after the last match is always added, which is why "" yields [''].
        list.add(string.substring(endOfLastMatch));

        return Collections.unmodifiableList(list);
    }

    /**
     * Same literal scan as split, but each piece is trimmed and the returned list stays mutable,
     * e.g. " a , b " split by "," gives [a, b].
     */
    public static List<String> trimSplit(String string, String regex) {
        List<String> list = new ArrayList<String>();

        int endOfLastMatch = 0;
        int matchIndex;
        while ((matchIndex = string.indexOf(regex, endOfLastMatch)) >= 0) {
            list.add(string.substring(endOfLastMatch, matchIndex).trim());
            endOfLastMatch = matchIndex + regex.length();
        }
        list.add(string.substring(endOfLastMatch).trim());

        return list;
    }

    /**
     * Null or empty input gives an empty set rather than {''}. Otherwise duplicate pieces from
     * split collapse in the set, so "a,,a" gives {a, ''}.
     */
    public static Set<String> convertRawStringToSet(String rawString, String delimiter) {
        if (SCRATCHStringUtils.isNullOrEmpty(rawString)) {
            return Collections.emptySet();
        } else {
            return TiCollectionsUtils.copyOfSet(split(rawString, delimiter));
        }
    }

    /**
     * Orders null before any non-null string and treats two nulls as equal, so it can back a sort
     * over lists that contain nulls.
     */
    public static int nullSafeCompareToIgnoreCase(String left, String right) {
        if (left != null && right != null) {
            return left.compareToIgnoreCase(right);
        } else if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return -1;
        }
        return 1;
    }

    public static String nullSafe(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

}
