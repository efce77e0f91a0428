/*
 * Configures the generic CMS root store for movies. The constructor hands every dependency
 * straight to the superclass and adds a view-all pager decorator built here. The overrides supply
 * the movie-specific pieces: the preference key holding the CMS bundle base path, the MOVIE root
 * qualifier, the page shown when root sections are unavailable, and the header filter button. The
 * store itself holds no state; it reads the inherited header button factory and the inherited
 * empty-page button factory.
 */
package ca.evtara.fiberemote.core.vod.movies.impl;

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
import ca.evtara.fiberemote.core.vod.movies.MoviesStore;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Set;

public class MoviesStoreImpl extends CmsRootStoreImpl implements MoviesStore {

    /**
     * The refresh and filter-change observables and the filter button label are passed through
     * unchanged. The superclass takes the decorator just before the label, so the argument order
     * differs from this parameter list.
     */
    public MoviesStoreImpl(CmsConnector cmsConnector,
                           PageService pageService,
                           ApplicationPreferences localStorage,
                           LocaleService localeService,
                           TokenResolver tokenResolver,
                           HeaderButtonFactory headerButtonFactory,
                           DynamicSectionErrorEmptyPageButtonFactory dynamicSectionErrorEmptyPageButtonFactory,
                           VisibilityExpressionEvaluator visibilityExpressionEvaluator,
                           SCRATCHObservable<SCRATCHNoContent> refreshAllPranelObservable,
                           SCRATCHObservable<Boolean> changeFilterObservable,
                           MetaLabel filterButtonLabel) {
        super(cmsConnector, pageService, localStorage, localeService, tokenResolver, headerButtonFactory, dynamicSectionErrorEmptyPageButtonFactory,
              visibilityExpressionEvaluator, refreshAllPranelObservable, changeFilterObservable,
              new ViewAllPanelsPagerDecorator(new Filter<Set<Feature>>() {
                  // The decorator is enabled only for users whose feature set contains
                  // HORIZONTAL_FLOW_PANEL_VIEW_ALL. A set holding that feature passes; an empty
                  // set fails. The set must not be null, or contains throws a
                  // NullPointerException.
                  @Override
                  public boolean passesFilter(Set<Feature> features) {
                      return features.contains(Feature.HORIZONTAL_FLOW_PANEL_VIEW_ALL);
                  }
              }), filterButtonLabel);
    }

    /**
     * The base path is read from the key for the VOD v3 content bundle, not from a key named for
     * movies.
     */
    @Override
    protected StringApplicationPreferenceKey getCmsBundleBasePathPreferenceKey() {
        return FonseApplicationPreferenceKeys.WS_BASEURL_CMS_CONTENTBUNDLE_VOD_V3;
    }

    /**
     * Builds a new page on every call. The main text is specific to movies, the subtext is the
     * general VOD one, and the page is tagged with the MOVIES analytics page name. Its button
     * comes from the inherited factory and is bound to this store.
     */
    @Override
    protected Page getRootSectionsNotAvailablePage() {
        return new CmsRootStoreEmptyPage(
                this,
                CoreLocalizedStrings.MOVIES_STORE_EMPTY_PAGE_MAINTEXT_ERROR.get(),
                CoreLocalizedStrings.VOD_STORE_EMPTY_PAGE_SUBTEXT_ERROR.get(),
                FonseAnalyticsEventStaticPageName.MOVIES,
                dynamicSectionErrorEmptyPageButtonFactory.createButtonForCmsRootStore(this)
        );
    }

    /**
     * Identifies the movie root among the CMS bundle content qualifiers.
     */
    @Override
    protected CmsBundleContentQualifiers.Root getCmsBundleRootQualifier() {
        return CmsBundleContentQualifiers.Root.MOVIE;
    }

    /**
     * Delegates to the movie variant of the inherited header button factory.
     */
    @Override
    public MetaButtonEx filterButton() {
        return headerButtonFactory.contentFilterButtonForMovies();
    }
}
