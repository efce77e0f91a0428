/*
 * Presents a changing stream of MetaButtonEx values as one MetaButtonEx whose properties are
 * themselves streams that follow whichever button the source currently holds. The constructor
 * adapts the source once, giving it MetaButtonEx.None's shared instance as its value on
 * subscription and then sharing it. Each property getter switch-maps that one stored stream
 * through a static function that reads the matching property of the current button. Only viewId
 * works differently: it is computed from the wrapper itself, not from any wrapped button.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.core.automation.AutomationId;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;

public class ObservableMetaButtonExWrapper implements MetaButtonEx {

    /**
     * Holds the adapted source, not the observable passed in, so every getter builds on the same
     * defaulted and shared stream.
     */
    private final SCRATCHObservable<MetaButtonEx> metaButton;

    public ObservableMetaButtonExWrapper (SCRATCHObservable<MetaButtonEx> metaButton) {
        // Order matters here: the default is applied before share, so the shared stream that all
        // getters use carries the default as well.
        this.metaButton = metaButton.defaultValueOnSubscription(MetaButtonEx.None.sharedInstance()).share();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        // Each call builds a new switch-mapped observable; when the source emits another button,
        // that button's accessible description stream takes the place of the previous one's.
        return metaButton.switchMap(AS_ACCESSIBLE_DESCRIPTION);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return metaButton.switchMap(AS_ACCESSIBLE_VALUE);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return metaButton.switchMap(AS_AUTOMATION_ID);
    }

    @Override
    public String viewId() {
        // Uses the wrapper's own identity hash, so the id stays the same for this object's
        // lifetime whatever button the source emits, and the wrapped button's own viewId is never
        // consulted.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible() {
        return metaButton.switchMap(AS_IS_VISIBLE);
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled() {
        return metaButton.switchMap(AS_IS_ENABLED);
    }

    @Override
    public SCRATCHObservable<String> hint() {
        return metaButton.switchMap(AS_HINT);
    }

    @Override
    public SCRATCHObservable<String> label() {
        return metaButton.switchMap(AS_LABEL);
    }

    @Override
    public SCRATCHObservable<Image> image() {
        return metaButton.switchMap(AS_IMAGE);
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
        return metaButton.switchMap(AS_PRIMARY_ACTION);
    }

    @Override
    public SCRATCHObservable<MetaButtonStyle> style() {
        return metaButton.switchMap(AS_STYLE);
    }

    /**
     * The ten selector functions hold no state, so they are static singletons that every wrapper
     * instance and every getter call reuses.
     */
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> AS_ACCESSIBLE_DESCRIPTION = new AsAccessibleDescription();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> AS_ACCESSIBLE_VALUE = new AsAccessibleValue();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<AutomationId>> AS_AUTOMATION_ID = new AsAutomationId();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<Boolean>> AS_IS_VISIBLE = new AsIsVisible();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<Boolean>> AS_IS_ENABLED = new AsIsEnabled();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> AS_HINT = new AsHint();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> AS_LABEL = new AsLabel();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<Image>> AS_IMAGE = new AsImage();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<MetaAction<Boolean>>> AS_PRIMARY_ACTION = new AsPrimaryAction();
    private static final SCRATCHFunction<MetaButtonEx, SCRATCHObservable<MetaButtonStyle>> AS_STYLE = new AsStyle();

    /**
     * Each nested class below only forwards to the MetaButtonEx getter of the same property;
     * adding a property to the interface means adding a selector class here, a constant above, and
     * a getter that switch-maps through that constant.
     */
    private static class AsAccessibleDescription implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> {
        @Override
        public SCRATCHObservable<String> apply(MetaButtonEx metaButton) {
            return metaButton.accessibleDescription();
        }
    }

    private static class AsAccessibleValue implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> {
        @Override
        public SCRATCHObservable<String> apply(MetaButtonEx metaButton) {
            return metaButton.accessibleValue();
        }
    }

    private static class AsAutomationId implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<AutomationId>> {
        @Override
        public SCRATCHObservable<AutomationId> apply(MetaButtonEx metaButton) {
            return metaButton.automationId();
        }
    }

    private static class AsIsVisible implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<Boolean>> {
        @Override
        public SCRATCHObservable<Boolean> apply(MetaButtonEx metaButton) {
            return metaButton.isVisible();
        }
    }

    private static class AsIsEnabled implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<Boolean>> {
        @Override
        public SCRATCHObservable<Boolean> apply(MetaButtonEx metaButton) {
            return metaButton.isEnabled();
        }
    }

    private static class AsHint implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> {
        @Override
        public SCRATCHObservable<String> apply(MetaButtonEx metaButton) {
            return metaButton.hint();
        }
    }

    private static class AsLabel implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<String>> {
        @Override
        public SCRATCHObservable<String> apply(MetaButtonEx metaButton) {
            return metaButton.label();
        }
    }

    private static class AsImage implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<Image>> {
        @Override
        public SCRATCHObservable<Image> apply(MetaButtonEx metaButton) {
            return metaButton.image();
        }
    }

    /**
     * Selects the current button's action stream, so primaryAction follows the action of whichever
     * button is current.
     */
    private static class AsPrimaryAction implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<MetaAction<Boolean>>> {
        @Override
        public SCRATCHObservable<MetaAction<Boolean>> apply(MetaButtonEx metaButton) {
            return metaButton.primaryAction();
        }
    }

    private static class AsStyle implements SCRATCHFunction<MetaButtonEx, SCRATCHObservable<MetaButtonStyle>> {
        @Override
        public SCRATCHObservable<MetaButtonStyle> apply(MetaButtonEx metaButton) {
            return metaButton.style();
        }
    }
}
