/*
 * Empty-state placeholder for the downloaded recordings page. It supplies a fixed image, localized
 * title and description, and a button. The stored navigation service is used only by that button,
 * whose callback navigates to the recording section route.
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

class DownloadRecordingsEmptyPagePlaceholder extends GenericEmptyPagePlaceholder
{
    /**
     * Kept solely so each button built by getButton can navigate when pressed.
     */
    private final NavigationService navigationService;

    DownloadRecordingsEmptyPagePlaceholder(NavigationService navigationService)
    {
        this.navigationService = navigationService;
    }

    @Override
    public PagePlaceholder.Image getImage()
    {
        return PagePlaceholder.Image.NO_RECORDED_RECORDINGS;
    }

    @Override
    public String getTitle()
    {
        return CoreLocalizedStrings.DOWNLOAD_NPVR_EMPTY_TITLE.get();
    }

    @Override
    public String getDescription()
    {
        return CoreLocalizedStrings.DOWNLOAD_NPVR_EMPTY_DESCRIPTION.get();
    }

    @Override
    public MetaButton getButton()
    {
        // A new button is built on every call, with localized text and accessibility description,
        // default style, and a callback that navigates through the stored service to the recording
        // section.
        return new MetaButtonImpl()
                .setText(CoreLocalizedStrings.DOWNLOAD_NPVR_EMPTY_BUTTON_TEXT.get())
                .setAccessibleDescription(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_DOWNLOAD_NPVR_EMPTY_BUTTON.get())
                .setButtonStyle(MetaButtonStyle.DEFAULT)
                .setExecuteCallback(new NavigateToRouteExecuteCallback<MetaButton>(navigationService, RouteUtil.createRecordingSectionRoute()));
    }
}
