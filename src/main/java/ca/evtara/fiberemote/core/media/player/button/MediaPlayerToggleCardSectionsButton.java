/*
 * A media player button that shows or hides the card sections through a CardSectionsDecorator. Its
 * image and accessible description follow the decorator's card-section visibility stream. When the
 * sections are visible, the button offers to collapse them; when they are hidden, it offers to
 * expand them. The primary action, exposed through primaryActionForAnalytics, asks the decorator
 * to toggle and resolves at once with TRUE. Pressing therefore changes the decorator's state, and
 * the new visibility flows back into the image and description.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionVisibility;
import ca.evtara.fiberemote.core.watchon.device.v2.on.now.CardSectionsDecorator;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class MediaPlayerToggleCardSectionsButton extends MediaPlayerButton {
    private static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.MEDIA_PLAYER_TOGGLE_ON_NOW);
    private static final SCRATCHObservable<FonseAnalyticsEventName> ANALYTICS_EVENT_NAME = SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_CARD_SECTIONS_TOGGLE);

    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    public MediaPlayerToggleCardSectionsButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerAnalyticsEventReporter, CardSectionsDecorator cardSectionsDecorator) {
        super(mediaOutputTarget, mediaPlayerAnalyticsEventReporter);

        // The description and the image each map the decorator's visibility stream on their own.
        // distinctUntilChanged suppresses a repeated string when the visibility state is
        // re-emitted unchanged.
        this.accessibleDescription = cardSectionsDecorator.isCardSectionsVisible().map(new AccessibleDescriptionMapper()).distinctUntilChanged().share();
        this.image = cardSectionsDecorator.isCardSectionsVisible().map(new ImageMapper()).distinctUntilChanged().share();
        // One action instance is built per button and bound to this decorator; it emits as a
        // single constant value.
        this.primaryAction = SCRATCHObservables.just(new ToggleCardSectionsAction(cardSectionsDecorator));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> analyticsEventName() {
        return ANALYTICS_EVENT_NAME;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return AUTOMATION_ID;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return image;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryActionForAnalytics() {
        return primaryAction;
    }

    private static class ToggleCardSectionsAction implements MetaAction<Boolean> {

        private final CardSectionsDecorator cardSectionsDecorator;

        ToggleCardSectionsAction(CardSectionsDecorator cardSectionsDecorator) {
            this.cardSectionsDecorator = cardSectionsDecorator;
        }

        @Override
        public SCRATCHPromise<Boolean> execute() {
            this.cardSectionsDecorator.toggleCardSections();
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }

    private static class ImageMapper implements SCRATCHFunction<CardSectionVisibility, MetaButtonEx.Image> {
        @Override
        public MetaButtonEx.Image apply(CardSectionVisibility visibility) {
            // The image shows what a press will do: if isVisible() is true, the collapse image
            // appears; if it is false, the expand image appears.
            return visibility.isVisible() ? MetaButtonEx.Image.MEDIA_PLAYER_CARD_SECTIONS_COLLAPSE : MetaButtonEx.Image.MEDIA_PLAYER_CARD_SECTIONS_EXPAND;
        }
    }

    private static class AccessibleDescriptionMapper implements SCRATCHFunction<CardSectionVisibility, String> {
        @Override
        public String apply(CardSectionVisibility visibility) {
            // The same inversion as the image: visible sections announce collapse, and hidden
            // sections announce expand.
            return visibility.isVisible() ?
                    CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CARD_SECTIONS_COLLAPSE.get() : CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_CARD_SECTIONS_EXPAND.get();
        }
    }
}
