/*
 * Turns one stream of button-state snapshots into the separate property streams that a card button
 * exposes, so a subclass describes its whole state as one StateBundle per change. The constructor
 * derives every property stream once from the given stream, each through a stateless static
 * mapper, and each accessor returns the stored stream. StateBundle is the mutable snapshot. A
 * producer fills it with chained setters and emits a copy per change, so snapshots already handed
 * downstream are not altered by later setter calls. The subclasses here build the bundle stream in
 * a static helper, because it must exist before the superclass constructor runs.
 */
package ca.evtara.fiberemote.core.assetaction.buttons;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.debug.Describable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class ButtonWithStateBundle extends CardButtonExImpl
{
    /**
     * The mappers hold no state, so one instance of each is shared by every button. Each one reads
     * a single field of the bundle.
     */
    private static final AsAutomationIdMapper            asAutomationIdMapper            = new AsAutomationIdMapper();
    private static final AsLabelMapper                  asLabelMapper                   = new AsLabelMapper();
    private static final AsActionLabelMapper            asActionLabelMapper             = new AsActionLabelMapper();
    private static final AsImageMapper                  asImageMapper                   = new AsImageMapper();
    private static final AsIsVisibleMapper              asIsVisibleMapper               = new AsIsVisibleMapper();
    private static final AsPrimaryActionMapper          asPrimaryActionMapper           = new AsPrimaryActionMapper();
    private static final AsAccessibleDescriptionMapper  asAccessibleDescriptionMapper   = new AsAccessibleDescriptionMapper();
    private static final AsIsEnabledMapper              asIsEnabledMapper               = new AsIsEnabledMapper();

    /**
     * These streams are built once in the constructor. Each accessor returns the same instance on
     * every call, so repeated calls never build new mapping chains.
     */
    private final SCRATCHObservable<AutomationId>         automationId;
    private final SCRATCHObservable<String>               label;
    private final SCRATCHObservable<String>               actionLabel;
    private final SCRATCHObservable<MetaButtonEx.Image>   image;
    private final SCRATCHObservable<Boolean>              isVisible;
    private final SCRATCHObservable<MetaAction<Boolean>>  primaryAction;
    private final SCRATCHObservable<String>               accessibleDescription;
    private final SCRATCHObservable<Boolean>              isEnabled;
    private final SCRATCHObservable<StateBundle>          stateBundle;

    public ButtonWithStateBundle(SCRATCHObservable<StateBundle> stateBundle)
    {
        // Every property is mapped from the same bundle stream and then passed through
        // distinctUntilChanged, so observers of one property hear only about changes to that
        // property. For example, a new bundle that changes only the label reaches label observers
        // but not isVisible observers.
        this.automationId           = stateBundle.map(asAutomationIdMapper).distinctUntilChanged();
        this.label                  = stateBundle.map(asLabelMapper).distinctUntilChanged();
        this.actionLabel            = stateBundle.map(asActionLabelMapper).distinctUntilChanged();
        this.image                  = stateBundle.map(asImageMapper).distinctUntilChanged();
        this.isVisible              = stateBundle.map(asIsVisibleMapper).distinctUntilChanged();
        this.primaryAction          = stateBundle.map(asPrimaryActionMapper).distinctUntilChanged();
        this.accessibleDescription  = stateBundle.map(asAccessibleDescriptionMapper).distinctUntilChanged();
        this.isEnabled              = stateBundle.map(asIsEnabledMapper).distinctUntilChanged();
        this.stateBundle            = stateBundle;
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<String> actionLabel()
    {
        return actionLabel;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isEnabled;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Mutable snapshot of everything a button shows. Setters change it in place and return it so
     * calls can be chained. One instance can be reused across emissions as long as a copy is what
     * gets emitted.
     */
    public static class StateBundle implements Describable
    {
        private AutomationId        automationId;
        private String              accessibleDescription;
        private MetaButtonEx.Image  image;
        private String              label;
        private String              actionLabel;
        private Boolean             isVisible;
        private MetaAction<Boolean> primaryAction;
        private Boolean             isEnabled;

        /**
         * The defaults describe a hidden, enabled button with empty texts, Image.NONE,
         * AutomationId.NONE and the shared BooleanNone action, so a producer only sets what
         * differs. For example, a bundle with only setVisible(true) gives a visible, enabled
         * button with a blank label.
         */
        public StateBundle()
        {
            this.automationId           = AutomationId.NONE;
            this.accessibleDescription  = "";
            this.image                  = MetaButtonEx.Image.NONE;
            this.label                  = "";
            this.actionLabel            = "";
            this.isVisible              = false;
            this.primaryAction          = MetaAction.BooleanNone.sharedInstance();
            this.isEnabled              = true;
        }

        /**
         * Field-by-field copy. The referenced objects (action, image, automation id) are shared,
         * not duplicated, so the copy only isolates later setter calls on the source bundle.
         */
        public StateBundle(StateBundle stateBundle)
        {
            this.automationId           = stateBundle.automationId;
            this.accessibleDescription  = stateBundle.accessibleDescription;
            this.image                  = stateBundle.image;
            this.label                  = stateBundle.label;
            this.actionLabel            = stateBundle.actionLabel;
            this.isVisible              = stateBundle.isVisible;
            this.primaryAction          = stateBundle.primaryAction;
            this.isEnabled              = stateBundle.isEnabled;
        }

        /**
         * String concatenation turns null fields into the text null rather than throwing.
         */
        @Override
        public String toString()
        {
            return "StateBundle{" +
                   "automationId=" + automationId +
                   ", accessibleDescription=" + accessibleDescription +
                   ", image=" + image +
                   ", label=" + label +
                   ", actionLabel=" + actionLabel +
                   ", isVisible=" + isVisible +
                   ", primaryAction=" + primaryAction +
                   ", isEnabled=" + isEnabled +
                   "}";
        }

        /**
         * Writes the fields into a debug JSON node. automationId and primaryAction are converted
         * with toString, so they must not be null when describe runs. The string and boolean
         * fields are passed as they are.
         */
        @Override
        public void describe(SCRATCHMutableJsonNode node)
        {
                node.set("automationId", automationId.toString());
                node.set("accessibleDescription", accessibleDescription);
                node.set("label", label);
                node.set("actionLabel", actionLabel);
                node.set("isVisible", isVisible);
                node.set("primaryAction", primaryAction.toString());
                node.set("isEnabled", isEnabled);
        }

        /**
         * The setters do no validation, so a null passes straight through to the matching property
         * stream.
         */
        public StateBundle setAccessibleDescription(String accessibleDescription)
        {
            this.accessibleDescription = accessibleDescription;
            return this;
        }

        public StateBundle setActionLabel(String actionLabel)
        {
            this.actionLabel = actionLabel;
            return this;
        }

        public StateBundle setAutomationId(AutomationId automationId)
        {
            this.automationId = automationId;
            return this;
        }

        public StateBundle setEnabled(Boolean enabled)
        {
            isEnabled = enabled;
            return this;
        }

        public StateBundle setImage(MetaButtonEx.Image image)
        {
            this.image = image;
            return this;
        }

        public StateBundle setLabel(String label)
        {
            this.label = label;
            return this;
        }

        public StateBundle setPrimaryAction(MetaAction<Boolean> primaryAction)
        {
            this.primaryAction = primaryAction;
            return this;
        }

        public StateBundle setVisible(Boolean visible)
        {
            isVisible = visible;
            return this;
        }
    }

    /**
     * Each mapper returns the field exactly as stored, so its property stream emits whatever the
     * latest bundle holds, including a null given to a setter.
     */
    private static class AsAccessibleDescriptionMapper implements SCRATCHFunction<StateBundle, String>
    {
        @Override
        public String apply(StateBundle stateBundle)
        {
            return stateBundle.accessibleDescription;
        }
    }

    private static class AsActionLabelMapper implements SCRATCHFunction<StateBundle, String>
    {
        @Override
        public String apply(StateBundle stateBundle)
        {
            return stateBundle.actionLabel;
        }
    }

    private static class AsAutomationIdMapper implements SCRATCHFunction<StateBundle, AutomationId>
    {
        @Override
        public AutomationId apply(StateBundle stateBundle)
        {
            return stateBundle.automationId;
        }
    }

    private static class AsImageMapper implements SCRATCHFunction<StateBundle, MetaButtonEx.Image>
    {
        @Override
        public MetaButtonEx.Image apply(StateBundle stateBundle)
        {
            return stateBundle.image;
        }
    }

    private static class AsIsEnabledMapper implements SCRATCHFunction<StateBundle, Boolean>
    {
        @Override
        public Boolean apply(StateBundle stateBundle)
        {
            return stateBundle.isEnabled;
        }
    }

    private static class AsIsVisibleMapper implements SCRATCHFunction<StateBundle, Boolean>
    {
        @Override
        public Boolean apply(StateBundle stateBundle)
        {
            return stateBundle.isVisible;
        }
    }

    private static class AsLabelMapper implements SCRATCHFunction<StateBundle, String>
    {
        @Override
        public String apply(StateBundle stateBundle)
        {
            return stateBundle.label;
        }
    }

    private static class AsPrimaryActionMapper implements SCRATCHFunction<StateBundle, MetaAction<Boolean>>
    {
        @Override
        public MetaAction<Boolean> apply(StateBundle stateBundle)
        {
            return stateBundle.primaryAction;
        }
    }
}
