/*
 * Converts between price text, made of dollars and an optional two-digit cent part, and a whole
 * number of cents. Parsing returns 0 for blank input and -1 for anything it cannot read.
 */
package ca.evtara.fiberemote.core.util;

import ca.evtara.fiberemote.core.StringUtils;

public class PriceParser
{
    public static int priceStrToCents(String price)
    {
        if (StringUtils.isBlank(price)) {
            return 0;
        }

        int idxDot = price.indexOf('.');
        String dollarsStr;
        String centsStr;
        if (idxDot < 0) {
            dollarsStr = price;
            centsStr = "";
        } else {
            dollarsStr = price.substring(0, idxDot);
            centsStr = price.substring(idxDot + 1 /* account for '.' */);
        }

        // A blank dollar part, as in ".99", counts as zero dollars; a negative value or non-digits
        // make the whole result -1.
        int dollars = StringUtils.isBlank(dollarsStr) ? 0 : IntParser.strToIntWithDefault(dollarsStr, -1);

        int cents;
        // Only exactly two cent digits are accepted: "12.34" gives 1234 and "7" gives 700, while
        // "1.5" or "1.234" gives -1.
        if (centsStr.length() == 0) {
            cents = 0;
        } else if (centsStr.length() == 2) {
            cents = IntParser.strToIntWithDefault(centsStr, -1);
        } else {
            cents = -1;
        }

        return (dollars < 0 || cents < 0) ? -1 : (dollars * 100) + cents;
    }

    public static String centsToPriceStr(int cents)
    {
        // For 1205 cents the quotient is 12 and the remainder 5, padded to "05", giving "12.05".
        int modulus = cents % 100;
        return (cents / 100) + "." + getCentsString(modulus);
    }

    private static String getCentsString(int value)
    {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }
    }
}
