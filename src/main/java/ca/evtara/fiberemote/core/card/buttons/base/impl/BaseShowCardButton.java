/*
 * Builds a card button whose properties are all observables. The properties are either copied from
 * an existing button or overridden one at a time. The nested Builder owns a single instance, fills
 * it through from and three setters, and build returns that same instance.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

/**
 * Each getter returns its stored observable unchanged, so the button computes nothing itself and
 * only relays what those observables emit.
 */
public class BaseShowCardButton extends CardButtonExImpl {

    /**
     * Holds the button given to from; it stays null if from is never called.
     */
    private CardButtonEx source;

    /**
     * A property that from does not copy and the builder does not set keeps its default. The
     * defaults are no automation id, empty strings, visible, enabled, no image and the shared
     * BooleanNone action.
     */
    private SCRATCHObservable<AutomationId> automationId = AutomationTestable.NO_AUTOMATION_ID;
    private SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<Boolean> isVisible = SCRATCHObservables.justTrue();
    private SCRATCHObservable<Boolean> isEnabled = SCRATCHObservables.justTrue();
    private SCRATCHObservable<String> label = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<String> actionLabel = SCRATCHObservables.justEmptyString();
    private SCRATCHObservable<MetaButtonEx.Image> image = SCRATCHObservables.just(MetaButtonEx.Image.NONE);
    private SCRATCHObservable<MetaAction<Boolean>> primaryAction = SCRATCHObservables.just(MetaAction.BooleanNone.sharedInstance());

    /**
     * Private, so instances come only through the nested Builder.
     */
    private BaseShowCardButton() {
    }

    /**
     * Entry point of the builder
     */
    static public Builder builder() {
        return new Builder();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> actionLabel() {
        return actionLabel;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return isEnabled;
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
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return primaryAction;
    }

    static public class Builder {
        /**
         * Every call mutates this one instance, and build returns it. Calling build twice gives
         * the same object, and a setter called after build changes a button that has already been
         * handed out.
         */
        final BaseShowCardButton baseShowCardButton = new BaseShowCardButton();

        /**
         * This method overwrites every property, so call order matters.
         * builder().isVisible(x).from(src) ends up with src.isVisible(), while
         * builder().from(src).isVisible(x) keeps x.
         */
        public Builder from(CardButtonEx source) {
            baseShowCardButton.source = source;

            baseShowCardButton.automationId = source.automationId();
            baseShowCardButton.accessibleDescription = source.accessibleDescription();
            baseShowCardButton.isVisible = source.isVisible();
            baseShowCardButton.isEnabled = source.isEnabled();
            baseShowCardButton.label = source.label();
            baseShowCardButton.actionLabel = source.actionLabel();
            baseShowCardButton.image = source.image();
            baseShowCardButton.primaryAction = source.primaryAction();
            // debugInformation is not declared here, so this assigns a field inherited from
            // CardButtonExImpl.
            baseShowCardButton.debugInformation = source.debugInformation();

            return this;
        }

        /**
         * Only visibility, label and image can be overridden here; every other property comes from
         * from or keeps its default.
         */
        public Builder isVisible(SCRATCHObservable<Boolean> isVisible) {
            baseShowCardButton.isVisible = isVisible;
            return this;
        }

        public Builder label(SCRATCHObservable<String> label) {
            baseShowCardButton.label = label;
            return this;
        }

        public Builder image(SCRATCHObservable<MetaButtonEx.Image> image) {
            baseShowCardButton.image = image;
            return this;
        }

        public CardButtonExImpl build() {
            return baseShowCardButton;
        }
    }

}
