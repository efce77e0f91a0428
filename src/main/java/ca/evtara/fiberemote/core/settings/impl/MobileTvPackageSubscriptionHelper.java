/*
 * Turns raw mobile TV package usage numbers into display values: a usage fraction, an overage
 * flag, the time used, the time left or time over, a qualifier, and the billing-cycle end date
 * with days left. An allotment of 0 is treated as unlimited everywhere: the progress is 0, there
 * is no overage, the time-left text is empty and the qualifier reads unlimited. Durations go
 * through a localized hours-and-minutes mask. Dates use the injected formatter, measured against
 * the injected provider's current time. getLastUsageDataSnapshotTime is a separate entry point
 * that formats the time elapsed since the last usage snapshot.
 */
package ca.evtara.fiberemote.core.settings.impl;

import ca.evtara.fiberemote.core.CadCurrencyFormatter;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class MobileTvPackageSubscriptionHelper implements Serializable
{

    private final DateFormatter dateFormatter;
    private final DateProvider dateProvider;

    public MobileTvPackageSubscriptionHelper(DateFormatter dateFormatter, DateProvider dateProvider)
    {
        this.dateFormatter = dateFormatter;
        this.dateProvider = dateProvider;
    }

    /**
     * Each field is computed on its own by a private helper from the same inputs, and a new info
     * object is returned on every call.
     */
    public MobileTvPackageInfo getMobileTvPackageInfo(long currentUsageInSeconds, long allotmentInSeconds, long overageRateInCents, KompatInstant billingCycleEndDate)
    {
        MobileTvPackageInfo mobileTvPackageInfo = new MobileTvPackageInfo();
        mobileTvPackageInfo.progressUsagePercentage = getProgressUsagePercentage(currentUsageInSeconds, allotmentInSeconds);
        mobileTvPackageInfo.isOverage = getIsOverage(currentUsageInSeconds, allotmentInSeconds);
        mobileTvPackageInfo.timeUsed = getTimeUsed(currentUsageInSeconds);
        mobileTvPackageInfo.timeLeftOrOverage = getTimeLeftOrOverage(currentUsageInSeconds, allotmentInSeconds);
        mobileTvPackageInfo.timeLeftOrOverageQualifier = getTimeLeftOrOverageQualifier(currentUsageInSeconds, allotmentInSeconds, overageRateInCents);
        mobileTvPackageInfo.billingCycleEndDate = getBillingCycleEndDate(billingCycleEndDate);
        return mobileTvPackageInfo;
    }

    /**
     * Returns 0 for unlimited or negative allotments. Within the allotment the result is the
     * fraction used: 1800 of 3600 gives 0.5. Over the allotment it becomes allotment divided by
     * usage, so the bar shows what share of total usage the allotment covers.
     */
    private double getProgressUsagePercentage(long currentUsageInSeconds, long allotmentInSeconds)
    {
        if (!isInfiniteAllotment(allotmentInSeconds) && allotmentInSeconds > 0)
        {
            double percentage;

            //currentUsageInSeconds can be greater than allotmentInSeconds when the customer has gone over his limit
            if (currentUsageInSeconds <= allotmentInSeconds)
            {
                percentage = (double) currentUsageInSeconds / (double) allotmentInSeconds;
            }
            else
            {
                // Example: 5400 used on a 3600 allotment gives 1 - 1800/5400, about 0.667.
                percentage = 1 - (double) (currentUsageInSeconds - allotmentInSeconds) / (double) currentUsageInSeconds;
            }
            return percentage;
        }
        return 0D;
    }

    private boolean getIsOverage(long currentUsageInSeconds, long allotmentInSeconds)
    {
        // Usage exactly equal to the allotment does not count as overage.
        return !isInfiniteAllotment(allotmentInSeconds) && currentUsageInSeconds > allotmentInSeconds;
    }

    private String getTimeUsed(long currentUsageInSeconds)
    {
        return formatSecondsToHoursAndMinutesText(currentUsageInSeconds);
    }

    private String getTimeLeftOrOverage(long currentUsageInSeconds, long allotmentInSeconds)
    {
        // Math.abs turns an overage into a positive duration. For example, 4500 used on a 3600
        // allotment gives -900, which becomes 900, shown as 0 hours and 15 minutes.
        return isInfiniteAllotment(allotmentInSeconds)
                ? ""
                : formatSecondsToHoursAndMinutesText(Math.abs(getTimeLeftOrOverageInSeconds(currentUsageInSeconds, allotmentInSeconds)));
    }

    private String getTimeLeftOrOverageQualifier(long currentUsageInSeconds, long allotmentInSeconds, long overageRateInCents)
    {
        // Remaining time above 0 gives the time-left qualifier. Zero or negative remaining time
        // gives the overage mask, filled with the rate formatted in dollars. This means usage
        // exactly at the allotment gets the overage qualifier even though getIsOverage returns
        // false. Every result is upper-cased.
        return isInfiniteAllotment(allotmentInSeconds)
                ? CoreLocalizedStrings.MOBILE_TV_PACKAGE_TIME_UNLIMITED_QUALIFIER.get().toUpperCase()
                : getTimeLeftOrOverageInSeconds(currentUsageInSeconds, allotmentInSeconds) > 0
                    ? CoreLocalizedStrings.MOBILE_TV_PACKAGE_TIME_LEFT_QUALIFIER.get().toUpperCase()
                    : CoreLocalizedStrings.MOBILE_TV_PACKAGE_TIME_OVERAGE_QUALIFIER_MASK.getFormatted(CadCurrencyFormatter.formatPriceDollarsOnly(overageRateInCents)).toUpperCase();
    }

    /**
     * A null date gives an empty string. The days-left suffix is added only when more than 1 whole
     * day remains, with the millisecond difference truncated to days. For example, 2.9 days ahead
     * shows 2 days, while 1.5 days ahead, or a date already passed, shows the plain date.
     */
    private String getBillingCycleEndDate(KompatInstant billingCycleEndDateInMilliseconds)
    {
        if (billingCycleEndDateInMilliseconds == null)
        {
            return "";
        }
        String formattedBillingCycleDate = dateFormatter.formatDate(billingCycleEndDateInMilliseconds, DateFormatter.DateFormat.LONG_MONTH);
        long daysLeftBeforeTheEndOfTheBillingCycle = TimeUnit.MILLISECONDS.toDays(billingCycleEndDateInMilliseconds.toEpochMilliseconds() - dateProvider.now().toEpochMilliseconds());
        if (daysLeftBeforeTheEndOfTheBillingCycle > 1)
        {
            formattedBillingCycleDate = CoreLocalizedStrings.MOBILE_TV_PACKAGE_BILLING_CYCLE_END_DATE_DAYS_LEFT_MASK.getFormatted(formattedBillingCycleDate, daysLeftBeforeTheEndOfTheBillingCycle);
        }
        return formattedBillingCycleDate;
    }
    
    public String getLastUsageDataSnapshotTime(KompatInstant lastUsageVerificationSnapshotTime)
    {
        // The elapsed-time text is measured from the snapshot to the provider's current time and
        // then wrapped in the last-verification mask.
        String lastUsageDataSnapshotTimeText = DateFormatterUtils.timeElapsed(dateProvider.now(), lastUsageVerificationSnapshotTime);
        return CoreLocalizedStrings.MOBILE_TV_PACKAGE_LAST_VERIFICATION_MASK.getFormatted(lastUsageDataSnapshotTimeText);
    }

    private String formatSecondsToHoursAndMinutesText(long seconds)
    {
        // If the input is negative, we assume 0
        if (seconds < 0)
        {
            return CoreLocalizedStrings.TBR_PACKAGE_TIME_LEFT_OR_OVERAGE_MASK.getFormatted(0, 0);
        }

        // Worked example: 7322 seconds gives 7322/3600 = 2 hours and (7322 % 3600)/60 = 122/60 = 2
        // minutes.
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;

        return CoreLocalizedStrings.TBR_PACKAGE_TIME_LEFT_OR_OVERAGE_MASK.getFormatted(hours, Math.abs(minutes));
    }

    private long getTimeLeftOrOverageInSeconds(long currentUsageInSeconds, long allotmentInSeconds)
    {
        // A positive result is time remaining; a negative result is time over the allotment.
        return allotmentInSeconds - currentUsageInSeconds;
    }

    private boolean isInfiniteAllotment(long allotmentInSeconds)
    {
        // Zero means unlimited, not an empty allotment. Every other helper relies on this rule.
        return allotmentInSeconds == 0;
    }

    /**
     * A mutable result holder. The string fields default to empty, so a field that is never set
     * renders blank rather than null.
     */
    public static class MobileTvPackageInfo
    {
        public double progressUsagePercentage;
        public boolean isOverage;
        public String timeUsed = "";
        public String timeLeftOrOverage = "";
        public String timeLeftOrOverageQualifier = "";
        public String billingCycleEndDate = "";
    }
}
