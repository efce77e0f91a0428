package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHDateUtils;

public class KbpsFormatter {

    private static CountStyle defaultCountStyle = CountStyle.DECIMAL;

    public static String formatToHumanReadableApproximation(long bitsPerSecond)
    {
        return formatToHumanReadableApproximation(bitsPerSecond, defaultCountStyle,
                CoreLocalizedStrings.BANDWIDTH_MEGABYTES_MASK, CoreLocalizedStrings.BANDWIDTH_GIGABYTES_MASK);
    }

    // return a bandwidth string in megabytes or gigabytes, e.g ~ 700 MB or ~ 2.3 GB
    private static String formatToHumanReadableApproximation(long bitsPerSecond, CountStyle countStyle, LocalizedString megabytesMask, LocalizedString gigabytesMask) {
        // Dividing by 8 first keeps the product by 3600 smaller. Example: 3000 bps gives 375 *
        // 3600 = 1,350,000.
        long bytesPerHour = SCRATCHDateUtils.hoursToSeconds(bitsPerSecond / 8);  // Need to decompose this way so value does not exceed long variable precision

        long unit = countStyle.multiplier;

        // After this step 1,350,000 becomes 1350.
        bytesPerHour /= unit;

        // Below one unit the value goes to the megabytes mask rounded to tens. For example, 2000
        // bps gives 900.
        if (bytesPerHour < unit) {
            long roundedBandwidthMB = round(bytesPerHour, 10);
            return megabytesMask.getFormatted(roundedBandwidthMB);
        }

        // 1350 gives fullGigs 1 and remainder 350.
        long fullGigs = bytesPerHour / unit;
        long remainder = bytesPerHour - (fullGigs * unit);

        String approximationString;
        // The remainder is truncated to one digit, not rounded: 350 and 399 both show ".3". Below
        // 100 no decimal is shown.
        if (remainder >= 100) { // render approximation as xx.x Gb
            approximationString = String.format("%s.%s", fullGigs, (remainder / 100));
        } else {
            approximationString = String.valueOf(fullGigs); // don't render remainder if less than 100Mb
        }
        return gigabytesMask.getFormatted(approximationString);
    }

    private static long round(long value, long base)
    {
        // Rounds half up to the nearest multiple of base: 905 gives 910 and 904 gives 900.
        return base * (long)Math.floor((value + base / 2D) / base);
    }

    public enum CountStyle {
        DECIMAL(1000),
        BINARY(1024);

        private final long multiplier;

        CountStyle(long multiplier) {
            this.multiplier = multiplier;
        }
    }
}
