/*
 * Static helpers that order, deduplicate and filter lists of VOD assets, and build the localized
 * labels and accessibility descriptions shown for an asset's purchase offers. Display text is
 * built in layers. First comes a purchase-type string chosen from the asset's purchase type and
 * the offer's subtype, then a resolution string, then a mask that joins them. Accessible
 * descriptions add further masks for the title, the season/episode text and the rental period in
 * hours. The offer-matching methods look into a persisted asset only when it is a RentedVodAsset,
 * checking its resolutions and offers. No state is shared between calls; the only mutable set
 * belongs to a filter created per call.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.CollectionsUtils;
import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodMedia;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.vod.PurchaseType;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class VodAssetHelper
{

    /**
     * Orders by season number, then by episode number within a season, both ascending; e.g. S1E3
     * sorts before S2E1, which sorts before S2E2.
     */
    private static final Comparator<VodAsset> sortBySeasonsAndEpisodesComparator = new Comparator<VodAsset>()
    {
        @Override
        public int compare(VodAsset vodAsset, VodAsset vodAsset2)
        {
            final int seasons = Integer.compare(vodAsset.getSeasonNumber(), vodAsset2.getSeasonNumber());
            if (seasons == 0)
            {
                return Integer.compare(vodAsset.getEpisodeNumber(), vodAsset2.getEpisodeNumber());
            }
            else
            {
                return seasons;
            }

        }
    };

    /**
     * When show types differ, returns 1 if o1 is a MOVIE, so movies sort after every other type.
     * Assets with equal show types compare as 0, so a stable sort keeps their relative order.
     */
    private static final Comparator<VodAsset> sortMoviesFirstComparator = new Comparator<VodAsset>()
    {
        @Override
        public int compare(VodAsset o1, VodAsset o2)
        {
            if (o1.getShowType() != o2.getShowType())
            {
                return (o1.getShowType() == ShowType.MOVIE ? 1 : -1);
            }
            else
            {
                return 0;
            }
        }
    };

    /**
     * Mutates the caller's list, which must therefore be modifiable.
     */
    public static void sortInPlaceBySeasonsAndEpisodes(List<VodAsset> vodAssets)
    {
        Collections.sort(vodAssets, sortBySeasonsAndEpisodesComparator);
    }

    /**
     * Sorts a copy, so the input list is left unchanged and may even be unmodifiable.
     */
    public static List<VodAsset> sortBySeasonsAndEpisodes(List<VodAsset> vodAssets)
    {
        List<VodAsset> sortedList = new ArrayList<VodAsset>(vodAssets);
        CollectionsUtils.sort(sortedList, sortBySeasonsAndEpisodesComparator);
        return sortedList;
    }

    /**
     * Keeps the first asset seen for each season/episode pair and drops later ones, so callers who
     * want a particular copy kept must order the list first. A fresh filter is created per call so
     * its seen-set starts empty.
     */
    public static List<VodAsset> removeSeasonEpisodeDuplicates(List<VodAsset> vodAssets)
    {
        return FilteredList.from(vodAssets, new RemoveDuplicateEpisodesFilter());
    }

    private static class RemoveDuplicateEpisodesFilter implements Filter<VodAsset>
    {
        /**
         * Season/episode keys already passed. The set grows with each distinct pair and is never
         * cleared, so one instance serves a single pass.
         */
        private final Set<String> seasonEpisodes = new HashSet<>();

        @Override
        public boolean passesFilter(VodAsset vodAsset)
        {
            // Key example: season 2, episode 5 gives "S2E5". Two assets with the same numbers
            // share a key whatever their show type or title.
            final String seasonEpisode = "S" + vodAsset.getSeasonNumber() + "E" + vodAsset.getEpisodeNumber();
            if (!seasonEpisodes.contains(seasonEpisode))
            {
                seasonEpisodes.add(seasonEpisode);
                return true;
            }
            return false;
        }
    }
    /**
     * Moves MOVIE assets after all others; because Collections.sort is stable, assets of equal
     * types keep their existing order.
     */
    public static void sortInPlaceMoviesLast(List<VodAsset> vodAssets)
    {
        Collections.sort(vodAssets, sortMoviesFirstComparator);
    }

    /**
     * Builds a new list of the assets that pass, in input order; the input is not modified, and an
     * empty input gives an empty list.
     */
    public static List<VodAsset> filter(List<VodAsset> vodAssets, Filter<VodAsset> filter)
    {
        List<VodAsset> result = new ArrayList<VodAsset>();
        for (VodAsset vodAsset : vodAssets)
        {
            if (filter.passesFilter(vodAsset))
            {
                result.add(vodAsset);
            }
        }
        return result;
    }

    /**
     * Seasons above zero get the numbered title, e.g. 3 formats the mask with "3". Zero and
     * negatives other than the movies marker fall to the other-season or no-season title,
     * depending on containOtherSeason.
     */
    public static String titleForSeason(int season, boolean containOtherSeason)
    {
        // Integer.MIN_VALUE marks the movies tab
        if (season == Integer.MIN_VALUE)
        {
            return CoreLocalizedStrings.ON_DEMAND_MOVIES_TAB_HEADER_TITLE.get();
        }
        else if (season > 0)
        {
            return CoreLocalizedStrings.SERIES_PAGE_SEASONS_TAB_TITLE_SEASON_MASK.getFormatted(String.valueOf(season));
        }
        else if (containOtherSeason)
        {
            return CoreLocalizedStrings.SERIES_PAGE_SEASONS_TAB_TITLE_WHEN_OTHER_SEASON.get();
        }
        else
        {
            return CoreLocalizedStrings.SERIES_PAGE_SEASONS_TAB_TITLE_WHEN_NO_SEASON.get();
        }
    }

    public static String getPurchaseTypeAndResolutionForDisplay(VodAsset vodAsset, VodOffer vodOffer)
    {
        return getPurchaseTypeAndResolutionForDisplay(vodAsset, vodOffer, false);
    }

    /**
     * Joins the purchase-type label with the non-accessible resolution label; the resolution comes
     * from the offer, not the asset.
     */
    public static String getPurchaseTypeAndResolutionForDisplay(VodAsset vodAsset, VodOffer vodOffer, boolean isWaysToWatch)
    {
        final String purchaseTypeForDisplay = getPurchaseTypeForDisplay(vodAsset, vodOffer, isWaysToWatch);
        final String resolutionDisplayValue = getResolutionDisplayValue(vodOffer.getResolution(), false);
        return getPurchaseTypeAndResolutionForDisplay(purchaseTypeForDisplay, resolutionDisplayValue);
    }

    /**
     * When the resolution string is empty, the purchase type alone is returned instead of the
     * combined mask.
     */
    private static String getPurchaseTypeAndResolutionForDisplay(final String purchaseTypeForDisplay, final String resolutionDisplayValue)
    {
        if (StringUtils.isNotEmpty(resolutionDisplayValue))
        {
            return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_RESOLUTION_BUTTON_MASK.getFormatted(purchaseTypeForDisplay, resolutionDisplayValue);
        }
        else
        {
            return purchaseTypeForDisplay;
        }
    }

    /**
     * Uses the accessible resolution wording, while the purchase-type part stays the regular
     * display label.
     */
    public static String getAccessiblePurchaseTypeAndResolutionForDisplay(VodAsset vodAsset, VodOffer vodOffer, boolean isWaysToWatch)
    {
        final String purchaseTypeForDisplay = getPurchaseTypeForDisplay(vodAsset, vodOffer, isWaysToWatch);
        final String resolutionDisplayValue = getResolutionDisplayValue(vodOffer.getResolution(), true);
        return getPurchaseTypeAndResolutionForDisplay(purchaseTypeForDisplay, resolutionDisplayValue);
    }

    /**
     * Returns a localized string for the given resolution, or the accessible variant when requested.
     * UNKNOWN gives the blank string.
     */
    public static String getResolutionDisplayValue(Resolution resolution, boolean useAccessibleValue)
    {
        // Switching on a null resolution throws NullPointerException.
        switch (resolution)
        {
            case UHD:
                if (useAccessibleValue)
                {
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_4K.get();
                }
                return TiCoreLocalizedStrings.RESOLUTION_LABEL_4K.get();
            case HD:
                if (useAccessibleValue)
                {
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_HD.get();
                }
                return TiCoreLocalizedStrings.RESOLUTION_LABEL_HD.get();
            case SD:
                if (useAccessibleValue)
                {
                    return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_RESOLUTION_SD.get();
                }
                return TiCoreLocalizedStrings.RESOLUTION_LABEL_SD.get();

            // UNKNOWN ignores useAccessibleValue and yields the same blank string in both modes.
            case UNKNOWN:
                return TiCoreLocalizedStrings.BLANK.get();

            default:
                throw new UnexpectedEnumValueException(resolution);
        }
    }

    /**
     * True as soon as any media is tagged NSCREEN; an asset with no medias gives false.
     */
    public static boolean containsMediaForCurrentPlatform(PersistedVodAsset vodAsset)
    {
        for(final VodMedia vodMedia : vodAsset.getMedias()){
            if (vodMedia.getPlatform() == VodMedia.Platform.NSCREEN){
                return true;
            }
        }

        return false;
    }

    public static String getPurchaseTypeForDisplay(VodAsset vodAsset, VodOffer vodOffer)
    {
        return getPurchaseTypeForDisplay(vodAsset, vodOffer, false);
    }

    /**
     * The result depends on the asset's purchase type and, for EST only, on the offer's subtype.
     * TVOD gives a rent label, EST with PRE_ORDER gives a pre-order label, and EST with NONE gives
     * a buy or owned label. Any other purchase type or subtype throws
     * UnexpectedEnumValueException. isWaysToWatch selects the rented, pre-ordered and owned
     * wording instead of the show-card button labels.
     */
    public static String getPurchaseTypeForDisplay(VodAsset vodAsset, VodOffer vodOffer, boolean isWaysToWatch)
    {
        if (isWaysToWatch)
        {
            switch (vodAsset.getPurchaseType())
            {
                case TVOD:
                {
                    return CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_RENTED_TITLE.get();
                }
                case EST:
                {
                    switch (vodOffer.getOfferSubtype())
                    {
                        case PRE_ORDER:
                            return CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_PRE_ORDERED_TITLE.get();
                        case NONE:
                            return CoreLocalizedStrings.WAYS_TO_WATCH_ITEM_OWNED_WITH_TITLE.get();
                        default:
                            throw new UnexpectedEnumValueException((vodAsset.getPurchaseType()));
                    }

                }
                default:
                    throw new UnexpectedEnumValueException((vodAsset.getPurchaseType()));
            }
        }
        else
        {
            switch (vodAsset.getPurchaseType())
            {
                case TVOD:
                {
                    return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_RENT_BUTTON.get();
                }
                case EST:
                {
                    switch (vodOffer.getOfferSubtype())
                    {
                        case PRE_ORDER:
                            return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_PRE_ORDER_BUTTON.get();
                        case NONE:
                            return CoreLocalizedStrings.SHOW_CARD_TRANSACTION_PURCHASE_BUY_BUTTON.get();
                        default:
                            throw new UnexpectedEnumValueException((vodOffer.getOfferSubtype()));
                    }

                }
                default:
                    throw new UnexpectedEnumValueException((vodAsset.getPurchaseType()));
            }
        }
    }

    /**
     * Only pre-orders get dedicated accessibility markers. Every other subtype reuses the display
     * label, so the TVOD/EST rules and exceptions of getPurchaseTypeForDisplay apply. The
     * pre-order branch never looks at the asset's purchase type.
     */
    public static String getPurchaseTypeForAccessibleDescription(VodAsset vodAsset, VodOffer vodOffer, boolean isWaysToWatch)
    {
        if (vodOffer.getOfferSubtype() != VodOffer.Subtype.PRE_ORDER)
        {
            return VodAssetHelper.getPurchaseTypeForDisplay(vodAsset, vodOffer, isWaysToWatch);
        }
        if (isWaysToWatch)
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_PRE_ORDERED.get();
        }
        else
        {
            return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_PRE_ORDER.get();
        }
    }

    /**
     * An empty list returns false, so true means there is at least one offer and every offer
     * matches.
     */
    public static boolean vodOffersAllMatchSubtype(List<VodOffer> offers, VodOffer.Subtype subtype)
    {
        boolean matchesAllOffers = false;
        if(!offers.isEmpty())
        {
            matchesAllOffers = true;
            for(VodOffer offer : offers)
            {
                // Stops at the first mismatch.
                if(!offer.getOfferSubtype().equals(subtype))
                {
                    matchesAllOffers = false;
                    break;
                }
            }
        }
        return matchesAllOffers;
    }

    /**
     * Only offers whose resolution is in resolutions are checked; the rest are ignored. Example:
     * resolutions {HD}, with an HD PRE_ORDER offer and an SD NONE offer, gives true for PRE_ORDER.
     * Empty offers or empty resolutions give false. Non-empty inputs where no offer falls in the
     * set still give true.
     */
    public static boolean vodOffersAllMatchSubtypeForAvailableResolutions(List<VodOffer> offers, Set<Resolution> resolutions, VodOffer.Subtype subtype)
    {
        boolean matchesAllOffers = false;
        if (!offers.isEmpty() && !resolutions.isEmpty())
        {
            matchesAllOffers = true;

            for (VodOffer offer : offers)
            {
                if (resolutions.contains(offer.getResolution()) && !offer.getOfferSubtype().equals(subtype))
                {
                    matchesAllOffers = false;
                    break;
                }
            }
        }
        return matchesAllOffers;
    }

    /**
     * Only a RentedVodAsset can match; any other persisted asset, or null, gives false. The match
     * is decided by resolution alone: the offer counts if its resolution is among those the rented
     * asset holds.
     */
    public static boolean isRentedOrPurchasedOffer(VodOffer vodOffer, PersistedVodAsset persistedVodAsset)
    {
        if (!(persistedVodAsset instanceof RentedVodAsset))
        {
            return false;
        }
        final RentedVodAsset rentedVodAsset = (RentedVodAsset) persistedVodAsset;
        return rentedVodAsset.getResolutions().contains(vodOffer.getResolution());
    }

    /**
     * Returns true if vodOffer has a resolution which is among the rented asset's resolutions and all offers in those resolutions are of type PRE_ORDER.
     */
    public static boolean isPreOrderedOffer(VodOffer vodOffer, PersistedVodAsset persistedVodAsset)
    {
        // Repeated here because the cast below needs it.
        if (!(persistedVodAsset instanceof RentedVodAsset))
        {
            return false;
        }
        final RentedVodAsset rentedVodAsset = (RentedVodAsset) persistedVodAsset;
        // Both conditions use the rented asset's own data: the offer's resolution must be held,
        // and the asset's offers in held resolutions must all be PRE_ORDER.
        return isRentedOrPurchasedOffer(vodOffer, persistedVodAsset) && vodOffersAllMatchSubtypeForAvailableResolutions(rentedVodAsset.getOffers(), rentedVodAsset.getResolutions(), VodOffer.Subtype.PRE_ORDER);
    }

    /**
     * Null, zero or negative minutes return baseString unchanged. Minutes convert to whole hours
     * by truncation, so 90 gives 1, 150 gives 2, and 30 gives 0, which is still formatted. The
     * hour count selects singular or plural wording. A blank baseString gives the standalone
     * rental text; otherwise baseString is embedded along with the hours.
     */
    public static String getWithRentalPeriodInHours(Integer rentalPeriodInMinutes, String baseString)
    {
        if (rentalPeriodInMinutes != null && rentalPeriodInMinutes > 0)
        {
            final long hours = TimeUnit.MINUTES.toHours(rentalPeriodInMinutes);

            if (SCRATCHStringUtils.isBlank(baseString))
            {
                return PluralStringFormatter.getFormatted(CoreLocalizedStrings.WAYS_TO_WATCH_RENTAL_INFO_SINGULAR, CoreLocalizedStrings.WAYS_TO_WATCH_RENTAL_INFO_PLURAL, hours, String.valueOf(hours));
            }
            else
            {
                return PluralStringFormatter.getFormatted(CoreLocalizedStrings.WAYS_TO_WATCH_CONTENT_WITH_RENTAL_INFO_SINGULAR, CoreLocalizedStrings.WAYS_TO_WATCH_CONTENT_WITH_RENTAL_INFO_PLURAL, hours, baseString, String.valueOf(hours));
            }
        }
        else
        {
            return baseString;
        }
    }

    /**
     * Builds the full accessible text from the purchase-type wording, the accessible resolution,
     * the title, optional season/episode text and, for TVOD assets only, the rental period.
     */
    public static String getPurchaseTypeAndResolutionAccessibleDescription(VodAsset vodAsset, VodOffer vodOffer, String title, String seasonEpisodeString, boolean isWaysToWatch)
    {
        final String purchaseType = VodAssetHelper.getPurchaseTypeForAccessibleDescription(vodAsset, vodOffer, isWaysToWatch);
        final String resolution = VodAssetHelper.getResolutionDisplayValue(vodOffer.getResolution(), true);

        final String vodAssetAccessibleDescription;
        // Non-TVOD purchases pass null, so no rental hours are appended later.
        final Integer rentalPeriodInMinutes =  vodAsset.getPurchaseType() == PurchaseType.TVOD ? vodAsset.getRentalPeriodInMinutes() : null;
        if (vodOffer.getOfferSubtype() == VodOffer.Subtype.PRE_ORDER)
        {
            vodAssetAccessibleDescription = getPreorderPurchaseTypeAndResolutionAccessibleDescription(resolution, purchaseType,
                                                                                                      title, seasonEpisodeString,
                                                                                                      rentalPeriodInMinutes);

        }
        else
        {
            vodAssetAccessibleDescription = getNonPreorderPurchaseTypeAndResolutionAccessibleDescription(resolution, purchaseType,
                                                                                                         title, seasonEpisodeString,
                                                                                                         rentalPeriodInMinutes);
        }
        return vodAssetAccessibleDescription;
    }

    /**
     * Passes its arguments through in their declared order.
     */
    private static String getNonPreorderPurchaseTypeAndResolutionAccessibleDescription(String resolution, String purchaseType, String title, String seasonEpisodeString, Integer rentalPeriodInMinutes)
    {
        String vodAssetAccessibleDescription;
        vodAssetAccessibleDescription = getPurchaseTypeAndResolutionAccessibleDescription(resolution, purchaseType,
                                                                                          title, seasonEpisodeString,
                                                                                          rentalPeriodInMinutes);
        return vodAssetAccessibleDescription;
    }

    /**
     * Passes title into the purchase-type slot and purchaseType into the title slot, so for
     * pre-orders the shared masks receive the two in exchanged positions.
     */
    private static String getPreorderPurchaseTypeAndResolutionAccessibleDescription(String resolution, String purchaseType, String title, String seasonEpisodeString, Integer rentalPeriodInMinutes)
    {
        String vodAssetAccessibleDescription;
        vodAssetAccessibleDescription = getPurchaseTypeAndResolutionAccessibleDescription(resolution, title,
                                                                                          purchaseType, seasonEpisodeString,
                                                                                          rentalPeriodInMinutes);
        return vodAssetAccessibleDescription;
    }

    /**
     * Uses the resolution mask when the resolution text is non-empty, and the mask without it
     * otherwise. Non-empty season/episode text wraps the result in a further mask. The rental
     * suffix is applied last, so it follows everything built before it.
     */
    private static String getPurchaseTypeAndResolutionAccessibleDescription(String resolution, String purchaseTypeAccessibleDescription, String titleAccessibleDescription, String seasonEpisodeString, Integer rentalPeriodInMinutes)
    {
        String vodAssetAccessibleDescription;
        if (StringUtils.isNotEmpty(resolution))
        {
            vodAssetAccessibleDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOW_CARD_TRANSACTION_PURCHASE_RESOLUTION_BUTTON_MASK.getFormatted(purchaseTypeAccessibleDescription, titleAccessibleDescription, resolution);
        }
        else
        {
            vodAssetAccessibleDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SHOW_CARD_TRANSACTION_PURCHASE_BUTTON_MASK.getFormatted(purchaseTypeAccessibleDescription, titleAccessibleDescription);
        }
        if(StringUtils.isNotEmpty(seasonEpisodeString))
        {
            vodAssetAccessibleDescription = CoreLocalizedAccessibilityStrings.ACCESSIBILITY_WAYS_TO_WATCH_ITEM_TITLE_MASK.getFormatted(vodAssetAccessibleDescription, seasonEpisodeString);
        }

        return rentalPeriodInMinutes != null ?  getWithRentalPeriodInHours(rentalPeriodInMinutes, vodAssetAccessibleDescription) : vodAssetAccessibleDescription;
    }

}
