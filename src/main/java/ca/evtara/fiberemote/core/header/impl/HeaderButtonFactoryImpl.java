/*
 * Builds header buttons by handing most requests to two shared button factories and by creating
 * the navigation buttons directly. The four content filter methods go to the dynamic content
 * filter factory and play-on goes to the media player factory, so those buttons are whatever those
 * factories return. Search and settings buttons are new objects on every call, and each is bound
 * to the one navigation service held here.
 */
package ca.evtara.fiberemote.core.header.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.filters.buttons.DynamicContentFilterButtonFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.header.impl.navigation.NavigateToSearchHeaderButton;
import ca.evtara.fiberemote.core.header.impl.navigation.NavigateToSettingsHeaderButton;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class HeaderButtonFactoryImpl implements HeaderButtonFactory
{
    private final DynamicContentFilterButtonFactory dynamicContentFilterButtonFactory;
    private final MediaPlayerButtonFactory mediaPlayerButtonFactory;
    private final NavigationService navigationService;

    /**
     * This is the only way to get an instance, since the constructor is private; it pulls the
     * three collaborators from the service factory once, at creation.
     */
    public static HeaderButtonFactory newInstance(ApplicationServiceFactory applicationServiceFactory)
    {
        return new HeaderButtonFactoryImpl(applicationServiceFactory.provideDynamicContentFilterButtonFactory(),
                                           applicationServiceFactory.provideMediaPlayerButtonFactory(),
                                           applicationServiceFactory.provideNavigationService());
    }

    private HeaderButtonFactoryImpl(DynamicContentFilterButtonFactory dynamicContentFilterButtonFactory,
                                    MediaPlayerButtonFactory mediaPlayerButtonFactory,
                                    NavigationService navigationService)
    {
        this.dynamicContentFilterButtonFactory = dynamicContentFilterButtonFactory;
        this.mediaPlayerButtonFactory = mediaPlayerButtonFactory;
        this.navigationService = navigationService;
    }

    @Override
    public MetaButtonEx contentFilterButtonForHome(SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels)
    {
        // The panels observable is passed through unchanged for the filter factory to use.
        return dynamicContentFilterButtonFactory.createHomeContentFilterButton(panels);
    }

    @Override
    public MetaButtonEx contentFilterButtonForGuide()
    {
        return dynamicContentFilterButtonFactory.createGuideContentFilterButton();
    }

    @Override
    public MetaButtonEx contentFilterButtonForSeries()
    {
        return dynamicContentFilterButtonFactory.createSeriesContentFilterButton();
    }

    @Override
    public MetaButtonEx contentFilterButtonForMovies()
    {
        return dynamicContentFilterButtonFactory.createMoviesContentFilterButton();
    }

    @Override
    public MetaButtonEx playOnButton()
    {
        // Delegates without adding anything, so play-on state comes entirely from the media player
        // factory.
        return mediaPlayerButtonFactory.playOnButton();
    }

    @Override
    public MetaButtonEx searchButton()
    {
        // Each call makes a new button, so two calls give two distinct buttons that share one
        // navigation service.
        return new NavigateToSearchHeaderButton(navigationService);
    }

    @Override
    public MetaButtonEx settingsButton()
    {
        return new NavigateToSettingsHeaderButton(navigationService);
    }
}
