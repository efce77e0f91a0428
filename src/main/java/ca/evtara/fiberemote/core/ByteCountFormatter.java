/*
 * Formats a byte count as a short human-readable size. FILE and MEMORY resolve through static
 * defaults to DECIMAL (base 1000) and BINARY (base 1024). The count is divided by the largest
 * power of the base that does not exceed it, then printed with one decimal and a unit prefix.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;

public final class ByteCountFormatter {

    private static ByteCountFormatter.CountStyle defaultFileCountStyle = ByteCountFormatter.CountStyle.DECIMAL;
    private static ByteCountFormatter.CountStyle defaultMemoryCountStyle = ByteCountFormatter.CountStyle.BINARY;

    public enum CountStyle {
        FILE,
        MEMORY,
        DECIMAL,
        BINARY
    }

    public static String format(final long displayedByteCount, final CountStyle countStyle) {
        final int countUnit = baseForCountStyle(countStyle);

        // Counts below the base, including zero and negatives, print as whole bytes with no
        // prefix.
        if (displayedByteCount < countUnit) {
            return displayedByteCount + " B";
        } else {
            // Example: 1536 in base 1024 gives exp 1, prefix K and 1536 / 1024, printed as "1.5
            // KB".
            int exp = (int) (Math.log(displayedByteCount) / Math.log(countUnit));
            String pre = String.valueOf("KMGTPEZY".charAt(exp - 1));
            // Uses the default locale, so the decimal separator may be a comma.
            return String.format("%.1f %sB", displayedByteCount / Math.pow(countUnit, exp), pre);
        }
    }

    private static int baseForCountStyle(final CountStyle countStyle) {
        switch (countStyle) {
            case FILE:
                return baseForCountStyle(defaultFileCountStyle);
            case MEMORY:
                return baseForCountStyle(defaultMemoryCountStyle);
            case DECIMAL:
                return 1000;
            case BINARY:
                return 1024;
            default:
                throw new UnexpectedEnumValueException(countStyle);
        }
    }
}
