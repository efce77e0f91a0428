/*
 * Base for card buttons that exposes their state as JSON debug observables in three forms, each
 * built lazily once per button under a lock on the instance and then cached. The full and basic
 * forms feed the seven standard button property observables into a DebugStringObservableBuilder.
 * The lite form combines those same seven observables directly and maps their latest values into a
 * flat JSON node through LiteDebugInfo. Subclasses add extra inputs to the full form through
 * addInputDebug, which writes into the builder that debugInformation later builds from, so those
 * registrations have to happen before the first debugInformation call.
 */
package ca.evtara.fiberemote.core.card.buttons.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.card.buttons.base.impl.DebugStringObservableBuilder;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public abstract class CardButtonExImpl extends MetaButtonExImpl implements CardButtonEx
{
    /**
     * Shared debug information containing only the button properties, without sub-observable descriptions.
     */
    protected SCRATCHObservable<SCRATCHJsonNode> debugBasicInformation = null;

    /**
     * Shared debug information containing the information of subclasses.
     */
    protected SCRATCHObservable<SCRATCHJsonNode> debugInformation = null;

    /**
     * Shared debug information containing only automationId, accessibleDescription, isVisible, isEnabled, image, label and primaryAction.
     */
    protected SCRATCHObservable<SCRATCHJsonNode> debugInformationLite = null;

    /**
     * Builder owned by this button and shared between addInputDebug and debugInformation, so input
     * entries accumulate here until debugInformation builds it; it is named after the runtime
     * subclass, since getClass() returns the concrete type rather than this abstract one.
     */
    private final DebugStringObservableBuilder debugStringObservableBuilder = new DebugStringObservableBuilder(getClass().getSimpleName());

    /**
     * Default for buttons without an action label: an observable of the empty string, which
     * subclasses can override because the method is not final.
     */
    @Override
    public SCRATCHObservable<String> actionLabel()
    {
        return SCRATCHObservables.justEmptyString();
    }

    /**
     * Unlike debugInformation, this builds from a local builder rather than the shared one, so
     * entries registered through addInputDebug never appear here, and sub-observable descriptions
     * are turned off for it.
     */
    @Override
    public SCRATCHObservable<SCRATCHJsonNode> debugBasicInformation()
    {
        // Locking on the instance makes the null check and the assignment one step, so concurrent
        // first calls build only one observable; the same lock guards all three debug getters.
        synchronized (this)
        {
            if (debugBasicInformation == null)
            {
                DebugStringObservableBuilder builder = new DebugStringObservableBuilder(getClass().getSimpleName());
                builder.setIncludeSubObservableDescription(false);
                addAllDebugButtonProperties(builder);
                debugBasicInformation = builder.build().share();
            }
        }
        return debugBasicInformation;
    }

    /**
     * Final, so subclasses extend this output only through addInputDebug. On the first call the
     * seven properties are added after any input_ entries already registered and the result is
     * cached; later calls return the cached observable without building again, so register inputs
     * before the first call.
     */
    @Override
    public final SCRATCHObservable<SCRATCHJsonNode> debugInformation()
    {
        synchronized (this)
        {
            if (debugInformation == null)
            {
                addAllDebugButtonProperties(debugStringObservableBuilder);
                debugInformation = debugStringObservableBuilder.build().share();
            }
        }
        return debugInformation;
    }

    /**
     * The seven observables are fetched on every call, even when the cached value is returned. On
     * the first call the same instances go both into the combine-latest builder and into
     * LiteDebugInfo, because LatestValues.from looks values up by the observable passed to it.
     */
    @Override
    public final SCRATCHObservable<SCRATCHJsonNode> debugInformationLite()
    {
        synchronized (this)
        {
            SCRATCHObservable<AutomationId> automationId = automationId();
            SCRATCHObservable<String> accessibleDescription = accessibleDescription();
            SCRATCHObservable<Boolean> isVisible = isVisible();
            SCRATCHObservable<Boolean> isEnabled = isEnabled();
            SCRATCHObservable<MetaButtonEx.Image> image = image();
            SCRATCHObservable<String> label = label();
            SCRATCHObservable<MetaAction<Boolean>> primaryAction = primaryAction();

            if (debugInformationLite == null)
            {
                // The static nested mapper has no access to the enclosing button, so the runtime
                // class name is handed to it as a plain string.
                debugInformationLite = SCRATCHObservableCombineLatest.builder()
                        .append(automationId)
                        .append(accessibleDescription)
                        .append(isVisible)
                        .append(isEnabled)
                        .append(image)
                        .append(label)
                        .append(primaryAction)
                        .buildEx()
                        .map(new LiteDebugInfo(automationId, accessibleDescription, isVisible, isEnabled, image, label, primaryAction, getClass().getSimpleName()));
            }
        }
        return debugInformationLite;
    }

    /**
     * Registers a subclass input under its name prefixed with input_, so a name of "channel"
     * becomes the key "input_channel"; it only affects debugInformation, and only if called before
     * that method's first call.
     */
    protected void addInputDebug(String name, SCRATCHObservable<?> obs)
    {
        debugStringObservableBuilder.add("input_" + name, obs);
    }

    /**
     * Adds the seven standard properties in a fixed order under their plain names;
     * debugInformation passes the shared builder and debugBasicInformation passes its local one.
     */
    private void addAllDebugButtonProperties(DebugStringObservableBuilder builder)
    {
        builder.add("automationId", automationId());
        builder.add("accessibleDescription", accessibleDescription());
        builder.add("isVisible", isVisible());
        builder.add("isEnabled", isEnabled());
        builder.add("image", image());
        builder.add("label", label());
        builder.add("primaryAction", primaryAction());
    }

    /**
     * Turns each combine-latest snapshot into a flat JSON object holding className plus the seven
     * properties, reading every value by the observable it came from.
     */
    private static class LiteDebugInfo implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHJsonNode>
    {
        private final SCRATCHObservable<AutomationId> automationIdObservable;
        private final SCRATCHObservable<String> accessibleDescriptionObservable;
        private final SCRATCHObservable<Boolean> isVisibleObservable;
        private final SCRATCHObservable<Boolean> isEnabledObservable;
        private final SCRATCHObservable<MetaButtonEx.Image> imageObservable;
        private final SCRATCHObservable<String> labelObservable;
        private final SCRATCHObservable<MetaAction<Boolean>> primaryActionObservable;
        private final String className;

        LiteDebugInfo(SCRATCHObservable<AutomationId> automationId,
                      SCRATCHObservable<String> accessibleDescription,
                      SCRATCHObservable<Boolean> isVisible,
                      SCRATCHObservable<Boolean> isEnabled,
                      SCRATCHObservable<MetaButtonEx.Image> image,
                      SCRATCHObservable<String> label,
                      SCRATCHObservable<MetaAction<Boolean>> primaryAction,
                      String className)
        {
            this.automationIdObservable = automationId;
            this.accessibleDescriptionObservable = accessibleDescription;
            this.isVisibleObservable = isVisible;
            this.isEnabledObservable = isEnabled;
            this.imageObservable = image;
            this.labelObservable = label;
            this.primaryActionObservable = primaryAction;
            this.className = className;
        }

        @Override
        public SCRATCHJsonNode apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            AutomationId automationId = input.from(automationIdObservable);
            String accessibleDescription = input.from(accessibleDescriptionObservable);
            // Booleans are unboxed here, and name() and toString() are called below, so every
            // combined value is expected to be non-null when apply runs.
            boolean isVisible = input.from(isVisibleObservable);
            boolean isEnabled = input.from(isEnabledObservable);
            MetaButtonEx.Image image = input.from(imageObservable);
            String label = input.from(labelObservable);
            MetaAction<Boolean> primaryAction = input.from(primaryActionObservable);

            // A new mutable node is created for each emission, so each emitted JSON object is
            // independent of earlier ones.
            SCRATCHMutableJsonNode jsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            jsonNode.set("className", className);
            // automationId and image are written through name() and primaryAction through
            // toString(), so the JSON holds strings rather than the objects themselves.
            jsonNode.set("automationId", automationId.name());
            jsonNode.set("accessibleDescription", accessibleDescription);
            jsonNode.set("isVisible", isVisible);
            jsonNode.set("isEnabled", isEnabled);
            jsonNode.set("image", image.name());
            jsonNode.set("label", label);
            jsonNode.set("primaryAction", primaryAction.toString());
            return jsonNode;
        }
    }
}
