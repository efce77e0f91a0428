/*
 * A mutable demo action item whose labels, images and action can be changed through chained
 * setters. Each setter returns this. Every label and value is exposed as a fixed observable, and
 * image flows are created by a factory each time they are requested. Header, title and subtitle
 * are each kept both as a label and as plain text, so the accessible description can be rebuilt
 * without reading observables.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.demo;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class DemoOptionsCardActionItemViewModel implements ActionItemViewModel
{
    /**
     * Each label field is paired with a plain text field below. setHeader, setTitle and
     * setSubTitle update both so that the description matches what is shown.
     */
    private MetaLabel headerLabel = MetaLabelImpl.withText("Header");

    private MetaLabel titleLabel = MetaLabelImpl.withText("Title");

    private MetaLabel subtitleLabel = MetaLabelImpl.withText("Subtitle");

    /**
     * The additional info starts empty and never contributes to the accessible description.
     */
    private MetaLabel additionalInfoLabel = MetaLabelImpl.withText("");

    /**
     * No footer by default; nothing in this class replaces it.
     */
    private MetaLabel footerLabel = NoMetaLabel.sharedInstance();

    /**
     * The left image defaults to a visible rentals resource; the right image defaults to gone.
     */
    private ImageFlowFactory leftImageFlow = new StaticImageFlowFactory(VisibilityDecoratorImpl.visible(ImageFlowUtils.createFromApplicationResource(ApplicationResource.CARD_OPTIONS_IMAGE_RENTALS)));

    private ImageFlowFactory rightImageFlow = new StaticImageFlowFactory(VisibilityDecoratorImpl.<ImageFlow>gone());

    /**
     * Clicking shows an informational toast by default; setMetaAction replaces it.
     */
    private MetaAction<Boolean> metaAction = new DemoOptionsCardSectionViewModel.DisplayToastAction("Clicked item clicked");

    private String headerText = "Header";

    private String titleText = "Title";

    private String subTitleText = "Subtitle";

    /**
     * Built from the default texts, and rebuilt by setHeader, setTitle and setSubTitle from the
     * texts currently shown.
     */
    private SCRATCHObservable<String> accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator("Header",
                                                                                                                   "Title",
                                                                                                                   "Subtitle"));

    /**
     * Assigns a brand new fixed observable rather than emitting into an existing one. Anyone who
     * already fetched accessibleDescription() keeps the old text, so setters must run before the
     * item is handed out. Example: setTitle("Movies") yields "Header", "Movies" and "Subtitle"
     * joined with commas.
     */
    private void updateAccessibleDescription()
    {
        accessibleDescription = SCRATCHObservables.just(StringUtils.joinStringsWithCommaSeparator(headerText, titleText, subTitleText));
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int maxWidthDp, int maxHeightDp)
    {
        // Every call asks the factory for a new image flow sized to the requested bounds and wraps
        // it in a single-value observable.
        return SCRATCHObservables.just(leftImageFlow.createImageFlow(maxWidthDp, maxHeightDp));
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int maxWidthDp, int maxHeightDp)
    {
        return SCRATCHObservables.just(rightImageFlow.createImageFlow(maxWidthDp, maxHeightDp));
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justTrue();
    }

    public DemoOptionsCardActionItemViewModel setHeader(String header)
    {
        this.headerLabel = MetaLabelImpl.withText(header);
        this.headerText = header;
        updateAccessibleDescription();
        return this;
    }

    public DemoOptionsCardActionItemViewModel setTitle(String title)
    {
        this.titleLabel = MetaLabelImpl.withText(title);
        this.titleText = title;
        updateAccessibleDescription();
        return this;
    }

    public DemoOptionsCardActionItemViewModel setSubTitle(String subTitle)
    {
        this.subtitleLabel = MetaLabelImpl.withText(subTitle);
        this.subTitleText = subTitle;
        updateAccessibleDescription();
        return this;
    }

    /**
     * Unlike the other text setters, this one does not rebuild the accessible description.
     */
    public DemoOptionsCardActionItemViewModel setAdditionalInfo(String additionalInfo)
    {
        this.additionalInfoLabel = MetaLabelImpl.withText(additionalInfo);
        return this;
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
        return AutomationTestable.NO_AUTOMATION_ID;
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
    public MetaAction<Boolean> primaryAction()
    {
        return metaAction;
    }

    public DemoOptionsCardActionItemViewModel setLeftImageFlow(ImageFlowFactory leftImageFlow)
    {
        this.leftImageFlow = leftImageFlow;
        return this;
    }

    public DemoOptionsCardActionItemViewModel setMetaAction(MetaAction<Boolean> metaAction)
    {
        this.metaAction = metaAction;
        return this;
    }

    public DemoOptionsCardActionItemViewModel setRightImageFlow(ImageFlowFactory rightImageFlow)
    {
        this.rightImageFlow = rightImageFlow;
        return this;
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

    @Override
    public String viewId()
    {
        // Every instance reports the same empty view id, so it cannot tell demo items apart.
        return "";
    }
}
