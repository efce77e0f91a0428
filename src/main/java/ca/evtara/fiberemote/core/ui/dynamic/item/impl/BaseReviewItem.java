/*
 * Base for review cells. Subclasses supply four observables: reviewer name, source name, quote and
 * critic icon. There is no initialize hook here, so those fields must already be set when attach()
 * is called. doAttach checks each of them for null before continuing the parent attach. The
 * accessors then return the fields only while the item is attached or attaching.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl;

import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.ReviewItem;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public abstract class BaseReviewItem extends BaseDynamicItem implements ReviewItem
{
    /**
     * Shared by all review items and returned by automationId().
     */
    protected static final SCRATCHObservable<AutomationId> AUTOMATION_ID = SCRATCHObservables.just(AutomationId.DYNAMIC_REVIEW_ITEM);
    /**
     * A shared empty-string observable. accessibleDescription() does not use it; it builds its
     * description from the item instead.
     */
    protected static final SCRATCHObservable<String> ACCESSIBLE_DESCRIPTION = SCRATCHObservables.justEmptyString();
    protected SCRATCHObservable<String> reviewerName;
    protected SCRATCHObservable<String> sourceName;
    protected SCRATCHObservable<String> quote;
    protected SCRATCHObservable<CriticIcon> reviewIcon;

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // Validation comes first, so an item missing a field fails to attach before the parent's
        // attach logic runs.
        validateMandatoryFields();
        super.doAttach(subscriptionManager);
    }

    /**
     * Protected so subclasses can override it, for example to check extra fields of their own. An
     * override that drops these checks also drops them from attach.
     */
    protected void validateMandatoryFields()
    {
        Validate.notNull(reviewerName);
        Validate.notNull(sourceName);
        Validate.notNull(quote);
        Validate.notNull(reviewIcon);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return DynamicItemAccessibleDescriptionObservable.from(this);
    }

    @Override
    public SCRATCHObservable<String> accessibleValue()
    {
        // The accessible value is always an empty string for review items.
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> reviewerName()
    {
        // Each accessor fails before attach or on a null field, rather than returning null.
        return validateAttachedAndNotNull(reviewerName);
    }

    @Override
    public SCRATCHObservable<String> sourceName()
    {
        return validateAttachedAndNotNull(sourceName);
    }

    @Override
    public SCRATCHObservable<String> quote()
    {
        return validateAttachedAndNotNull(quote);
    }

    @Override
    public SCRATCHObservable<CriticIcon> reviewIcon()
    {
        return validateAttachedAndNotNull(reviewIcon);
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        return AUTOMATION_ID;
    }
}
