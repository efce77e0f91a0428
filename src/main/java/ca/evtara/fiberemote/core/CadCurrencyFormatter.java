/*
 * Turns a price in cents into dollar text. The plain strings come from localized masks; the
 * attributed strings put the currency sign, cents and per-month suffix in superscript. Plain
 * formatting shows the free label for zero or negative prices and can drop cents when they are
 * zero. In the attributed form, English puts the sign before the dollars and French puts it after
 * the cents, and adding the per-month suffix also attaches a spoken description.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAttributedString;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaAttributedStringImpl;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.ticore.locale.Language;

public class CadCurrencyFormatter {

    private static String formatPrice(final long priceInCents, boolean mustOmitCentsIfZero) {
        String result = "";

        // Zero and negative prices both get the free label instead of an amount.
        if (priceInCents <= 0L) {
            result = CoreLocalizedStrings.PRICE_FREE.get();
        } else {
            long dollars = priceInCents / 100L;
            // Integer split: 1205 cents gives dollars 12 and centsOnly 5, which is padded to "05"
            // below.
            long centsOnly = priceInCents - (100L * dollars);
            String centsS = String.valueOf(centsOnly);

            // Cents are dropped only when requested and exactly zero: 1200 gives the dollars-only
            // mask filled with "12".
            if (mustOmitCentsIfZero && centsOnly == 0L) {
                result = CoreLocalizedStrings.PRICE_IN_DOLLARS_MASK.getFormatted(String.valueOf(dollars));
            } else {
                if (centsOnly < 10L) {
                    centsS = "0" + centsOnly;
                }
                result = CoreLocalizedStrings.PRICE_IN_DOLLARS_AND_CENTS_MASK.getFormatted(String.valueOf(dollars), centsS);
            }
        }

        return result;
    }

    public static String formatPriceDollarsOnly(final long priceInCents) {
        return formatPrice(priceInCents, true);
    }

    public static String formatPriceWithCents(final long priceInCents) {
        return formatPrice(priceInCents, false);
    }

    public static String formatPricePerMonthAccessible(final long priceInCents, final boolean mustOmitCentsIfZero) {
        final String result = formatPrice(priceInCents, mustOmitCentsIfZero);
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PRICE_PER_MONTH_MASK.getFormatted(result);
    }

    private static MetaAttributedString attributedStringFormatPrice(final long priceInCents, final boolean mustOmitCentsIfZero,
                                                                    final boolean addPerMonthText) {
        // Read at call time, so the same price renders differently after a locale change.
        final Language language = LocaleService.Current.LOCALE.getLanguage();

        MetaAttributedStringImpl result = new MetaAttributedStringImpl();
        // Only English gets a leading sign; French gets a trailing one, and any other language
        // gets no dollar sign at all.
        if (language == Language.ENGLISH) {
            result.addRange("$", MetaAttributedString.SUPERSCRIPT);
        }
        // There is no free case here, so 0 cents renders as dollars 0 followed by cents 00.
        long dollars = priceInCents / 100L;
        long centsOnly = priceInCents - (100L * dollars);

        result.addRange(String.valueOf(dollars));
        if (!mustOmitCentsIfZero) {
            StringBuilder centsBuilder = new StringBuilder();
            if (language == Language.FRENCH) {
                centsBuilder.append(",");
            } else {
                centsBuilder.append(".");
            }

            if (centsOnly < 10)
                centsBuilder.append("0");

            centsBuilder.append(centsOnly);

            if (language == Language.FRENCH) {
                // The non-breaking space keeps the French dollar sign on the same line as the
                // amount.
                centsBuilder.append("\u00A0" + "$");
            }
            result.addRange(centsBuilder.toString(), MetaAttributedString.SUPERSCRIPT);

        } else {
            if (language == Language.FRENCH) {
                result.addRange("\u00A0" + "$", MetaAttributedString.SUPERSCRIPT);
            }
        }

        if (addPerMonthText) {
            result.addRange(CoreLocalizedStrings.PRICE_PER_MONTH.get(), MetaAttributedString.SUPERSCRIPT);
            // Only the per-month variant sets an accessible description, and it is built from the
            // plain-text format rather than from these ranges.
            result.setAccessibleDescription(formatPricePerMonthAccessible(priceInCents, mustOmitCentsIfZero));
        }
        return result;
    }

    public static MetaAttributedString attributedStringFormatPriceWithCents(final long priceInCents) {
        return attributedStringFormatPrice(priceInCents, false, false);
    }

    public static MetaAttributedString attributedStringFormatPriceWithCentsAndPerMonthSuffix(long priceInCents) {
        return attributedStringFormatPrice(priceInCents, false, true);
    }
}
