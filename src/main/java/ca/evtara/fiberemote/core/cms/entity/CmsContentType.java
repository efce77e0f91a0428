/*
 * Lists the kinds of CMS content, each with a URL prefix for relative addresses and a flag for
 * max-cell and view-all tile behaviour. A URL is first given the prefix when relative, then turned
 * into a content-query node supplier, which can be walked page by page or read as a single URL.
 * The cell-count methods pass their argument through unless a constant overrides them.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;

import java.util.Iterator;

public enum CmsContentType implements SCRATCHKeyType {
    UNKNOWN("", false),
    PAGE_LINKS("/links/", true),
    PANELS_PAGE("/pages/", true),
    ADULT_VOD_ASSETS("", true),
    /**
     * The prefix puts the key name of a preference between '#' marks, followed by the assets query
     * path.
     */
    VOD_ASSETS("#" + FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_ASSETS_V3.getKey() + "#/assets?", true),
    VOD_SERIES("#" + FonseApplicationPreferenceKeys.WS_BASEURL_VOD_SERVICE_SERIES_V3.getKey() + "#/series?", true),
    /**
     * This constant ignores the caller's limits: it reports Integer.MAX_VALUE as the maximum cell
     * count and 0 as the minimum for inserting a view-all tile.
     */
    EPG_FAVORITE_CHANNELS("", true) {
        @Override
        public int getMaxCellCountBeforeViewAll(int maxCellCountBeforeViewAll) {
            return Integer.MAX_VALUE;
        }
    
        @Override
        public int getMinCellCountToInsertViewAllTile(int minCellCountToInsertViewAllTile) {
            return 0;
        }
    },
    PVR_LATEST_RECORDINGS("", true),
    RECENTLY_WATCHED("", true),
    TRENDING_PROGRAMS("", false),
    CONTINUE_ENJOYING("", true),
    VOD_FAVORITES("", true),
    ADULT_VOD_RENTALS("", true),
    VOD_RENTALS("", true),
    ADULT_VOD_WATCHLIST("", true),
    VOD_WATCHLIST("", true),
    DOWNLOADS("", true),
    DYNAMIX_CONTENT_ITEMS("", true),
    UNIFIED_CONTENT("", true),
    NETFLIX("", false),
    ATV_CHANNEL("", false),
    PERSON("", false),
    ADULT_UNIFIED_VOD_ASSETS("", true),
    UNIFIED_VOD_ASSETS("", true),
    UNIFIED_VOD_SERIES("", true),
    FEATURED_APPS("", true);
    
    private final String urlPrefix;
    private final boolean isMaxCellCountAndViewAllTileEnabled;
    
    CmsContentType(String urlPrefix, boolean isMaxCellCountAndViewAllTileEnabled) {
        this.urlPrefix = urlPrefix;
        this.isMaxCellCountAndViewAllTileEnabled = isMaxCellCountAndViewAllTileEnabled;
    }
    
    /**
     * The key is the constant's name, so renaming a constant changes its key.
     */
    @Override
    public String getKey() {
        return name();
    }
    
    /**
     * Takes the first URL of the query and then requires that there is no second one. A paged
     * result makes the Validate check fail, and an empty iterable would make next() throw
     * NoSuchElementException.
     */
    public String getUrl(String relativeOrAbsoluteUrl) {
        Iterable<String> urlIterable = getUrlIterable(relativeOrAbsoluteUrl);
        Iterator<String> iterator = urlIterable.iterator();
        String uniqueUrl = iterator.next();
        Validate.isTrue(!iterator.hasNext(), "Should not use 'getUrl()' method when it's paged results.");
        return uniqueUrl;
    }
    
    public ReactiveLinkedNodes.NodeSupplier<String> getLinkedNodesForContentQuery(String relativeOrAbsoluteUrl) {
        // The prefix is applied before building the query, so the supplier always receives the
        // full path for this type.
        String absoluteUrl = prependBasePath(relativeOrAbsoluteUrl);
        // The fixed arguments 20 and 50 are passed through unchanged to UrlIterable.
        return UrlIterable.contentQueryLinkedNodes(absoluteUrl, 20, 50);
    }
    
    public Iterable<String> getUrlIterable(String relativeOrAbsoluteUrl) {
        ReactiveLinkedNodes.NodeSupplier<String> nodeSupplier = getLinkedNodesForContentQuery(relativeOrAbsoluteUrl);
        return nodeSupplier.convert(IteratorUtils::nodeSupplierToIterable);
    }
    
    /**
     * For example, PANELS_PAGE with a URL that UrlUtils treats as relative, such as "home", gives
     * "/pages/home". Types with an empty prefix return the URL unchanged in both branches.
     */
    public String prependBasePath(String url) {
        if (UrlUtils.isRelativeUrl(url)) {
            return urlPrefix + url;
        } else {
            return url;
        }
    }
    
    /**
     * Default hook that returns the argument unchanged; constants can override it, as
     * EPG_FAVORITE_CHANNELS does.
     */
    public int getMaxCellCountBeforeViewAll(int maxCellCountBeforeViewAll) {
        return maxCellCountBeforeViewAll;
    }
    
    public int getMinCellCountToInsertViewAllTile(int minCellCountToInsertViewAllTile) {
        return minCellCountToInsertViewAllTile;
    }
    
    /**
     * Returns the constructor flag, which is separate from the cell-count overrides above.
     */
    public boolean isMaxCellCountAndViewAllTileEnabled() {
        return isMaxCellCountAndViewAllTileEnabled;
    }
}
