package ca.evtara.fiberemote.core.preferences.keys.composite;

import ca.evtara.fiberemote.core.preferences.keys.ApplicationPreferenceKey;
import ca.evtara.fiberemote.core.preferences.keys.impl.BaseApplicationPreferenceKeyImpl;
import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.Validate;

/**
 * Variants are indexed by enum ordinal, so they must be given in the enum's declaration order.
 */
public abstract class BaseCompositeApplicationPreferenceKey<ParentType extends ApplicationPreferenceKey<ValueType>, ValueType, EnumType extends Enum> extends BaseApplicationPreferenceKeyImpl<ValueType>
{
    private final ParentType[] keys;

    /**
     * The key in use is picked from the variants by the ordinal of the current enum value.
     * @param key The composite key name, available through {@link #getCompositeKey()}
     * @param expectedNumberOfKeys The number of variants that must be given
     * @param keys The variants, one for each possible enum value
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    protected BaseCompositeApplicationPreferenceKey(String key, int expectedNumberOfKeys, ParentType... keys)
    {
        super(key, null);

        Validate.notNull(keys);

        this.keys = keys;
        
        // Exactly one variant per enum constant is required, or an ordinal lookup could run past
        // the array.
        Validate.isTrue(keys.length == expectedNumberOfKeys);
    }

    public String getCompositeKey()
    {
        return super.getKey();
    }

    @Override
    public String getKey()
    {
        // Resolved on every call, so the name follows the current enum value.
        return this.keys[getCurrentEnumValue().ordinal()].getKey();
    }

    @Override
    public ValueType getDefaultValue()
    {
        return this.keys[getCurrentEnumValue().ordinal()].getDefaultValue();
    }

    @Override
    public ValueType getDefaultValue(Language language)
    {
        // Picks by the given language's ordinal, not by the current value.
        return this.keys[language.ordinal()].getDefaultValue();
    }

    protected abstract EnumType getCurrentEnumValue();
}
