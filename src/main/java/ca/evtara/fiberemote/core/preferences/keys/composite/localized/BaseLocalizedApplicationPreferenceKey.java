package ca.evtara.fiberemote.core.preferences.keys.composite.localized;

import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.composite.BaseCompositeApplicationPreferenceKey;
import ca.evtara.fiberemote.ticore.locale.Language;

public abstract class BaseLocalizedApplicationPreferenceKey<ParentType extends ApplicationPreferenceKey<ValueType>, ValueType> extends BaseCompositeApplicationPreferenceKey<ParentType, ValueType, Language>
{
    /**
     * One variant per Language constant, in Language's declaration order.
     */
    private static final int EXPECTED_NUMBER_OF_KEYS = Language.values().length;

    /**
     * The suffix ".localized" will be added to the key. 
     * The variant in use is chosen by the {@link Language} of {@link LocaleService.Current#LOCALE}.
     * @param key Key to use as prefix
     * @param keys Localized keys
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    BaseLocalizedApplicationPreferenceKey(String key, ParentType... keys)
    {
        // Equality uses this suffixed name, e.g. "volume" becomes "volume.localized", and never a
        // variant's name.
        super(key + ".localized", EXPECTED_NUMBER_OF_KEYS, keys);
    }

    @Override
    protected Language getCurrentEnumValue()
    {
        // Read at each lookup, so a language change switches the variant used.
        return LocaleService.Current.LOCALE.getLanguage();
    }
}
