package ca.evtara.fiberemote.core.locale;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;

/**
 * Subclasses supply the raw name. This class turns unknown codes into the localized "other" label
 * and capitalizes known names.
 */
public abstract class BaseLocalizationService implements LocalizationService
{

    @Override
    public String getNameForLanguageCode(final String languageCode)
    {
        String capitalizedLanguageName;
        String languageName = getNameForLanguageCodeInternal(languageCode);
        if (StringUtils.isNullOrEmpty(languageName) || languageName.equals(languageCode))
        {
            // No real name known for this code, so default to "other"
            capitalizedLanguageName = CoreLocalizedStrings.LOCALIZATION_LANGUAGE_OTHER.get();
        }
        else
        {
            // For example, "français" becomes "Français".
            capitalizedLanguageName = StringUtils.capitalizeFirstLetter(languageName);
        }
        return capitalizedLanguageName;
    }

    /**
     * Maps language code to language name
     * @param languageCode the language code
     * @return language name
     */
    protected abstract String getNameForLanguageCodeInternal(final String languageCode);
}
