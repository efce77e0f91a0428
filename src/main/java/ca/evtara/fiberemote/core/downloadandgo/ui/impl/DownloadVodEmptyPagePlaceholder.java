/*
 * Empty-state placeholder for the downloaded VOD page. It returns a fixed image, localized title
 * and description, and a button whose callback uses the stored navigation service to open the
 * subsection of content available for download.
 */
package ca.evtara.fiberemote.core.downloadandgo.ui.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.impl.GenericEmptyPagePlaceholder;

class DownloadVodEmptyPagePlaceholder extends GenericEmptyPagePlaceholder
{
    /**
     * Kept solely so each button built by getButton can navigate when pressed.
     */
    private final NavigationService navigationService;

    DownloadVodEmptyPagePlaceholder(NavigationService navigationService)
    {
        this.navigationService = navigationService;
    }

    @Override
    public PagePlaceholder.Image getImage()
    {
        return PagePlaceholder.Image.NO_DOWNLOADED_VOD;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.DOWNLOAD_VOD_EMPTY_TITLE.get();
    }

    @Override
    public String getDescription()
    {
        return CoreLocalizedStrings.DOWNLOAD_VOD_EMPTY_DESCRIPTION.get();
    }

    @Override
    public MetaButton getButton()
    {
        // A new button is built on every call. Its callback targets the subsection named
        // "availableForDownload", a string that must match the subsection identifier the route
        // utility expects.
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.DOWNLOAD_VOD_EMPTY_BUTTON_TEXT.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_DOWNLOAD_VOD_EMPTY_BUTTON.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new NavigateToRouteExecuteCallback<MetaButton>(navigationService, RouteUtil.subsectionRoute("availableForDownload")));
    }
}
