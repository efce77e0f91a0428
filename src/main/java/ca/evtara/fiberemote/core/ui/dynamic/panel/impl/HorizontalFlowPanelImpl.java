/*
 * Models a horizontal row panel in the dynamic UI. It keeps the row's header, background,
 * row-count and view-all settings, publishes the header link, selector and item count as
 * observables, and builds the row's background image flow. Callers replace the header link and
 * selector through setHeaderLink, setHeaderItemsCount and setSelector. The two header-count
 * subjects feed an accessibility description that is built once in the constructor. The background
 * image flow is derived on each call from the current backgroundStyle and the inherited artwork
 * list, so style changes such as applyBrandedRow must happen before it is requested.
 */
package ca.evtara.fiberemote.core.ui.dynamic.panel.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkType;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLinkEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSelector;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkListImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkUrlProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanelHeaderLinkFactoryImpl;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HorizontalFlowPanelImpl extends BaseFlowPanelImpl implements HorizontalFlowPanel
{
    /**
     * Maps each background style to a pair of placeholders: value0 is the loading variant and
     * value1 the plain one, while NONE maps both to ApplicationResource.NONE.
     */
    private static final Map<BackgroundStyle, SCRATCHPair<ApplicationResource, ApplicationResource>> applicationResourcesByBackgroundStyle;

    static
    {
        applicationResourcesByBackgroundStyle = new HashMap<BackgroundStyle, SCRATCHPair<ApplicationResource, ApplicationResource>>();
        applicationResourcesByBackgroundStyle.put(BackgroundStyle.GRAY, SCRATCHPair.with(ApplicationResource.PLACEHOLDER_GREY_ROW_LOADING, ApplicationResource.PLACEHOLDER_GREY_ROW));
        applicationResourcesByBackgroundStyle.put(BackgroundStyle.FEATURED, SCRATCHPair.with(ApplicationResource.PLACEHOLDER_FEATURED_ROW_LOADING, ApplicationResource.PLACEHOLDER_FEATURED_ROW));
        applicationResourcesByBackgroundStyle.put(BackgroundStyle.BRANDED, SCRATCHPair.with(ApplicationResource.PLACEHOLDER_BRANDED_ROW_LOADING, ApplicationResource.PLACEHOLDER_BRANDED_ROW));
        applicationResourcesByBackgroundStyle.put(BackgroundStyle.NONE, SCRATCHPair.with(ApplicationResource.NONE, ApplicationResource.NONE));
    }

    /**
     * Keeps only background artwork, and only for the branded style; for every other style each
     * artwork is rejected, so the image flow is built from an empty list.
     */
    private static class BackgroundStyleFilter implements Filter<Artwork>
    {
        private final boolean isBranded;

        public BackgroundStyleFilter(BackgroundStyle backgroundStyle)
        {
            this.isBranded = (backgroundStyle == BackgroundStyle.BRANDED);
        }

        @Override
        public boolean passesFilter(Artwork item)
        {
            return (isBranded && (item.getType() == ArtworkType.BACKGROUND_ARTWORK));
        }
    }

    /**
     * Both switchable sources start from a delegate emitting the shared None instance until a
     * setter replaces it.
     */
    private final SCRATCHSwitchObservable<MetaLinkEx> headerLink = new SCRATCHSwitchObservable<MetaLinkEx>(SCRATCHObservables.just(MetaLinkEx.None.sharedInstance()));
    private final SCRATCHSwitchObservable<MetaSelector> selector = new SCRATCHSwitchObservable<MetaSelector>(SCRATCHObservables.just(MetaSelector.None.sharedInstance()));
    /**
     * Accessibility text for the header count; it is empty until setHeaderItemsCount runs and is
     * cleared again by setHeaderLink.
     */
    private final SCRATCHBehaviorSubject<String> headerItemsCountAccessibleDescription = SCRATCHObservables.behaviorSubject("");
    /**
     * -1 means no count is shown; setHeaderLink resets it to -1 and setHeaderItemsCount sets the
     * real count.
     */
    private final SCRATCHBehaviorSubject<Integer> headerItemsCount = SCRATCHObservables.behaviorSubject(-1);

    public HeaderStyle headerStyle = HeaderStyle.STICKY;
    public BackgroundStyle backgroundStyle = BackgroundStyle.GRAY;
    public RowCount rowCount = RowCount.ONE;
    public boolean isFilterable = true;

    private String viewAllRoute;
    private String viewAllPageQuery;
    /**
     * Both limits default to Integer.MAX_VALUE, so until the setters run no finite cap or view-all
     * threshold is stored.
     */
    private int maxCellCountBeforeViewAll = Integer.MAX_VALUE;
    private int minCellCountToInsertViewAllTile = Integer.MAX_VALUE;
    private CmsContentType cmsContentType;
    /**
     * Built once per panel from the screen scale in the constructor and shared by every image flow
     * factory this panel creates.
     */
    final private ArtworkUrlProvider singleArtworkUrlProvider;
    private final SCRATCHObservable<String> accessibleDescriptionWithItemsCount;

    public HorizontalFlowPanelImpl()
    {
        // Defaults are visible true, enabled false and onlyWhenEnabled true.
        this(SCRATCHObservables.justTrue(), SCRATCHObservables.justFalse(), SCRATCHObservables.justTrue());
    }

    public HorizontalFlowPanelImpl(SCRATCHObservable<Boolean> isVisible, SCRATCHObservable<Boolean> isEnabled, SCRATCHObservable<Boolean> onlyWhenEnabled)
    {
        super(isVisible, isEnabled);
        // Artwork is requested at half the screen scale, e.g. a scale of 3.0 gives 1.5 and a scale
        // of 2.0 gives 1.0.
        float artworkScale = EnvironmentFactory.currentServiceFactory.providePlatformSpecificImplementationsFactory().getScreenScale() / 2.0f;
        singleArtworkUrlProvider = new BackgroundArtworkUrlProvider(artworkScale, EnvironmentFactory.currentEnvironment.provideArtworkService());

        // super is called explicitly because this class overrides accessibleDescription() to
        // return accessibleDescriptionWithItemsCount, which is still null at this point.
        SCRATCHObservable<String> originalAccessibilityDescription = super.accessibleDescription();
        // Combines the base description with the count text, joining them with ", ", and gates the
        // result on onlyWhenEnabled with the base description passed as the fallback.
        accessibleDescriptionWithItemsCount = SCRATCHObservableCombineLatest
                .builder().append(originalAccessibilityDescription).append(headerItemsCountAccessibleDescription)
                .buildEx()
                .map(Mappers.<String>joinStrings(", ", originalAccessibilityDescription, headerItemsCountAccessibleDescription))
                .compose(SCRATCHTransformers.onlyWhenWithFallback(onlyWhenEnabled, originalAccessibilityDescription));
    }

    @Override
    public SCRATCHObservable<ImageFlow> backgroundImageFlow(int width, int grid)
    {
        // A new factory is built on every call, so it reflects the backgroundStyle and artworkList
        // current at call time.
        return backgroundImageFlowFactory(artworkList).createForSize(width, grid);
    }

    @Override
    public SCRATCHObservable<MetaLinkEx> headerLink()
    {
        return headerLink.output();
    }

    @Override
    public SCRATCHObservable<MetaSelector> selector()
    {
        return selector.output();
    }

    /**
     * Clears the count text before switching the link and resets the count to -1 afterwards, so
     * text and a count from an earlier setHeaderItemsCount do not linger with the new link.
     */
    public void setHeaderLink(SCRATCHObservable<MetaLinkEx> headerLink)
    {
        headerItemsCountAccessibleDescription.notifyEvent("");
        this.headerLink.setDelegate(headerLink);
        this.headerItemsCount.notifyEventIfChanged(-1);
    }

    /**
     * Example: itemsCount 3 formats the count string with 3, publishes that text, replaces the
     * header link with a fixed link labelled "3" that carries the same text, then publishes 3 as
     * the count; the formatter chooses between the singular and plural strings from itemsCount.
     */
    public void setHeaderItemsCount(int itemsCount)
    {
        String itemsCountAccessibleDescription = PluralStringFormatter.getFormatted(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PANEL_HEADER_ITEMS_COUNT_SINGULAR,
                CoreLocalizedAccessibilityStrings.ACCESSIBILITY_PANEL_HEADER_ITEMS_COUNT_PLURAL,
                itemsCount, itemsCount);
        headerItemsCountAccessibleDescription.notifyEvent(itemsCountAccessibleDescription);
        headerLink.setDelegate(SCRATCHObservables.just(HorizontalFlowPanelHeaderLinkFactoryImpl.createMetaLink(String.valueOf(itemsCount), itemsCountAccessibleDescription)));
        this.headerItemsCount.notifyEventIfChanged(itemsCount);
    }

    public void setSelector(SCRATCHObservable<MetaSelector> selector)
    {
        this.selector.setDelegate(selector);
    }

    private ImageFlowObservableFactory backgroundImageFlowFactory(List<Artwork> artworks)
    {
        // backgroundStyle must have an entry in the map, because a missing entry yields null and
        // fails when value0 is read.
        SCRATCHPair<ApplicationResource, ApplicationResource> resources = applicationResourcesByBackgroundStyle.get(backgroundStyle);
        List<Artwork> filteredArtworks = FilteredList.from(artworks, new BackgroundStyleFilter(backgroundStyle));
        // Wrapped as an already-successful state so the factory receives a loaded list rather than
        // a pending one.
        SCRATCHObservable<SCRATCHStateData<List<Artwork>>> artworkList = SCRATCHObservables.just(SCRATCHStateData.<List<Artwork>>createSuccess(filteredArtworks));
        // value0 is the loading placeholder and value1 the plain placeholder from the style's map
        // entry.
        return new ArtworkListImageFlowObservable.Factory(artworkList, resources.value0, resources.value1, singleArtworkUrlProvider);
    }

    /**
     * Switches the header and background to branded and enlarges poster items, while other item
     * types keep their size; call it before backgroundImageFlow, which reads backgroundStyle at
     * call time.
     */
    public void applyBrandedRow()
    {
        this.headerStyle = HeaderStyle.BRANDED;
        this.backgroundStyle = FlowPanel.BackgroundStyle.BRANDED;
        if (this.itemType() == ItemType.CONTENT_ITEM_POSTER)
        {
            this.setItemSize(ItemSize.LARGE);
        }
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescriptionWithItemsCount;
    }

    @Override
    public BackgroundStyle getBackgroundStyle()
    {
        return backgroundStyle;
    }

    public CmsContentType getCmsContentType()
    {
        return cmsContentType;
    }

    @Override
    public SCRATCHObservable<Integer> getHeaderItemsCount()
    {
        return headerItemsCount;
    }

    @Override
    public HeaderStyle getHeaderStyle()
    {
        return headerStyle;
    }

    @Override
    public boolean getIsFilterable()
    {
        return isFilterable;
    }

    /**
     * Returns the value stored by setMaxCellCountBeforeViewAll under a different name.
     */
    public int getMaxCellCountToDisplay()
    {
        return maxCellCountBeforeViewAll;
    }

    public int getMinCellCountToInsertViewAllTile()
    {
        return minCellCountToInsertViewAllTile;
    }

    @Override
    public RowCount getRowCount()
    {
        return rowCount;
    }

    public String getViewAllPageQuery()
    {
        return viewAllPageQuery;
    }

    public String getViewAllRoute()
    {
        return viewAllRoute;
    }

    public void setCmsContentType(CmsContentType cmsContentType)
    {
        this.cmsContentType = cmsContentType;
    }

    public void setMaxCellCountBeforeViewAll(int maxCellCountBeforeViewAll)
    {
        this.maxCellCountBeforeViewAll = maxCellCountBeforeViewAll;
    }

    public void setMinCellCountToInsertViewAllTile(int minCellCountToInsertViewAllTile)
    {
        this.minCellCountToInsertViewAllTile = minCellCountToInsertViewAllTile;
    }

    public void setViewAllPageQuery(String viewAllPageQuery)
    {
        this.viewAllPageQuery = viewAllPageQuery;
    }

    public void setViewAllRoute(String viewAllRoute)
    {
        this.viewAllRoute = viewAllRoute;
    }

}
