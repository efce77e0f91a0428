/*
 * Looks up the display name of a language from its code, such as a name for "fr", worded in the
 * JVM's default display locale.
 */
package ca.evtara.fiberemote.locale;

import androidx.annotation.Nullable;

import ca.evtara.fiberemote.core.locale.BaseLocalizationService;

import java.util.Locale;

public class LocalizationServiceImpl extends BaseLocalizationService {


    @Nullable
    @Override
    protected String getNameForLanguageCodeInternal(String localeCode) {
        return new Locale(localeCode).getDisplayLanguage();
    }
}
