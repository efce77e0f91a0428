/*
 * A page whose panels come from an observable supplied by the caller, with settings, search and
 * play-on header buttons. Its empty-state placeholder depends on the MyListPageFilter. The series
 * and movies filters get a localized description and a button that navigates to the series or
 * movies route, while the other listed filters get no description and no button. The page title,
 * the placeholder description and the button text are resolved once, when the page is built.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.helper.MetaButtonExHelper;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaButton;
import ca.evtara.fiberemote.core.header.HeaderButtonFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.MyListPageFilter;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.List;

/**
 * Displays a list of panels for the My Watchlist section of the VoD Store.
 */
public class MyListPage extends SimplePage
{
    private final HeaderButtonFactory headerButtonFactory;

    public MyListPage(LocalizedString title, FonseAnalyticsEventPageName pageName, SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsSuppliedByOtherObservable, HeaderButtonFactory headerButtonFactory,
                      NavigationService navigationService, MyListPageFilter filter)
    {
        // The LocalizedString is resolved here, once, and passed to SimplePage as a plain string.
        super(title.get(), pageName, panelsSuppliedByOtherObservable);
        this.headerButtonFactory = headerButtonFactory;
        // The placeholder is fixed at construction by the filter, and a filter value not handled
        // makes the constructor throw.
        setEmptyPlaceHolder(new EmptyPagePlaceholder(navigationService, filter));
    }

    @Override
    public SCRATCHObservable<List<MetaButtonEx>> headerButtons()
    {
        // A new list of the three buttons, in this order, is built on every call and passed to the
        // helper, whose observable is returned.
        List<MetaButtonEx> metaButtons = Arrays.asList(
                headerButtonFactory.settingsButton(),
                headerButtonFactory.searchButton(),
                headerButtonFactory.playOnButton());

        return MetaButtonExHelper.filterInvisibleButtons(metaButtons);
    }

    private static class EmptyPagePlaceholder extends GenericEmptyPagePlaceholder
    {
        private final String description;
        private final MetaButton button;

        public EmptyPagePlaceholder(NavigationService navigationService, MyListPageFilter filter)
        {
            // Each filter maps to one description and one button; the cases with an empty
            // description pair with NoMetaButton, so no action is offered there.
            switch (filter)
            {
                case NONE:
                case ADULT_MOVIES:
                case ADULT_TVOD:
                case TVOD:
                case PRE_ORDER:
                    this.description = "";
                    this.button = NoMetaButton.sharedInstance();
                    break;
                case SERIES:
                    // The text is resolved now, and the button navigates to the series route when
                    // it is executed.
                    this.description = CoreLocalizedStrings.MY_WATCHLIST_SERIES_EMPTY_PANEL_TEXT.get();
                    this.button = new BrowseButton(navigationService, CoreLocalizedStrings.MY_WATCHLIST_SERIES_EMPTY_PANEL_BUTTON_TEXT, RouteUtil.createSeriesRoute());
                    break;
                case EST:
                    this.description = "";
                    this.button = NoMetaButton.sharedInstance();
                    break;
                case MOVIES:
                    this.description = CoreLocalizedStrings.MY_WATCHLIST_MOVIES_EMPTY_PANEL_TEXT.get();
                    this.button = new BrowseButton(navigationService, CoreLocalizedStrings.MY_WATCHLIST_MOVIES_EMPTY_PANEL_BUTTON_TEXT, RouteUtil.createMoviesRoute());
                    break;
                default:
                    // Reached by any filter value not listed above.
                    throw new UnexpectedEnumValueException(filter);

            }
        }

        @Override
        public PagePlaceholder.Image getImage()
        {
            // The same image is used for every filter.
            return PagePlaceholder.Image.WATCHLIST;
        }

        @Override
        public String getTitle()
        {
            // The same title is used for every filter; unlike the description, it is resolved on
            // each call.
            return CoreLocalizedStrings.VOD_STORE_EMPTY_PAGE_MAINTEXT_TAB_WATCH_LIST.get();
        }

        @Override
        public MetaButton getButton()
        {
            return button;
        }

        @Override
        public String getDescription()
        {
            return description;
        }

        private static class BrowseButton extends MetaButtonImpl
        {
            public BrowseButton(NavigationService navigationService, LocalizedString localizedString, String route)
            {
                // The label is resolved once here; the style is always DEFAULT, and executing the
                // button navigates to the given route.
                setText(localizedString.get());
                setButtonStyle(MetaButtonStyle.DEFAULT);
                setExecuteCallback(new NavigateToRouteExecuteCallback<>(navigationService, route));
            }
        }
    }
}
