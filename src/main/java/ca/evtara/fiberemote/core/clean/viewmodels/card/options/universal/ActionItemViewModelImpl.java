/*
 * Holds one options-card action row whose content is fixed at construction. The constructors wrap
 * the given strings into labels and wrap the image flows and flags in single-value observables,
 * and every getter returns those stored objects, so nothing changes after creation. The header
 * label becomes a shared empty placeholder when the header text is empty, and the footer is always
 * that placeholder. The row is always visible and enabled and carries no automation id.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.universal;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class ActionItemViewModelImpl implements ActionItemViewModel
{
    private final MetaLabel headerLabel;
    private final MetaLabel titleLabel;
    private final MetaLabel subtitleLabel;
    private final MetaLabel additionalInfoLabel;
    private final MetaLabel footerLabel;
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<AutomationId> automationId;
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<Boolean> isEnabled;
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow;
    private final SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow;
    private final MetaAction<Boolean> metaAction;

    ActionItemViewModelImpl(String title,
                            String subtitle,
                            String additionalInfo,
                            VisibilityDecorator<ImageFlow> leftImageFlow,
                            VisibilityDecorator<ImageFlow> rightImageFlow,
                            MetaAction<Boolean> metaAction)
    {
        // Delegates with an empty header, which makes the header label the shared placeholder in
        // the other constructor.
        this("", title, subtitle, additionalInfo, leftImageFlow, rightImageFlow, metaAction);
    }

    ActionItemViewModelImpl(String header,
                            String title,
                            String subtitle,
                            String additionalInfo,
                            VisibilityDecorator<ImageFlow> leftImageFlow,
                            VisibilityDecorator<ImageFlow> rightImageFlow,
                            MetaAction<Boolean> metaAction)
    {
        this.metaAction = metaAction;
        this.automationId = AutomationTestable.NO_AUTOMATION_ID;
        // An empty header yields the shared no-label instance instead of a label with empty text.
        this.headerLabel = SCRATCHStringUtils.isNotEmpty(header) ? MetaLabelImpl.withText(header) : NoMetaLabel.sharedInstance();
        // Title, subtitle and additional info are wrapped as labels even when their text is empty;
        // only the header gets the placeholder treatment.
        this.titleLabel = MetaLabelImpl.withText(title);
        this.subtitleLabel = MetaLabelImpl.withText(subtitle);
        this.additionalInfoLabel = MetaLabelImpl.withText(additionalInfo);
        this.footerLabel = NoMetaLabel.sharedInstance();
        // Joined once here from the raw strings, including the header string even when the header
        // label is the placeholder.
        this.accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(header, title, subtitle, additionalInfo));
        this.isVisible = SCRATCHObservables.justTrue();
        this.isEnabled = SCRATCHObservables.justTrue();
        this.leftImageFlow = SCRATCHObservables.just(leftImageFlow);
        this.rightImageFlow = SCRATCHObservables.just(rightImageFlow);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // Always empty; the spoken text comes from the accessible description.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public String viewId()
    {
        // Derived from this object's identity hash on each call, so the same instance keeps
        // returning the same id while it lives, without storing it.
        return String.valueOf(System.identityHashCode(this));
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public MetaLabel additionalInfo()
    {
        return additionalInfoLabel;
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return automationId;
    }

    @Override
    public MetaLabel footer()
    {
        return footerLabel;
    }

    @Override
    public MetaLabel header()
    {
        return headerLabel;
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
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int exactWidth, int exactHeight)
    {
        // Width and height are ignored, and the same observable is returned for every size, as
        // with the right image flow below.
        return leftImageFlow;
    }

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        return metaAction;
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int exactWidth, int exactHeight)
    {
        return rightImageFlow;
    }

    @Override
    public MetaLabel subtitle()
    {
        return subtitleLabel;
    }

    @Override
    public MetaLabel title()
    {
        return titleLabel;
    }
}
