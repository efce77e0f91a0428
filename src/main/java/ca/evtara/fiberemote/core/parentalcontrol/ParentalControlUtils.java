/*
 * Turns a rating identifier into the alias text for the current locale's language, or into the
 * localized unrated label when there is nothing to look up.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.Language;

public final class ParentalControlUtils
{
    public static String getDisplayStringForRatingIdentifier(ParentalControlBundle parentalControlBundle, String ratingIdentifier)
    {
        // A blank identifier, or one the bundle has no level for, falls through to the unrated
        // label. The bundle is only touched when the identifier is not blank.
        if (StringUtils.isNotBlank(ratingIdentifier))
        {
            ParentalControlAliasProvider parentalControlRatingLevel = parentalControlBundle.getParentalControlRatingLevel(ratingIdentifier);
            if (parentalControlRatingLevel != null)
            {
                // The language is read on every call, so a locale change takes effect on the next
                // call.
                Language language = LocaleService.Current.LOCALE.getLanguage();
                switch (language)
                {
                    case ENGLISH:
                        return parentalControlRatingLevel.getAliasEn();
                    case FRENCH:
                        return parentalControlRatingLevel.getAliasFr();
                    default:
                        // Any language other than English or French throws instead of falling back
                        // to one of the aliases.
                        throw new UnexpectedEnumValueException(language);
                }
            }
        }
        return CoreLocalizedStrings.PARENTAL_CONTROL_UNRATED_RATING.get();
    }
}
