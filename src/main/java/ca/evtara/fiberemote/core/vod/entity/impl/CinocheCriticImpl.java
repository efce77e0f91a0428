/*
 * Wraps a Review as a CinocheCritic, exposing its critic, publisher and quote, a score rescaled to
 * one to ten, and an action that shows the review in a descriptive alert. canExecute reports
 * whether the current meta user interface service supports such alerts, and execute reads that
 * answer once before displaying the alert. Equality, hash code and text form all come from the
 * wrapped review.
 */
package ca.evtara.fiberemote.core.vod.entity.impl;

import ca.evtara.fiberemote.core.dynamic.ui.MetaDescriptiveAlert;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaDescriptiveAlertImpl;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.vod.entity.CinocheCritic;
import ca.evtara.fiberemote.core.vod.entity.Review;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservableToken;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

public class CinocheCriticImpl implements CinocheCritic
{
    private final Review review;

    /**
     * Wraps each review in order, one critic per review. The constructor is private, so this is
     * the only way to create instances.
     */
    public static List<CinocheCritic> getReviews(List<Review> reviews)
    {
        List<CinocheCritic> cinocheCritics = new ArrayList<>();
        for (Review review : reviews)
        {
            cinocheCritics.add(new CinocheCriticImpl(review));
        }
        return cinocheCritics;
    }

    private CinocheCriticImpl(Review review)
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
    public int getScoreOfOneToTen()
    {
        // Divides the score by ten as a float and rounds to the nearest integer, halves going up:
        // 74 gives 7.4 and then 7, while 75 gives 7.5 and then 8. A missing review score gives 0.
        return review.getReviewScore() != null ? Math.round(review.getReviewScore().getScore() / 10f) : 0;
    }

    @Override
    public SCRATCHObservable<Boolean> canExecute()
    {
        // Asks the service factory that is current at call time and wraps the answer in a
        // single-value observable, so the value is fixed when this is called.
        return SCRATCHObservables.just(EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService().supportDisplayDescriptiveAlert());
    }

    @Override
    public void execute()
    {
        // first() takes only the first value from canExecute. When that value is true, the alert
        // title joins the source and the reviewer with " - ", and the quote is shown as plain
        // text.
        final MetaUserInterfaceService metaUserInterfaceService = EnvironmentFactory.currentServiceFactory.provideMetaUserInterfaceService();
        canExecute().first().subscribe(new SCRATCHObservableCallback<Boolean>()
        {
            @Override
            public void onEvent(SCRATCHObservableToken token, Boolean canExecute)
            {
                if (canExecute)
                {
                    metaUserInterfaceService.displayDescriptiveAlert(
                            new MetaDescriptiveAlertImpl.Builder()
                                    .title(getSourceName() + " - " + getReviewerName())
                                    .message(getQuote(), MetaDescriptiveAlert.TextType.PLAIN)
                                    .build());
                }
            }
        });
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CinocheCriticImpl that = (CinocheCriticImpl) o;

        return review != null ? review.equals(that.review) : that.review == null;

    }

    @Override
    public int hashCode()
    {
        return review != null ? review.hashCode() : 0;
    }

    @Override
    public String toString()
    {
        return "CinocheCriticImpl{" +
                "review=" + review +
                '}';
    }
}
