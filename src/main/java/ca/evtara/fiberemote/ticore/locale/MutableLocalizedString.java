/*
 * Localized string that can drop its cached value and exposes related strings by name.
 */
package ca.evtara.fiberemote.ticore.locale;

import java.util.Map;

public interface MutableLocalizedString extends LocalizedString
{
   Map<String, MutableLocalizedString> getAllLocalizedStringsByName();

   public void clearCachedValue();
}
