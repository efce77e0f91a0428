/*
 * Decorates a MetaButtonEx so that its visibility and enablement also depend on two outside
 * boolean observables, and so that pressing it first asks the overlay helper to reset the
 * overlay's hide delay. Most members forward straight to the delegate. isVisible, isEnabled and
 * primaryAction instead pair or map the delegate's observables through the static nested mappers.
 * Each call to one of those three builds a new derived observable rather than returning a cached
 * one.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.watchon.device.v2.MediaPlayerOverlayInteractionType;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class OverlayVisibilityMetaButton<T extends MetaButtonEx> implements MetaButtonEx
{
    /**
     * Kept as T and protected so that subclasses see the delegate with its full type.
     */
    protected final T delegate;
    private final MediaPlayerOverlayInteractionHelper overlayInteractionHelper;
    /**
     * When this emits true, the button is hidden whatever the delegate's own visibility says.
     */
    private final SCRATCHObservable<Boolean> isPagePlaceholderVisible;
    /**
     * An extra gate ANDed with the delegate's own enablement; the isEnabled() method below shadows
     * this name, so the field is always read as this.isEnabled there.
     */
    private final SCRATCHObservable<Boolean> isEnabled;

    public OverlayVisibilityMetaButton(T delegate, MediaPlayerOverlayInteractionHelper overlayInteractionHelper,
                                       SCRATCHObservable<Boolean> isPagePlaceholderVisible, SCRATCHObservable<Boolean> isEnabled)
    {
        this.delegate = delegate;
        this.overlayInteractionHelper = overlayInteractionHelper;
        this.isPagePlaceholderVisible = isPagePlaceholderVisible;
        this.isEnabled = isEnabled;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return delegate.accessibleDescription();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return delegate.accessibleValue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return delegate.automationId();
    }

    @Override
    public String viewId()
    {
        return delegate.viewId();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        // Visible only while the delegate is visible and the placeholder is not. For example,
        // delegate true with placeholder true gives false, and delegate true with placeholder
        // false gives true.
        return new SCRATCHObservableCombinePair<>(delegate.isVisible(), isPagePlaceholderVisible)
                .map(new IsVisibleMapper());
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        // Enabled only when both the delegate and the outside flag are true; if either one emits
        // false, the result is false.
        return new SCRATCHObservableCombinePair<>(delegate.isEnabled(), isEnabled)
                .map(new IsEnabledMapper());
    }

    @Override
    public SCRATCHObservable<String> hint()
    {
        return delegate.hint();
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return delegate.label();
    }

    @Override
    public SCRATCHObservable<Image> image()
    {
        return delegate.image();
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style()
    {
        return delegate.style();
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        // Every emitted action other than the shared no-op is wrapped, so executing it sends a
        // hide-delay reset to the overlay first.
        return delegate.primaryAction().map(new PrimaryActionMapper(overlayInteractionHelper));
    }

    private static class PrimaryActionMapper implements SCRATCHFunction<MetaAction<Boolean>, MetaAction<Boolean>>
    {
        private final MediaPlayerOverlayInteractionHelper overlayInteractionHelper;

        public PrimaryActionMapper(MediaPlayerOverlayInteractionHelper overlayInteractionHelper)
        {
            this.overlayInteractionHelper = overlayInteractionHelper;
        }

        @Override
        public MetaAction<Boolean> apply(MetaAction<Boolean> action)
        {
            // This is an identity check against the shared no-op action. That action is returned
            // untouched, so a button with no action sends no reset, and mappers further down can
            // still recognise it by identity.
            if (action == MetaAction.BooleanNone.sharedInstance())
            {
                return action;
            }
            else
            {
                return new ResetHideOverlayDelayAndExecuteMetaAction(overlayInteractionHelper, action);
            }
        }

        private static class ResetHideOverlayDelayAndExecuteMetaAction implements MetaAction<Boolean>
        {
            private final MediaPlayerOverlayInteractionHelper overlayInteractionHelper;
            private final MetaAction<Boolean> metaAction;

            private ResetHideOverlayDelayAndExecuteMetaAction(MediaPlayerOverlayInteractionHelper overlayInteractionHelper, MetaAction<Boolean> metaAction)
            {
                this.overlayInteractionHelper = overlayInteractionHelper;
                this.metaAction = metaAction;
            }

            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                // The reset is sent before the wrapped action runs, whatever that action's promise
                // later resolves to.
                overlayInteractionHelper.overlayInteraction(MediaPlayerOverlayInteractionType.RESET_HIDE_OVERLAY_DELAY);
                return metaAction.execute();
            }
        }
    }

    private static class IsVisibleMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> value)
        {
            // The first value is the delegate's visibility and the second is the page placeholder
            // flag, so the second is negated.
            return value.first() && !value.second();
        }
    }

    private static class IsEnabledMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, Boolean>, Boolean>
    {
        @Override
        public Boolean apply(SCRATCHObservableCombinePair.PairValue<Boolean, Boolean> value)
        {
            // The first value is the delegate's enablement and the second is the outside gate;
            // both must be true.
            return value.first() && value.second();
        }
    }
}
