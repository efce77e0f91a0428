/*
 * A media player button that toggles closed captioning. It is driven by two inputs. The
 * closed-captioning application setting produces the image, the accessible description and the
 * analytics event name. The media output target produces the visibility, which is false for
 * set-top-box targets, and the primary action, taken from the target's own controls. The label is
 * a fixed localized string. The hint combines a fixed label with the display name of the keyboard
 * shortcut and is built once in the constructor. Because the action comes from the current output
 * target, switching targets changes which controls a press reaches, while the setting stream
 * controls how the button looks.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.help.KeyboardShortcutUtils;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.settings.ApplicationSettingsHelper;
import ca.evtara.fiberemote.core.settings.impl.ApplicationSetting;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Map;

public class MediaPlayerToggleClosedCaptioningButton extends MediaPlayerButton {

    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_TOGGLE_CLOSED_CAPTIONING);

    /**
     * Unlike the other fields, the label is set in its initializer and needs no constructor input.
     */
    private final SCRATCHObservable<String> label = SCRATCHObservables.just(CoreLocalizedStrings.WATCH_ON_BUTTON_CLOSED_CAPTIONING.get());
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<FonseAnalyticsEventName> analyticsEventNameObservable;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;
    private final SCRATCHObservable<String> hint;

    public MediaPlayerToggleClosedCaptioningButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerAnalyticsEventReporter, ApplicationSettingsHelper applicationSettingsHelper, Map<ShortcutPlaybackAction, KeyboardShortcut> shortcutPlaybackActionKeyboardShortcutMap) {
        super(mediaOutputTarget, mediaPlayerAnalyticsEventReporter);
        // The setting stream is shared so that the three derived streams below reuse one upstream
        // subscription instead of each subscribing on its own.
        SCRATCHObservable<Boolean> closedCaptioningEnabledSetting = applicationSettingsHelper.isApplicationSettingEnabledObservable(ApplicationSetting.CLOSED_CAPTIONING).share();
        this.accessibleDescription = closedCaptioningEnabledSetting.map(new AccessibleDescriptionMapper()).distinctUntilChanged().share();
        // Visibility depends only on the output target type and ignores the closed-captioning
        // setting.
        this.isVisible = mediaOutputTarget.map(new IsVisibleMapper()).distinctUntilChanged().share();
        // This stream has no distinctUntilChanged, unlike its siblings, so every setting emission
        // yields an event name, even if the name repeats.
        this.analyticsEventNameObservable = closedCaptioningEnabledSetting.map(new AnalyticsEventNameMapper()).share();
        this.image = closedCaptioningEnabledSetting.map(new ImageMapper()).distinctUntilChanged().share();
        // Each new output target replaces the action with that target's own toggle, so the action
        // always belongs to the current target.
        this.primaryAction = mediaOutputTarget.map(new ToggleClosedCaptioningPrimaryActionMapper()).distinctUntilChanged().share();
        // The shortcut is looked up and formatted once, so the hint does not follow later changes
        // to the map.
        KeyboardShortcut keyboardShortcut = shortcutPlaybackActionKeyboardShortcutMap.get(ShortcutPlaybackAction.TOGGLE_CLOSED_CAPTIONING);
        String displayName = KeyboardShortcutUtils.getDisplayName(keyboardShortcut);
        CoreLocalizedStrings hintLabel = CoreLocalizedStrings.PLAYBACK_HINT_CLOSED_CAPTIONING;
        this.hint = SCRATCHObservables.just(MediaPlayerButtonHintUtils.formatHint(hintLabel, displayName));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName() {
        return analyticsEventNameObservable;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<String> hint() {
        return hint;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label() {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics() {
        return primaryAction;
    }

    /**
     * This mapper is public and static, so it can be used without a button instance. It needs a
     * target whose controls() supply the toggle action.
     */
    public static class ToggleClosedCaptioningPrimaryActionMapper implements SCRATCHFunction<MediaOutputTarget, MetaAction<Boolean>> {
        @Override
        public MetaAction<Boolean> apply(MediaOutputTarget mediaOutputTarget) {
            return mediaOutputTarget.controls().toggleClosedCaptioning();
        }
    }

    private static class IsVisibleMapper implements SCRATCHFunction<MediaOutputTarget, Boolean> {
        @Override
        public Boolean apply(MediaOutputTarget mediaOutputTarget) {
            // Example: an STB target gives false, which hides the button; any other target type
            // gives true.
            return mediaOutputTarget.type() != MediaOutputTarget.Type.STB;
        }
    }

    private static class ImageMapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image> {
        @Override
        public MetaButtonEx.Image apply(Boolean closedCaptioningEnabled) {
            // Unlike the description and the analytics name, the image reflects the current state:
            // true shows the CC-on image, and false shows the CC-off image. A null value would
            // throw when it is unboxed.
            return closedCaptioningEnabled ? MetaButtonEx.Image.MEDIA_PLAYER_CC_ON : MetaButtonEx.Image.MEDIA_PLAYER_CC_OFF;
        }
    }

    private static class AnalyticsEventNameMapper implements SCRATCHFunction<Boolean, FonseAnalyticsEventName> {
        @Override
        public FonseAnalyticsEventName apply(Boolean closedCaptioningEnabled) {
            // The event name describes the result of the press: when captioning is currently
            // enabled, a press is reported as turning it off, and the reverse when it is disabled.
            return closedCaptioningEnabled ? FonseAnalyticsEventName.MEDIA_PLAYER_CLOSED_CAPTIONING_OFF : FonseAnalyticsEventName.MEDIA_PLAYER_CLOSED_CAPTIONING_ON;
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String> {

        @Override
        public String apply(Boolean closedCaptioningEnabled) {
            // The description also announces the action a press will take rather than the current
            // state, so true yields the off string.
            return closedCaptioningEnabled ? CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CLOSED_CAPTIONING_OFF.get() : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CLOSED_CAPTIONING_ON.get();
        }
    }
}
