/*
 * Picks the singular, plural or zero variant of a localized format by a count and fills it with
 * the given parameters. A single static selector decides the variant for every caller; it starts
 * with English rules and is swapped by updateCurrentLanguage, so calls made before a swap use the
 * previous language's rules. The count only chooses the format and is never added to the
 * parameters, so a format that shows the number needs it passed in parameters as well.
 */
package ca.evtara.fiberemote.ticore.formatting;

import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public final class PluralStringFormatter {

    /**
     * Replaced with a new instance on each language update; the selectors keep no fields, so
     * nothing carries over from the old one.
     */
    private static PluralFormSelector pluralFormSelector = pluralFormSelectorForLanguage(Language.ENGLISH);

    /**
     * Only ENGLISH and FRENCH have rules; any other language throws UnexpectedEnumValueException
     * before the assignment in updateCurrentLanguage, so the current selector stays in place.
     */
    private static PluralFormSelector pluralFormSelectorForLanguage(Language language) {
        switch (language) {
            case ENGLISH:
                return new EnglishPluralFormSelector();
            case FRENCH:
                return new FrenchPluralFormSelector();
            default:
                throw new UnexpectedEnumValueException(language);
        }
    }

    public static void updateCurrentLanguage(Language language) {
        pluralFormSelector = pluralFormSelectorForLanguage(language);
    }

    /**
     * The int count widens to long, so this overload and the long one reach the same selector
     * method.
     */
    public static String getFormatted(LocalizedString singularFormat, LocalizedString pluralFormat, int num, Object... parameters) {
        return pluralFormSelector.getPluralForm(singularFormat, pluralFormat, num, parameters);
    }

	public static String getFormatted(LocalizedString singularFormat, LocalizedString pluralFormat, long num, Object... parameters) {
		return pluralFormSelector.getPluralForm(singularFormat, pluralFormat, num, parameters);
	}

    public static String getFormatted(LocalizedString singularFormat, LocalizedString pluralFormat, LocalizedString zeroFormat, int num, Object... parameters) {
        return pluralFormSelector.getPluralForm(singularFormat, pluralFormat, zeroFormat, num, parameters);
    }

    private interface PluralFormSelector {
        String getPluralForm(LocalizedString singularFormat, LocalizedString pluralFormat, long num, Object... parameters);
        String getPluralForm(LocalizedString singularFormat, LocalizedString pluralFormat, LocalizedString zeroFormat, long num, Object... parameters);
    }
    
    private static class FrenchPluralFormSelector implements PluralFormSelector {
        @Override
        public String getPluralForm(LocalizedString singularFormat, LocalizedString pluralFormat, long num, Object... parameters) {
            // French treats 0 and 1 alike: num 0 picks singularFormat, and only 2 or more picks
            // pluralFormat; negative counts also get singular.
            final LocalizedString currentFormat = num > 1 ? pluralFormat : singularFormat;
            return currentFormat.getFormatted(parameters);
        }

        @Override
        public String getPluralForm(LocalizedString singularFormat, LocalizedString pluralFormat, LocalizedString zeroFormat, long num, Object... parameters) {
            final LocalizedString currentFormat;
            // Zero is tested first, so zeroFormat wins for 0; any other count of 1 or less,
            // negatives included, falls to singularFormat.
            if (num == 0) {
                currentFormat = zeroFormat;
            } else if (num > 1) {
                currentFormat = pluralFormat;
            } else {
                currentFormat = singularFormat;
            }
            return currentFormat.getFormatted(parameters);
        }
    }

    private static class EnglishPluralFormSelector implements PluralFormSelector {
        @Override
        public String getPluralForm(LocalizedString singularFormat, LocalizedString pluralFormat, long num, Object... parameters) {
            // English uses singular only for exactly 1, so 0 and negative counts such as -1 take
            // pluralFormat.
            final LocalizedString currentFormat = num != 1 ? pluralFormat : singularFormat;
            return currentFormat.getFormatted(parameters);
        }

        @Override
        public String getPluralForm(LocalizedString singularFormat, LocalizedString pluralFormat, LocalizedString zeroFormat, long num, Object... parameters) {
            final LocalizedString currentFormat;
            if (num == 0) {
                currentFormat = zeroFormat;
            } else if (num == 1) {
                currentFormat = singularFormat;
            } else {
                currentFormat = pluralFormat;
            }
            return currentFormat.getFormatted(parameters);
        }
    }
}
