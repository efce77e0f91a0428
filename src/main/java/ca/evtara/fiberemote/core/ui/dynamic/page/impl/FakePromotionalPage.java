/*
 * Provides an inert promotional page that keeps only its PromotionalPageType. Identifiers, labels
 * and images come back null, and string observables are constant empty strings. refresh,
 * setVisibility and detach do nothing, so every observable keeps the same value for the page's
 * whole life. It is built through FakePageServiceImpl.createPromotionalPageForType because its
 * constructor is package-private.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage;

import com.dralanor.scratch.core.attachable.SCRATCHAutoDetachOnCancelCancelable;
import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class FakePromotionalPage implements PromotionalPage {

    /**
     * The only state. getType returns it unchanged, and nothing validates it, so a null type comes
     * back as null.
     */
    private final PromotionalPageType type;

    FakePromotionalPage(PromotionalPageType type) {
        this.type = type;
    }

    /**
     * Callers of getPageId, getTitle, title, subtitle and image must tolerate null, since each of
     * them returns null here.
     */
    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public PromotionalPageType getType() {
        return type;
    }

    @Override
    public MetaLabel title() {
        return null;
    }

    @Override
    public MetaLabel subtitle() {
        return null;
    }

    @Override
    public MetaImage image() {
        return null;
    }

    @Override
    public SCRATCHObservable<String> accessibleValue() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public void refresh() {
        // nothing
    }

    @Override
    public void setVisibility(boolean visibility) {
        // nothing
    }

    @Override
    public SCRATCHObservable<Boolean> visibility() {
        // setVisibility does nothing, so this stays at the page default (visible).
        return SCRATCHObservables.justTrue();
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable() {
        return SCRATCHObservables.justEmptyString();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        // Uses the shared None instance instead of a page-specific analytics name.
        return FonseAnalyticsEventPageName.None.sharedInstance();
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId() {
        return SCRATCHObservables.just(AutomationId.NONE);
    }

    @Override
    public void detach() {
        // nothing
    }

    @Override
    public SCRATCHCancelable attach() {
        // No setup happens on attach. It returns the page wrapped by
        // SCRATCHAutoDetachOnCancelCancelable, and because detach is empty, attaching and
        // cancelling leave no state behind.
        return SCRATCHAutoDetachOnCancelCancelable.wrap(this);
    }
}
