/*
 * Adapts a Review into the RottenTomatoesCritic form used by the UI. Reviewer, source, quote, icon
 * and route are read from the review on each call, not cached. getReviews is the only way to
 * create instances; it maps reviews one-to-one in order. execute opens a review in one of two
 * ways: it navigates to the review's URL route when the navigation service supports that route,
 * otherwise it shows source, reviewer and quote in a descriptive alert if supported, and otherwise
 * it does nothing.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaDescriptiveAlertImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.vod.entity.Review;
import ca.evtara.fiberemote.core.vod.entity.ReviewFreshness;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesCritic;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesIcon;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class RottenTomatoesCriticImpl implements RottenTomatoesCritic
{
    private final Review review;

    /**
     * Returns a new ArrayList with the same size and order as the input. An empty input gives an
     * empty list, and a null input throws NullPointerException from the for-each loop.
     */
    public static List<RottenTomatoesCritic> getReviews(List<Review> reviews)
    {
        List<RottenTomatoesCritic> critics = new ArrayList<RottenTomatoesCritic>();
        for (Review review : reviews)
        {
            critics.add(new RottenTomatoesCriticImpl(review));
        }
        return critics;
    }
    
    private RottenTomatoesCriticImpl(Review review)
    {
        this.review = review;
    }

    @Override
    public String getReviewerName()
    {
        return review.getCritic();
    }

    @Override
    public String getSourceName()
    {
        return review.getPublisher();
    }

    @Override
    public String getQuote()
    {
        return review.getQuote();
    }

    @Override
    public RottenTomatoesIcon getIcon()
    {
        // Starts as null, so a missing score and a score without freshness both fall through to
        // NONE.
        ReviewFreshness freshness = null;
        if (review.getReviewScore() != null)
        {
            freshness = review.getReviewScore().getFreshness();              
        }
        
        if (freshness != null)
        {
            // Certified is checked before fresh, so it wins if a freshness reports both. When none
            // of the three flags is set, the method ends with NONE.
            if (freshness.isCertified())
            {
                return RottenTomatoesIcon.CRITIC_CERTIFIED_FRESH;
            }
            else if (freshness.isFresh())
            {
                return RottenTomatoesIcon.CRITIC_FRESH;
            }
            else if (freshness.isRotten()) 
            {
                return RottenTomatoesIcon.CRITIC_ROTTEN;
            }
        }
        return RottenTomatoesIcon.NONE;
    }

    @Override
    public String getReviewTargetRoute()
    {
        // Wraps the review URL into a navigate route string. execute tests this same route for
        // navigation support.
        return RouteUtil.createNavigateUrlRoute(review.getReviewUrl());
    }
    
    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Emits only true, so the canExecuteValue branch in execute is taken.
        return SCRATCHObservables.justTrue();
    }

    @Override
    public void execute()
    {
        // The services and display strings are captured in final locals before subscribing, so the
        // anonymous callback can use them.
        final NavigationService navigationService = EnvironmentFactory.currentServiceFactory.provideNavigationService();
        final MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();
        final String reviewTargetRoute = this.getReviewTargetRoute();
        // The title joins source and reviewer with " - ": source X and reviewer Y give "X - Y".
        final String descriptiveAlertTitle = this.getSourceName() + " - " + this.getReviewerName();
        final String descriptiveAlertMessage = this.getQuote();
        
        // first() limits the callback to the first emitted value, so one execute call acts at most
        // once.
        this.canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>()
        {    
            @Override
            public void onEvent(SCRATCHObservableToken token, Boolean canExecuteValue)
            {
                if (canExecuteValue)
                {
                    if (navigationService.supportNavigateToRoute(reviewTargetRoute))
                    {
                        navigateToReview();
                    }
                    else if (metaUserInterfaceService.supportDisplayDescriptiveAlert())
                    {
                        displayReview();
                    }
                } 
            }
        
            private void navigateToReview()
            {
                navigationService.navigateToRoute(reviewTargetRoute, NavigationService.Transition.ANIMATED);        
            }
        
            private void displayReview()
            {
                metaUserInterfaceService.displayDescriptiveAlert(new MetaDescriptiveAlertImpl.Builder().title(descriptiveAlertTitle).message(descriptiveAlertMessage,MetaDescriptiveAlert.TextType.PLAIN).build());        
            }
        });
    }

    @Override
    public String toString()
    {
        return "RottenTomatoesCriticImpl{" +
                "review=" + review +
                '}';
    }
}
