/*
 * Gives page controllers defaults: no title and the None analytics page name. It also holds two
 * behavior subjects that subclasses feed through protected setters, while views only see them as
 * read-only observables through the public getters.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public abstract class BaseControllerImpl extends SCRATCHAttachableOnce implements BaseController {
    
    /**
     * Created with false, so the indicator reads as hidden until a subclass turns it on.
     */
    private final SCRATCHBehaviorSubject<Boolean> shouldShowActivityIndicator =
            SCRATCHObservables.<Boolean>behaviorSubject(false);
    /**
     * Created with no initial value, so observers get nothing until setPagePlaceholder is first
     * called.
     */
    private final SCRATCHBehaviorSubject<PagePlaceholder> pagePlaceholder =
            SCRATCHObservables.<PagePlaceholder>behaviorSubject();
    
    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName() {
        return FonseAnalyticsEventPageName.None.sharedInstance();
    }
    
    protected void setShouldShowActivityIndicator(final boolean shouldShowActivityIndicator) {
        this.shouldShowActivityIndicator.notifyEvent(shouldShowActivityIndicator);
    }
    
    protected void setPagePlaceholder(final PagePlaceholder pagePlaceholder) {
        this.pagePlaceholder.notifyEvent(pagePlaceholder);
    }

    @Override
    public String getTitle() {
        // Null means the controller supplies no title; subclasses override this to give one.
        return null;
    }

    @Override
    public SCRATCHObservable<PagePlaceholder> pagePlaceholder() {
        return this.pagePlaceholder;
    }
    
    @Override
    public SCRATCHObservable<Boolean> shouldShowActivityIndicator() {
        return this.shouldShowActivityIndicator;
    }
    
}
