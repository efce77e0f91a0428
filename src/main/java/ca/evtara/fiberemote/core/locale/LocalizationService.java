/*
 * Contract for turning a language code into a displayable language name.
 */
package ca.evtara.fiberemote.core.locale;

import java.io.Serializable;

public interface LocalizationService extends Serializable
{
    String getNameForLanguageCode(String languageCode);
}
