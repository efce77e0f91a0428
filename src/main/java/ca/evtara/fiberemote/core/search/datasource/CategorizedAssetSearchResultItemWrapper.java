/*
 * Groups a flat list of VOD asset results into sections with headers. Items are first grouped by
 * series id, and series lists whose category is MOVIE are sorted ahead of the rest. Each series is
 * then split by season number, with seasons in ascending order and each season's items sorted by
 * episode number. Each section is an AssetsSearchResultItemImpl whose title is a localized string
 * chosen from the show type and season of its first item.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.impl.AssetsSearchResultItemImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategorizedAssetSearchResultItemWrapper {

    /**
     * The output order is by series group, then season. For example, a series with seasons {3, 0,
     * 1} yields sections for 0, 1 and then 3.
     */
    public static List<AssetsSearchResultItem> wrapResult(List<AssetSearchResultItem> assetSearchResultItems) {
        List<AssetsSearchResultItem> result = new ArrayList<AssetsSearchResultItem>();
        List<CategorizedAssetSearchResultItemList> assetsItemsBySeries = categoriseBySeries(assetSearchResultItems);
        for (CategorizedAssetSearchResultItemList listOfAssetSearchItems : assetsItemsBySeries)
        {
            Map<Integer, AssetsSearchResultItem> assetsItemsMap =  categoriseBySeason(listOfAssetSearchItems.getList());
            List<Integer> keys =  new ArrayList<Integer>(assetsItemsMap.keySet());
            Collections.sort(keys);
            for (Integer k: keys)
            {
                AssetsSearchResultItem assetsSearchResultItem = assetsItemsMap.get(k);
                // Sorts the section's item list in place, by ascending episode number.
                Collections.sort(assetsSearchResultItem.getAssetSearchResultItems(), new AssetSearchResultItemEpisodeNumberComparator());
                result.add(assetsSearchResultItem);
            }
        }
        return result;
    }

    /**
     * A series' category is taken from the show type of its first item only, and may be null; a
     * null category is not MOVIE, so that series sorts with the others.
     */
    private static  List<CategorizedAssetSearchResultItemList> categoriseBySeries(List<AssetSearchResultItem> assetSearchResultItems)
    {
        Map<String, CategorizedAssetSearchResultItemList> map = new HashMap<String, CategorizedAssetSearchResultItemList>();
        for (AssetSearchResultItem assetSearchResultItem: assetSearchResultItems)
        {
            CategorizedAssetSearchResultItemList listOfAssetSearchItems = map.get(assetSearchResultItem.getSeriesId());
            if (listOfAssetSearchItems == null) // The series isn't yet in the map, we add it
            {
                CategorizedAssetSearchResultItemList categorizedAssetSearchResultItemList = new CategorizedAssetSearchResultItemList(assetSearchResultItem.getShowType());
                categorizedAssetSearchResultItemList.getList().add(assetSearchResultItem);
                map.put(assetSearchResultItem.getSeriesId(), categorizedAssetSearchResultItemList);
            }
            else // The series is already in the map, we add the current item
            {
                listOfAssetSearchItems.getList().add(assetSearchResultItem);
            }
        }
        // HashMap gives no set order, and Collections.sort is stable, so series lists that compare
        // as 0 keep that unspecified order.
        ArrayList<CategorizedAssetSearchResultItemList> result = new ArrayList<CategorizedAssetSearchResultItemList>(map.values());
        Collections.sort(result, new CategorizedAssetSearchResultItemListShowTypeComparator());
        return result;
    }

    /**
     * The season number is autoboxed to an Integer key; items whose season is 0 or below still get
     * their own keyed section.
     */
    private static Map<Integer, AssetsSearchResultItem> categoriseBySeason(List<AssetSearchResultItem> listOfAssetItems)
    {
        Map<Integer, AssetsSearchResultItem> map = new HashMap<Integer, AssetsSearchResultItem>();
        for (AssetSearchResultItem assetSearchResultItem : listOfAssetItems)
        {
            AssetsSearchResultItem assetsSearchResultItem = map.get(assetSearchResultItem.getSeasonNumber());
            if (assetsSearchResultItem == null) // The season isn't yet in the map, we add it
            {
                List<AssetSearchResultItem> assetSearchResultItemsList = new ArrayList<AssetSearchResultItem>();
                assetSearchResultItemsList.add(assetSearchResultItem);

                // The title comes from the first item seen for the season; later items in that
                // season do not change it.
                String headerTitle = createHeaderTitle(assetSearchResultItem);

                assetsSearchResultItem = new AssetsSearchResultItemImpl(headerTitle, assetSearchResultItemsList );
                map.put(assetSearchResultItem.getSeasonNumber(), assetsSearchResultItem);
            }
            else // The season is already in the map, we add the current item
            {
                // Appends to the list the section returns, so the section must hand back its own
                // list for the item to be kept.
                assetsSearchResultItem.getAssetSearchResultItems().add(assetSearchResultItem);
            }
        }
        return map;
    }

    /**
     * For example, TV_SHOW in season 3 formats the seasons mask with the series name and "3";
     * TV_SHOW in season 0 gets the other-episode title; MOVIE gets the movies title; any other
     * type gets the others title.
     */
    private static String createHeaderTitle(AssetSearchResultItem assetSearchResultItem)
    {
        String headerTitle;
        ShowType showType = assetSearchResultItem.getShowType();
        int seasonNumber = assetSearchResultItem.getSeasonNumber();

        // A null show type is inferred here, so the switch below never sees null.
        if (showType == null)
        {
            showType = evaluateShowType(seasonNumber, assetSearchResultItem.getEpisodeNumber());
        }

        switch (showType)
        {
            case TV_SHOW:
                if (seasonNumber > 0)
                {
                    headerTitle = CoreLocalizedStrings.ON_DEMAND_SEASONS_TAB_HEADER_TITLE_MASK.getFormatted(assetSearchResultItem.getSeriesName(), String.valueOf(seasonNumber));
                }
                else
                {
                    headerTitle = CoreLocalizedStrings.ON_DEMAND_OTHER_EPISODE_TAB_HEADER_TITLE.get();
                }
                break;
            case MOVIE:
                headerTitle = CoreLocalizedStrings.ON_DEMAND_MOVIES_TAB_HEADER_TITLE.get();
                break;
            default:
                headerTitle = CoreLocalizedStrings.ON_DEMAND_OTHERS_TAB_HEADER_TITLE.get();
                break;
        }

        return headerTitle;
    }

    /**
     * Both numbers at 0 or below means MOVIE; otherwise the result is TV_SHOW. For example, season
     * 0 and episode 5 gives TV_SHOW, and its header then becomes the other-episode title.
     */
    private static ShowType evaluateShowType(int seasonNumber, int episodeNumber) {
        ShowType showType;
        if (seasonNumber <= 0 && episodeNumber <= 0) {
            showType = ShowType.MOVIE;
        }
        else {
            showType = ShowType.TV_SHOW;
        }
        return showType;
    }


    private static class CategorizedAssetSearchResultItemList {

        private final ShowType category;
        private final List<AssetSearchResultItem> list;

        public CategorizedAssetSearchResultItemList(ShowType category) {
            super();
            this.category = category;
            this.list = new ArrayList<AssetSearchResultItem>();
        }
        public ShowType getCategory() {
            return category;
        }
        public List<AssetSearchResultItem> getList() {
            return list;
        }

    }

    /**
     * Lists that are equal compare as 0. Otherwise MOVIE lists come before all others, and two lists
     * that are both MOVIE or both not MOVIE compare as 0.
     */
    private static class CategorizedAssetSearchResultItemListShowTypeComparator implements Comparator<CategorizedAssetSearchResultItemList> {

        @Override
        public int compare(CategorizedAssetSearchResultItemList lhs, CategorizedAssetSearchResultItemList rhs) {
            // List equals compares the elements in order, so a list compared with itself returns 0
            // before the categories are checked.
            if (lhs.getList().equals(rhs.getList())) {
                return 0;
            } else {
                boolean lhsMovie = lhs.getCategory() == ShowType.MOVIE;
                boolean rhsMovie = rhs.getCategory() == ShowType.MOVIE;
                if (lhsMovie == rhsMovie) {
                    return 0;
                } else if (lhsMovie) {
                    return -1;
                } else {
                    return 1;
                }
            }
        }

    }

    private static class AssetSearchResultItemEpisodeNumberComparator implements Comparator<AssetSearchResultItem> {

        @Override
        public int compare(final AssetSearchResultItem asset1, final AssetSearchResultItem asset2) {

            // Orders by ascending episode number: episodes 2 and 5 give -3, so episode 2 comes
            // first.
            return asset1.getEpisodeNumber() - asset2.getEpisodeNumber();
        }
    }
}
