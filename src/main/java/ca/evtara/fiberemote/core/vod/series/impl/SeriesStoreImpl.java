/*
 * Configures the shared CMS root store for the series catalogue. The base class does the loading
 * and paging, and this subclass supplies four things: the preference key that holds the CMS bundle
 * base path, the SERIES root qualifier, the page shown when root sections are unavailable, and the
 * header filter button. The constructor passes every dependency straight to the base class. It
 * adds a pager decorator whose view-all behaviour depends on which features are enabled.
 */
package ca.evtara.fiberemote.core.vod.series.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.cms.v3.VisibilityExpressionEvaluator;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiers;
import ca.evtara.fiberemote.core.cms.v3.operation.CmsConnector;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.preferences.keys.StringApplicationPreferenceKey;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.ViewAllPanelsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.store.DynamicSectionErrorEmptyPageButtonFactory;
import ca.evtara.fiberemote.core.ui.dynamic.store.impl.CmsRootStoreEmptyPage;
import ca.evtara.fiberemote.core.ui.dynamic.store.impl.CmsRootStoreImpl;
import ca.evtara.fiberemote.core.vod.series.SeriesStore;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Set;

public class SeriesStoreImpl extends CmsRootStoreImpl implements SeriesStore {

    public SeriesStoreImpl(CmsConnector cmsConnector, PageService pageService,
                           ApplicationPreferences applicationPreferences,
                           LocaleService localeService,
                           TokenResolver tokenResolver,
                           HeaderButtonFactory headerButtonFactory,
                           DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory,
                           VisibilityExpressionEvaluator visibilityExpressionEvaluator,
                           SCRATCHObservable<SCRATCHNoContent> onCMSCacheClearedObservable,
                           SCRATCHObservable<Boolean> isAndroidLifecyclePaused,
                           MetaLabel sectionTitleMetaLabel) {
        // The decorator receives a filter on the set of enabled features. The filter passes only
        // when HORIZONTAL_FLOW_PANEL_VIEW_ALL is in that set, so any set without that feature
        // fails it.
        super(cmsConnector, pageService, applicationPreferences, localeService, tokenResolver, headerButtonFactory, dynamicSectionErrorEmptyPageButtonFactory, visibilityExpressionEvaluator, onCMSCacheClearedObservable, isAndroidLifecyclePaused, new ViewAllPanelsPagerDecorator(new Filter<Set<Feature>>() {
            @Override
            public boolean passesFilter(Set<Feature> value) {
                return value.contains(Feature.HORIZONTAL_FLOW_PANEL_VIEW_ALL);
            }
        }), sectionTitleMetaLabel);
    }

    @Override
    protected StringApplicationPreferenceKey getCmsBundleBasePathPreferenceKey() {
        // The series store reads its bundle base path from the same VOD v3 content-bundle
        // preference key, so changing that preference affects this store as well.
        return FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3;
    }

    @Override
    protected Page getRootSectionsNotAvailablePage() {
        // A new empty page is built on each call. It uses the series-specific main error text but
        // the VOD store's subtext, tags analytics with the SERIES page name, and gets a button
        // built for this store.
        return new CmsRootStoreEmptyPage(this, CoreLocalizedStrings.SERIES_STORE_EMPTY_PAGE_MAINTEXT_ERROR.get(),
                CoreLocalizedStrings.VOD_STORE_EMPTY_PAGE_SUBTEXT_ERROR.get(), FonseAnalyticsEventStaticPageName.SERIES, dynamicSectionErrorEmptyPageButtonFactory.createButtonForCmsRootStore(this));
    }

    @Override
    protected CmsBundleContentQualifiers.Root getCmsBundleRootQualifier() {
        // This qualifier selects which root of the CMS bundle the base class loads.
        return CmsBundleContentQualifiers.Root.SERIES;
    }

    @Override
    public MetaButtonEx filterButton() {
        // The button comes from the series-specific factory method instead of a generic content
        // filter.
        return headerButtonFactory.contentFilterButtonForSeries();
    }

}
