/*
 * Supplies an analytics page name, either as a fixed string or bound to an observable whose latest
 * emission becomes the reporting name. Blank strings and the shared empty-string observable map to
 * the shared None page name instead of a new instance.
 */
package ca.evtara.fiberemote.core.ui.dynamic;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.ticore.util.BindableReference;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class DynamicContentAnalyticsPageName implements FonseAnalyticsEventPageName
{
    /**
     * Set only by the observable constructor, where it holds the binding subscription. Being
     * transient, it is skipped by Java serialization.
     */
    private transient SCRATCHSubscriptionManager subscriptionManager;
    private final BindableReference<String> pageName;

    private DynamicContentAnalyticsPageName(String pageName)
    {
        this.pageName = new BindableReference<>(pageName);
    }

    private DynamicContentAnalyticsPageName(SCRATCHObservable<String> pageNameObservable)
    {
        subscriptionManager = new SCRATCHSubscriptionManager();
        pageName = new BindableReference<>();
        pageName.bindTo(pageNameObservable, subscriptionManager);
    }

    public static FonseAnalyticsEventPageName from(String pageName)
    {
        if (SCRATCHStringUtils.isBlank(pageName))
        {
            return FonseAnalyticsEventPageName.None.sharedInstance();
        }
        return new DynamicContentAnalyticsPageName(pageName);
    }

    public static FonseAnalyticsEventPageName from(SCRATCHObservable<String> pageNameObservable)
    {
        // An identity check against the shared empty-string observable only. Other observables
        // that emit an empty string are still wrapped.
        if (pageNameObservable == SCRATCHObservables.justEmptyString())
        {
            return FonseAnalyticsEventPageName.None.sharedInstance();
        }
        return new DynamicContentAnalyticsPageName(pageNameObservable);
    }

    @Override
    public String getReportingName()
    {
        // Reads the value currently held by the reference, which for the observable form is the
        // latest bound emission.
        return pageName.getNonNullValue();
    }
}
