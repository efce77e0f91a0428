/*
 * Static helpers with no state that derive a CMS panel's display choices from its content type,
 * style and ratio qualifiers and the row count of its flow panel. They also copy a panel with a
 * different provider-specific flag and resolve the panel's content query against a root URI into
 * the linked-node URL supplier chosen by its content type. They test its artworks for a background
 * image using the shared BACKGROUND_FILTER, whose result depends on the current core flavor at
 * call time.
 */
package ca.evtara.fiberemote.core.cms.v3;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.artwork.ArtworkUtil;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.entity.IteratorUtils;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanel;
import ca.evtara.fiberemote.core.cms.v3.model.CmsPanelImpl;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiers;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiersImpl;
import ca.evtara.fiberemote.core.event.ReactiveLinkedNodes;
import ca.evtara.fiberemote.core.http.UrlUtils;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.ticore.filters.Filter;

public final class CmsPanelUtils
{

    /**
     * Accepts an artwork only if it is a background artwork and ArtworkUtil reports it supported
     * for the flavor read at filter time.
     */
    public static final Filter<Artwork> BACKGROUND_FILTER = new Filter<Artwork>()
    {
        @Override
        public boolean passesFilter(Artwork item)
        {
            return item.getType() == ArtworkType.BACKGROUND_ARTWORK && ArtworkUtil.isSupportedFlavor(item, CoreFlavor.getCurrentFlavor());
        }
    };

    public static boolean hasStyle(final CmsPanelQualifiers.Style style, final CmsPanel panel)
    {
        // Calling equals on the given style means a null style on the panel yields false, but the
        // style argument must be non-null.
        return style.equals(panel.getQualifiers().style());
    }

    /**
     * Picks the item type by content type first, then by style for page links, and by item ratio
     * for everything else. For example, a PAGE_LINKS panel styled GENRE gets ACTION_ITEM, and a
     * non-link panel with ratio 2x3 gets CONTENT_ITEM_POSTER.
     */
    public static FlowPanel.ItemType getItemTypeForPanel(final CmsPanel panel)
    {
        final CmsContentType contentType = panel.getContentType();
        final CmsPanelQualifiers.Style panelStyle = panel.getQualifiers().style();
        final CmsPanelQualifiers.ContentItemRatio contentItemRatio = panel.getQualifiers().contentItemRatio();

        // A switch on an enum needs a non-null content type, because null throws
        // NullPointerException. The same applies to the style in the nested switch, which only
        // page-link panels reach.
        switch (contentType)
        {

            case PAGE_LINKS:
                switch (panelStyle)
                {
                    case SVOD:
                        return FlowPanel.ItemType.BANNER_ITEM;
                    case GENRE:
                        return FlowPanel.ItemType.ACTION_ITEM;
                    case SUBNAV:
                        return FlowPanel.ItemType.BUTTON_ITEM;
                    default:
                        return FlowPanel.ItemType.CONTENT_ITEM_SDTV;
                }
            case PERSON:
                return FlowPanel.ItemType.CONTENT_ITEM_PERSON;
            case FEATURED_APPS:
                return FlowPanel.ItemType.APP_ITEM;
            default:
                // The ratio is consulted only here, so page-link, person and featured-app panels
                // ignore it, and any ratio other than 2x3 falls back to the SDTV item.
                return contentItemRatio == CmsPanelQualifiers.ContentItemRatio.RATIO_2x3
                        ? FlowPanel.ItemType.CONTENT_ITEM_POSTER : FlowPanel.ItemType.CONTENT_ITEM_SDTV;
        }
    }

    public static CmsPanel copyWithProviderSpecificQualifierSetTo(final CmsPanel panel, final boolean providerSpecific)
    {
        CmsPanelQualifiersImpl qualifiers = new CmsPanelQualifiersImpl(panel.getQualifiers());
        // The flag is stored as the text "true" or "false", which is the form that
        // isContentProviderSpecific parses back.
        qualifiers.setProviderSpecific(providerSpecific ? "true" : "false");

        // The content query, type, artworks, inlined content, id, layout and title are carried
        // over from the source panel as they are.
        return CmsPanelImpl.builder()
                .qualifiers(qualifiers)
                .contentQuery(panel.getContentQuery())
                .contentType(panel.getContentType())
                .artworks(panel.getArtworks())
                .inlinedContent(panel.getInlinedContent())
                .id(panel.getId())
                .layout(panel.getLayout())
                .title(panel.getTitle())
                .build();
    }

    /**
     * Featured apps are always small and favourite channels always large, whatever the row count.
     * Other types follow the row count: two rows give SMALL, and any other value, including null,
     * gives MEDIUM.
     */
    public static FlowPanel.ItemSize getItemSizeForPanel(final HorizontalFlowPanel horizontalFlowPanel, final CmsPanel cmsPanel)
    {
        switch (cmsPanel.getContentType())
        {
            case FEATURED_APPS:
                return FlowPanel.ItemSize.SMALL;
            case EPG_FAVORITE_CHANNELS:
                return FlowPanel.ItemSize.LARGE;
            default:
                return getItemSizeForRowCount(horizontalFlowPanel.getRowCount());
        }
    }

    private static FlowPanel.ItemSize getItemSizeForRowCount(final HorizontalFlowPanel.RowCount rowCount)
    {
        if (rowCount == HorizontalFlowPanel.RowCount.TWO)
        {
            return FlowPanel.ItemSize.SMALL;
        }

        return FlowPanel.ItemSize.MEDIUM;
    }

    /**
     * Two rows lay items out horizontally, and any other row count, including null, gives
     * VERTICAL.
     */
    public static FlowPanel.ItemLayout getItemLayoutForRowCount(final HorizontalFlowPanel.RowCount rowCount)
    {
        if (rowCount == HorizontalFlowPanel.RowCount.TWO)
        {
            return FlowPanel.ItemLayout.HORIZONTAL;
        }

        return FlowPanel.ItemLayout.VERTICAL;
    }

    public static FlowPanel.ItemOptimalLineDisplayed getItemOptimalLineDisplayedForCmsPanel(CmsPanel cmsPanel)
    {
        CmsContentType contentType = cmsPanel.getContentType();

        // Recordings, downloads and continue-enjoying panels get three optimal lines, and every
        // other type gets two.
        switch (contentType)
        {
            case PVR_LATEST_RECORDINGS:
            case DOWNLOADS:
            case CONTINUE_ENJOYING:
                return FlowPanel.ItemOptimalLineDisplayed.THREE;
            default:
                return FlowPanel.ItemOptimalLineDisplayed.TWO;
        }
    }

    public static ReactiveLinkedNodes.NodeSupplier<String> getUrls(final CmsPanel panel, final String rootUri)
    {
        final CmsContentType contentType = panel.getContentType();
        final String contentQuery = panel.getContentQuery();
        // A relative query is joined to rootUri by plain string concatenation, so rootUri must
        // carry any separator. For example, a root of base/ and a query of items gives base/items,
        // while an absolute query is used as is.
        final String urlToReach = UrlUtils.isRelativeUrl(contentQuery) ? rootUri + contentQuery : contentQuery;
        return contentType.getLinkedNodesForContentQuery(urlToReach);
    }

    public static Iterable<String> getContentQueryUrlIterable(final CmsPanel panel, final String rootUri)
    {
        // Exposes the same supplier as an Iterable of URL strings through IteratorUtils.
        return getUrls(panel, rootUri).convert(IteratorUtils::nodeSupplierToIterable);
    }

    public static boolean hasBackgroundArtwork(final CmsPanel cmsPanel)
    {
        // Returns at the first artwork that passes the background filter, and an empty artwork
        // list gives false.
        for (Artwork artwork : cmsPanel.getArtworks())
        {
            if (BACKGROUND_FILTER.passesFilter(artwork))
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isContentProviderSpecific(CmsPanel cmsPanel)
    {
        // parseBoolean is true only for "true" in any letter case, so a null value or any other
        // text counts as not provider specific.
        return Boolean.parseBoolean(cmsPanel.getQualifiers().providerSpecific());
    }

}
