/*
 * Lists the choices for how many recorded episodes to keep, together with the two plain retention
 * modes, and converts between these choices and a numeric count. Each constant carries a localized
 * label, a keep-until key, an episode count (0 when no count applies) and a count flag.
 * findBestMatch turns a stored count and a KeepUntil back into a constant. getLabel formats the
 * label with the count, and Serializer writes the count, or null, into a JSON node.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.core.json.type.CompanionV3KeepUntil;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Arrays;
import java.util.List;

public enum KeepAtMost implements OptionGroup.ItemSource, SCRATCHKeyType
{

    /**
     * Constants must stay in ascending numericalValue order, with the two zero-count ones first,
     * because findBestMatch stops at the first count larger than the one it seeks. Every count
     * constant reuses the space-is-needed key as its nominal value.
     */
    SPACE_IS_NEEDED(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIES_KEEP_UNTIL_SPACE_IS_NEEDED, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 0, false),
    FOREVER(CoreLocalizedStrings.SHOWCARD_RECORDING_SERIES_KEEP_UNTIL_FOREVER, CompanionV3KeepUntil.FOREVER.getKey(), 0, false),
    ONE_LATEST_EPISODE(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_ONE_LATEST_EPISODE, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 1, true),
    TWO_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 2, true),
    THREE_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 3, true),
    FIVE_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 5, true),
    SEVEN_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 7, true),
    FOURTEEN_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 14, true),
    FIFTEEN_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 15, true),
    TWENTY_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 20, true),
    TWENTY_FIVE_LATEST_EPISODES(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_N_LATEST_EPISODES_MASK, CompanionV3KeepUntil.SPACE_IS_NEEDED.getKey(), 25, true);



    /**
     * Arrays.asList gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException. This list and the next one hold the same eight entries.
     */
    public static final List<KeepAtMost> KEEP_UNTIL_CHOICES_MEDIA_ROOM = Arrays.asList(
        KeepAtMost.SPACE_IS_NEEDED,
        KeepAtMost.FOREVER,
        KeepAtMost.ONE_LATEST_EPISODE,
        KeepAtMost.TWO_LATEST_EPISODES,
        KeepAtMost.THREE_LATEST_EPISODES,
        KeepAtMost.FIVE_LATEST_EPISODES,
        KeepAtMost.SEVEN_LATEST_EPISODES,
        KeepAtMost.FOURTEEN_LATEST_EPISODES
    );

    public static final List<KeepAtMost> KEEP_UNTIL_CHOICES_MERLIN = Arrays.asList(
        KeepAtMost.SPACE_IS_NEEDED,
        KeepAtMost.FOREVER,
        KeepAtMost.ONE_LATEST_EPISODE,
        KeepAtMost.TWO_LATEST_EPISODES,
        KeepAtMost.THREE_LATEST_EPISODES,
        KeepAtMost.FIVE_LATEST_EPISODES,
        KeepAtMost.SEVEN_LATEST_EPISODES,
        KeepAtMost.FOURTEEN_LATEST_EPISODES
    );

    /**
     * Differs from the two lists above by offering 15, 20 and 25 in place of 14.
     */
    public static final List<KeepAtMost> KEEP_UNTIL_CHOICES_DTH = Arrays.asList(
        KeepAtMost.SPACE_IS_NEEDED,
        KeepAtMost.FOREVER,
        KeepAtMost.ONE_LATEST_EPISODE,
        KeepAtMost.TWO_LATEST_EPISODES,
        KeepAtMost.THREE_LATEST_EPISODES,
        KeepAtMost.FIVE_LATEST_EPISODES,
        KeepAtMost.SEVEN_LATEST_EPISODES,
        KeepAtMost.FIFTEEN_LATEST_EPISODES,
        KeepAtMost.TWENTY_LATEST_EPISODES,
        KeepAtMost.TWENTY_FIVE_LATEST_EPISODES
    );

    private final LocalizedString label;
    private final String nominalValue;
    private final int numericalValue;
    private final boolean isNumerical;

    private final String key;

    KeepAtMost(LocalizedString label, String nominalValue, int numericalValue, boolean isNumerical)
    {
        this.label = label;
        this.nominalValue = nominalValue;
        this.numericalValue = numericalValue;
        this.isNumerical = isNumerical;
        // Every constant returns this same key from getKey, whatever its label or values.
        this.key = "not-used";
    }

    @Override
    public String getLabel() {
        // The count is passed as the format argument, so FIVE_LATEST_EPISODES formats its label
        // with 5, and the zero-count constants pass 0.
        return label.getFormatted(numericalValue);
    }
    
    public Integer getNumericalValueOrNull()
    {
        // Maps the zero count of SPACE_IS_NEEDED and FOREVER to null, so those two are serialized
        // without a number.
        return this.numericalValue == 0 ? null : this.numericalValue;
    }

    public static KeepAtMost findBestMatch(Integer keepAtMost, KeepUntil keepUntil)
    {
        // This fallback is returned only for a null, zero or negative count. Any positive count
        // first passes the two zero-count constants, which leaves FOREVER as the match before the
        // count constants are reached.
        KeepAtMost bestMatch = keepUntil == KeepUntil.SPACE_IS_NEEDED ? KeepAtMost.SPACE_IS_NEEDED : KeepAtMost.FOREVER;

        // Checking null first avoids unboxing a null Integer in the comparisons below.
        if (keepAtMost == null || keepAtMost == 0) {
            return bestMatch;
        }

        // Walks the constants in declaration order and keeps the last one whose count is below the
        // request. A count of 4 passes THREE_LATEST_EPISODES, stops at FIVE and returns THREE,
        // while a count of 2 returns TWO exactly.
        for (KeepAtMost choice : KeepAtMost.values()) {
            if (choice.numericalValue == keepAtMost) {
                return choice;
            } else if (choice.numericalValue > keepAtMost) {
                return bestMatch;
            } else {
                bestMatch = choice;
            }
        }
        // Reached only when the count exceeds every constant, so 30 returns
        // TWENTY_FIVE_LATEST_EPISODES.
        return bestMatch;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getNominalValue() {
        return nominalValue;
    }

    public int getNumericalValue() {
        return numericalValue;
    }

    public static class Serializer
    {
        public void serialize(SCRATCHMutableJsonNode node, String key, KeepAtMost keepAtMost)
        {
            // A null keepAtMost throws NullPointerException here. SPACE_IS_NEEDED and FOREVER set
            // the key to null rather than to a number.
            node.set(key, keepAtMost.getNumericalValueOrNull());
        }
    }
}
