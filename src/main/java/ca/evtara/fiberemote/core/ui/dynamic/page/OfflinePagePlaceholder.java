/*
 * Supplies the placeholder shown when the app is offline. It has a fixed offline image, a
 * localized directive as its description, and one button that opens the Wi-Fi settings route. The
 * directive and button text are read once in the constructor. Title, support URL, hint label and
 * background image flow are all left empty.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Arrays;

public class OfflinePagePlaceholder implements PagePlaceholder
{
    private final String description;
    private final MetaButton goToSettingsButton;

    public OfflinePagePlaceholder(final NavigationService navigationService)
    {
        description = CoreLocalizedStrings.OFFLINE_PAGE_DIRECTIVE.get();
        String settingsButtonText = CoreLocalizedStrings.OFFLINE_PAGE_SETTINGS_BUTTON.get();
        // The button's spoken description joins the directive and the button text with the dot
        // separator, so the button announces why it is there.
        String accessibleDescription = StringUtils.joinStringsWithDotSeparator(Arrays.asList(description, settingsButtonText));

        goToSettingsButton = new GoToSettingsButton(navigationService, settingsButtonText, accessibleDescription);
    }

    @Override
    public String getAccessibilityDescription()
    {
        // The placeholder itself announces only the directive. The button text is carried by the
        // button's own accessible description.
        return getDescription();
    }

    @Override
    public Image getImage()
    {
        return Image.OFFLINE;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public MetaLabel getHintLabel()
    {
        // Returns the shared no-label instance instead of null, so callers can use the hint label
        // without a null check.
        return NoMetaLabel.sharedInstance();
    }

    @Override
    public SCRATCHObservable<ImageFlow> getBackgroundImageFlow(int columnCount, int rowCount)
    {
        // An empty observable means no background image flow is ever emitted, whatever the column
        // and row counts.
        return SCRATCHObservables.empty();
    }

    @Override
    public MetaButton getButton()
    {
        return goToSettingsButton;
    }

    @Override
    public String getSupportUrl()
    {
        // The support URL and the title are both empty strings and never null.
        return "";
    }

    @Override
    public String getTitle()
    {
        return "";
    }
    
    private static class GoToSettingsButton extends MetaButtonImpl
    {
        GoToSettingsButton(final NavigationService navigationService, String text, String accessibleDescription)
        {
            this.setText(text);
            this.setAccessibleDescription(accessibleDescription);
            // Executing the button navigates to the Wi-Fi settings route through a
            // NavigateToRouteExecuteCallback.
            this.setExecuteCallback(new NavigateToRouteExecuteCallback<MetaButton>(navigationService, RouteUtil.createWifiSettingsRoute()));
        }
    }
}
