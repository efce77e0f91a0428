/*
 * Decorates another button so that it is hidden whenever it is disabled. Every member is forwarded
 * to the wrapped button except visibility, which returns the enabled stream instead. Instances
 * come only from wrap, because the constructor is private.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class MetaButtonHiddenWhenDisabledWrapper implements MetaButtonEx {

    /**
     * The wrapped button, which supplies every value this wrapper exposes.
     */
    private final MetaButtonEx metaButtonEx;

    /**
     * Returns the decorator typed as the interface, so callers can use it anywhere a MetaButtonEx
     * is expected.
     */
    public static MetaButtonEx wrap(MetaButtonEx wrapped) {
        return new MetaButtonHiddenWhenDisabledWrapper(wrapped);
    }

    private MetaButtonHiddenWhenDisabledWrapper(MetaButtonEx metaButtonEx) {
        this.metaButtonEx = metaButtonEx;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
       return metaButtonEx.accessibleDescription();
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return metaButtonEx.accessibleValue();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return metaButtonEx.automationId();
    }

    @Override
    public String viewId() {
        return metaButtonEx.viewId();
    }

    /**
     * The wrapped button's own visibility is ignored. An enabled button shows and a disabled one
     * hides, through the same stream that isEnabled returns.
     */
    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return isEnabled();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return metaButtonEx.isEnabled();
    }

    @Override
    public SCRATCHObservable<String> hint() {
        return metaButtonEx.hint();
    }

    @Override
    public SCRATCHObservable<String> label() {
        return metaButtonEx.label();
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image() {
        return metaButtonEx.image();
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style() {
        return metaButtonEx.style();
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return metaButtonEx.primaryAction();
    }
}
