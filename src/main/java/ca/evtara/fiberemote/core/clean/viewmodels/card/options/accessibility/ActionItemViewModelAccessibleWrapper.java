/*
 * Gives an action item a spoken description built from its title and its section's footer, while
 * every other member passes straight through to the wrapped item. The constructor reads five label
 * observables once, combines their latest values, and maps them through
 * AccessibleDescriptionMapper. It then drops repeated results and shares the resulting stream. The
 * section wrapper creates one instance per item, and every instance in a section gets that
 * section's footer label.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.accessibility;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.ActionItemViewModel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;

/**
 *
 * The accessibility of an action item is composed of 5 attributes: Title, Title accessibility description, Item accessibility description, Section footer, Section footer accessibility description
 *
 * We have to wrap this object to add a accessibility description
 *
 * In order of priority, here is what we want for the item part of the accessibility description:
 * 1. Item accessibility description (if not null)
 * 2. Title accessibility description (if not null)
 * 3. Title text
 *
 * The section footer part is the section footer accessibility description, or the section footer text if it is null.
 * Both parts are joined, separated by a comma.
 *
 * Moreover, we prevent having the subtitle, additional info label and image description in the accessibility.
 *
 */
class ActionItemViewModelAccessibleWrapper implements ActionItemViewModel
{
    /**
     * Every member except accessibleDescription forwards here, so titles, images, visibility and
     * the primary action are exactly the wrapped item's.
     */
    private final ActionItemViewModel delegate;

    /**
     * Built once in the constructor, so every call to accessibleDescription returns this same
     * stream instance.
     */
    private final SCRATCHObservable<String> accessibleDescription;

    ActionItemViewModelAccessibleWrapper(ActionItemViewModel itemViewModel, MetaLabel sectionFooter)
    {
        delegate = itemViewModel;

        // sectionFooter must not be null, because its text and description observables are read
        // immediately inside wrapAccessibleDescription.
        accessibleDescription = wrapAccessibleDescription(delegate, sectionFooter);
    }

    private static SCRATCHObservable<String> wrapAccessibleDescription(ActionItemViewModel itemViewModel, MetaLabel sectionFooter)
    {
        // Each source is held in a local so that the same instances can be appended to the
        // combiner and handed to the mapper. The mapper reads values back by these exact
        // references, so fetching them again through title() could leave a lookup without a match.
        SCRATCHObservable<String> titleText = itemViewModel.title().text();
        SCRATCHObservable<String> titleAccessibleDescription = itemViewModel.title().accessibleDescription();
        SCRATCHObservable<String> itemAccessibleDescription = itemViewModel.accessibleDescription();
        SCRATCHObservable<String> sectionFooterText = sectionFooter.text();
        SCRATCHObservable<String> sectionFooterAccessibleDescription = sectionFooter.accessibleDescription();

        // The five appended sources feed one mapped value. distinctUntilChanged suppresses a
        // recomputed description equal to the previous one, for example when only an unused input
        // changes. share lets several subscribers use the one combined subscription.
        return SCRATCHObservableCombineLatest.builder()
                .append(titleText)
                .append(titleAccessibleDescription)
                .append(itemAccessibleDescription)
                .append(sectionFooterText)
                .append(sectionFooterAccessibleDescription)
                .buildEx().map(new AccessibleDescriptionMapper(titleText, titleAccessibleDescription, itemAccessibleDescription, sectionFooterText, sectionFooterAccessibleDescription))
                .distinctUntilChanged()
                .share();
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
        return delegate.isVisible();
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return delegate.isEnabled();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> leftImageFlow(int maxWidthDp, int maxHeightDp)
    {
        return delegate.leftImageFlow(maxWidthDp, maxHeightDp);
    }

    @Override
    public MetaLabel header()
    {
        return delegate.header();
    }

    @Override
    public MetaLabel title()
    {
        return delegate.title();
    }

    @Override
    public MetaLabel subtitle()
    {
        return delegate.subtitle();
    }

    @Override
    public MetaLabel additionalInfo()
    {
        return delegate.additionalInfo();
    }

    @Override
    public MetaLabel footer()
    {
        return delegate.footer();
    }

    @Override
    public SCRATCHObservable<VisibilityDecorator<ImageFlow>> rightImageFlow(int maxWidthDp, int maxHeightDp)
    {
        return delegate.rightImageFlow(maxWidthDp, maxHeightDp);
    }

    @Override
    public MetaAction<Boolean> primaryAction()
    {
        return delegate.primaryAction();
    }

    @Override
    public String toString()
    {
        return "ActionItemViewModelAccessibleWrapper{" +
                "delegate=" + delegate +
                '}';
    }

    /**
     * Returns the combined stream, not the delegate's own description; that one is still an input
     * and is ranked first by the mapper.
     */
    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    /**
     * The five observables are kept only as keys for reading their current values out of
     * LatestValues; the mapper never subscribes to them itself.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, String>
    {
        private final SCRATCHObservable<String> itemTitleTextObservable;

        private final SCRATCHObservable<String> itemTitleAccessibleDescriptionObservable;

        private final SCRATCHObservable<String> itemAccessibleDescriptionObservable;

        private final SCRATCHObservable<String> sectionFooterTextObservable;

        private final SCRATCHObservable<String> sectionFooterAccessibleDescriptionObservable;

        public AccessibleDescriptionMapper(SCRATCHObservable<String> itemTitleTextObservable,
                                           SCRATCHObservable<String> itemTitleAccessibleDescriptionObservable,
                                           SCRATCHObservable<String> itemAccessibleDescriptionObservable,
                                           SCRATCHObservable<String> sectionFooterTextObservable,
                                           SCRATCHObservable<String> sectionFooterAccessibleDescriptionObservable)
        {
            this.itemTitleTextObservable = itemTitleTextObservable;
            this.itemTitleAccessibleDescriptionObservable = itemTitleAccessibleDescriptionObservable;
            this.itemAccessibleDescriptionObservable = itemAccessibleDescriptionObservable;
            this.sectionFooterTextObservable = sectionFooterTextObservable;
            this.sectionFooterAccessibleDescriptionObservable = sectionFooterAccessibleDescriptionObservable;
        }

        @Override
        public String apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            // Slot 0 holds the item part and slot 1 the footer part, in the order they are joined.
            String[] descriptionParts = new String[2];
            String itemTitleText = latestValues.from(itemTitleTextObservable);
            String itemTitleAccessibleDescription = latestValues.from(itemTitleAccessibleDescriptionObservable);
            String itemAccessibleDescription = latestValues.from(itemAccessibleDescriptionObservable);
            String sectionFooterText = latestValues.from(sectionFooterTextObservable);
            String sectionFooterAccessibleDescription = latestValues.from(sectionFooterAccessibleDescriptionObservable);

            // The nested defaults pick the item description, then the title description, then the
            // title text. For example, item description null, title description null and title
            // text "Rentals" give "Rentals". An item description of "Rent a movie" would win over
            // both.
            descriptionParts[0] = SCRATCHStringUtils.defaultString(itemAccessibleDescription, SCRATCHStringUtils.defaultString(itemTitleAccessibleDescription, itemTitleText));
            // With the footer description null and the footer text "Included", the footer part is
            // "Included", so the example above joins to "Rentals" and "Included" separated by a
            // comma.
            descriptionParts[1] = SCRATCHStringUtils.defaultString(sectionFooterAccessibleDescription, sectionFooterText);

            return SCRATCHStringUtils.defaultString(StringUtils.joinStringsWithCommaSeparator(descriptionParts));
        }
    }
}
