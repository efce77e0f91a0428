/*
 * Maps an includePlatformContent_ key to a Boolean derived from the VOD store availability filter,
 * reading the selected option afresh on every map() call.
 */
package ca.evtara.fiberemote.core.parser.keymapper;

import ca.evtara.fiberemote.core.ui.dynamic.page.filter.AssetAvailabilityOption;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;

class AssetAvailabilityKeyMapper extends KeyMapper {
    private final VodStoreFilterAvailability vodStoreFilterAvailability;

    AssetAvailabilityKeyMapper(final String key, final VodStoreFilterAvailability vodStoreFilterAvailability) {
        // Drops the 23-character "includePlatformContent_" prefix, so "includePlatformContent_tv"
        // leaves key "tv".
        super(key.substring(23));
        this.vodStoreFilterAvailability = vodStoreFilterAvailability;
    }

    @Override
    public Object map() {
        final AssetAvailabilityOption selectedOption = vodStoreFilterAvailability.getValue();

        switch (key) {
            case "tv":
                return selectedOption == AssetAvailabilityOption.PHONE_AND_TV;
            case "nscreen":
                // "nscreen" is true for phone-only or phone-and-TV, while "tv" is true only for
                // phone-and-TV.
                return selectedOption == AssetAvailabilityOption.PHONE_ONLY || selectedOption == AssetAvailabilityOption.PHONE_AND_TV;
        }
        // Any other suffix yields null rather than false.
        return null;
    }
}
