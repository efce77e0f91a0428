/*
 * Presents an asset search result as a VodAssetExcerpt without copying it. toVodAssetExcerpt wraps
 * the item in a view whose getters read from the item on each call, so later changes to the item
 * show through the view. Most getters forward directly. The episode title comes from the item's
 * title, the MDS id is always null, and the new flag is read from the concrete implementation's
 * field.
 */
package ca.evtara.fiberemote.core.search.entity;

import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.vod.entity.ExternalAppId;
import ca.evtara.fiberemote.core.vod.entity.VodAssetExcerpt;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.vod.ProductType;

import java.util.List;

public class AssetSearchResultItemAdaptor {
    public static VodAssetExcerpt toVodAssetExcerpt(AssetSearchResultItem assetSearchResultItem) {
        return new ToVodAssetExcerpt(assetSearchResultItem);
    }

    public static class ToVodAssetExcerpt implements VodAssetExcerpt {

        private final AssetSearchResultItem assetSearchResultItem;

        /**
         * Keeps only a reference. A null item is not rejected here, but it makes every getter
         * except getMdsId and isNew throw NullPointerException.
         */
        public ToVodAssetExcerpt(AssetSearchResultItem assetSearchResultItem) {
            this.assetSearchResultItem = assetSearchResultItem;
        }

        @Override
        public String getProviderId() { return assetSearchResultItem.getProviderId(); }

        @Override
        public String getSubProviderId() { return assetSearchResultItem.getSubProviderId(); }

        @Override
        public ProductType getProductType() { return assetSearchResultItem.getProductType(); }

        @Override
        public List<ExternalAppId> getExternalAppIds() {
            return assetSearchResultItem.getExternalAppIds();
        }

        @Override
        public String getAssetId() {
            return assetSearchResultItem.getAssetId();
        }

        @Override
        public String getEpisodeTitle() {
            // The excerpt's episode title is the item's plain title, not its headerTitle or series
            // name.
            return assetSearchResultItem.getTitle();
        }

        @Override
        public String getSeriesName() {
            return assetSearchResultItem.getSeriesName();
        }

        @Override
        public List<Artwork> getArtworks() {
            return assetSearchResultItem.getArtworks();
        }

        @Override
        public ShowType getShowType() {
            return assetSearchResultItem.getShowType();
        }

        @Override
        public UniversalAssetId getProgramId() {
            return assetSearchResultItem.getProgramId();
        }

        @Override
        public UniversalAssetId getRootId() {
            return assetSearchResultItem.getRootId();
        }

        @Override
        public RightsRegulated getRights() {
            return assetSearchResultItem.getRights();
        }

        public String getLanguage() {
            return assetSearchResultItem.getLanguage();
        }

        @Override
        public String getMdsId() {
            // Search results carry no MDS id.
            return null;
        }

        @Override
        public boolean isNew() {
            // Only AssetSearchResultItemImpl carries the new flag. Any other AssetSearchResultItem
            // implementation yields false, and so does a null item, because instanceof is false
            // for null.
            return assetSearchResultItem instanceof AssetSearchResultItemImpl && ((AssetSearchResultItemImpl) assetSearchResultItem).isNewField;
        }
    }

}
