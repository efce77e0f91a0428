/*
 * A MetaButton that takes the user to the VOD provider page of a channel. Its text and accessible
 * description are built from the channel's display name. Its visibility, enabled state and ability
 * to execute are constant true values, and its image and style are fixed defaults, so nothing in
 * it ever changes after construction. Only execute has an effect, navigating with an animated
 * transition.
 */
package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class SvodEntryPointButton implements MetaButton {

    private final NavigationService navigationService;
    private final EpgChannel channel;
    private final String channelName;

    public SvodEntryPointButton(NavigationService navigationService, EpgChannel channel, String channelName) {
        this.navigationService = navigationService;
        this.channel = channel;
        // A null name falls back to the channel's own name. The channel must then be non-null, and
        // execute dereferences it in every case.
        this.channelName = channelName == null ? channel.getName() : channelName;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables
                .just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_SVOD_ENTRY_POINT_MASK.getFormatted(this.channelName));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        // No accessible value is exposed; the description below carries the channel name.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute() {
        // The route takes the channel's provider and sub-provider ids plus the resolved display
        // name. For example, a null channelName uses the channel's name here as well.
        String route = RouteUtil.createVodProviderPageRoute(channel.getProviderId(), channel.getSubProviderId(),
                channelName);
        navigationService.navigateToRoute(route, NavigationService.Transition.ANIMATED);
    }

    @Override
    public SCRATCHObservable<String> text() {
        return SCRATCHObservables
                .just(TiCoreLocalizedStrings.PLAYBACK_ACTION_SVOD_ENTRY_POINT_MASK.getFormatted(this.channelName));
    }

    @Override
    public SCRATCHObservable<Image> image() {
        return SCRATCHObservables.just(Image.NONE);
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style() {
        return SCRATCHObservables.just(MetaButtonStyle.DEFAULT);
    }

    @Override
    public String viewId() {
        // The id comes from this instance's identity hash, not from the channel. Two buttons for
        // the same channel therefore normally get different ids.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AutomationTestable.NO_AUTOMATION_ID;
    }

}
