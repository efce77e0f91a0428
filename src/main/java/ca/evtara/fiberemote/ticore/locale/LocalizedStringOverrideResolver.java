/*
 * Contract for loading string overrides, reading one per name and language, and registering custom
 * keys.
 */
package ca.evtara.fiberemote.ticore.locale;

public interface LocalizedStringOverrideResolver
{
   void loadExistingStringsOverrides();

   String getStringOverride(String localizedStringName, Language language);

   void createCustomKey(String localizedStringName);
}
