/*
 * Builds the date-based texts shown for an asset: rental end, download expiration and pre-order
 * release date. Each public message has a visual variant that uses dateFormatter and an accessible
 * variant that uses dateFormatterAccessible, and the rental and expiration pairs share a private
 * helper that takes the formatter as a parameter. Expiry checks take the current time from
 * dateProvider, so they follow whatever clock that provider supplies.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public final class UniversalAssetStringFormatter
{
    private final DateFormatter dateFormatter;
    private final DateFormatterAccessible dateFormatterAccessible;
    private final DateProvider dateProvider;

    public UniversalAssetStringFormatter(DateFormatter dateFormatter, DateFormatterAccessible dateFormatterAccessible, DateProvider dateProvider)
    {
        this.dateFormatter = dateFormatter;
        this.dateFormatterAccessible = dateFormatterAccessible;
        this.dateProvider = dateProvider;
    }

    public String getRentalEndMessage(KompatInstant utcEndDate)
    {
        return formatRentalEnd(dateFormatter, utcEndDate);
    }

    public String getRentalEndAccessibleDescription(KompatInstant utcEndDate)
    {
        return formatRentalEnd(dateFormatterAccessible, utcEndDate);
    }

    /**
     * Returns the empty string once now is at or after utcEndDate, so an end time equal to now
     * already counts as ended. Otherwise the relative date and time is inserted into the
     * rental-end mask.
     */
    private String formatRentalEnd(DateFormatter dateFormatter, KompatInstant utcEndDate)
    {
        KompatInstant now = dateProvider.now();

        if (now.compareTo(utcEndDate) >= 0)
        {
            return "";
        }

        return CoreLocalizedStrings.CARD_RENTAL_END_PERIOD_MASK.getFormatted(
                DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, now, utcEndDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY));
    }

    public String getDownloadExpirationMessage(LocalizedString localizedString, KompatInstant expirationDate)
    {
        return formatDownloadExpiration(dateFormatter, localizedString, expirationDate);
    }

    public String getDownloadExpirationAccessibleDescription(LocalizedString localizedString, KompatInstant expirationDate)
    {
        return formatDownloadExpiration(dateFormatterAccessible, localizedString, expirationDate);
    }

    /**
     * Pre-order dates are formatted without any comparison against now, so a release date in the
     * past is still shown.
     */
    public String getSubtitleLabelPreOrderReleaseDate(KompatInstant releaseDate)
    {
        return CoreLocalizedStrings.SHOWCARD_PRE_ORDER_RELEASE_DATE_MASK.getFormatted(dateFormatter.formatDate(releaseDate, DateFormatter.DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR));
    }

    public String getAccessibleSubtitleLabelPreOrderReleaseDate(KompatInstant releaseDate)
    {
        return CoreLocalizedStrings.SHOWCARD_PRE_ORDER_RELEASE_DATE_MASK.getFormatted(dateFormatterAccessible.formatDate(releaseDate, DateFormatter.DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR));
    }

    public String getFormattedPreOrderReleaseDate(KompatInstant timestamp)
    {
        return dateFormatter.formatDate(timestamp, DateFormatter.DateFormat.LONG_MONTH_SHORT_DAY_LONG_YEAR);
    }

    public String formatExpirationDate(KompatInstant expirationDate)
    {
        return formatExpirationDate(expirationDate, dateFormatter);
    }

    /**
     * The dateFormatter parameter shadows the field, so this overload formats with whichever
     * formatter is passed. It returns null when now is at or after expirationDate. If
     * isDateInDayRange places expirationDate within days 0 to 7 of now, the text includes the
     * time; otherwise it shows only the relative date.
     */
    public String formatExpirationDate(KompatInstant expirationDate, DateFormatter dateFormatter)
    {
        KompatInstant now = dateProvider.now();
        if (now.compareTo(expirationDate) >= 0)
        {
            return null;
        }
        if (SCRATCHDateUtils.isDateInDayRange(now, expirationDate, 0L, 7L))
        {
            return DateFormatterUtils.formatRelativeDateAndTime(dateFormatter, now, expirationDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
        }
        return DateFormatterUtils.formatRelativeDate(dateFormatter, now, expirationDate, DateFormatter.DateFormat.LONG_MONTH_LONG_DAY);
    }

    /**
     * Turns the null returned for an expired date into an empty string before applying the
     * caller's localized mask. Callers of the two public download-expiration methods therefore get
     * "" rather than null.
     */
    private String formatDownloadExpiration(DateFormatter dateFormatter, LocalizedString localizedString, KompatInstant expirationDate)
    {
        String formattedDate = formatExpirationDate(expirationDate, dateFormatter);
        if(formattedDate == null)
        {
            return "";
        }
        return localizedString.getFormatted(formattedDate);
    }
}
