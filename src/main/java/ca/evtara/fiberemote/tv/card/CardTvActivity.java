/*
 * Shows one card. showContent builds the card decorator from the route string in the launching
 * intent, publishes it on a behavior subject, then installs a CardTvFragment with the details
 * enter transition. setupComponent must have injected the factory and card service before
 * showContent runs, because building the decorator uses both. Other code reads the decorator
 * through tvCardDecorator(). Search requests open the search activity.
 */
package ca.evtara.fiberemote.tv.card;

import android.content.Intent;
import android.transition.TransitionInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.tv.TvCardDecorator;
import ca.evtara.fiberemote.core.card.tv.TvCardDecoratorFactory;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.injection.component.ActivityTvComponent;
import ca.evtara.fiberemote.tv.BaseTvActivity;
import ca.evtara.fiberemote.tv.search.SearchTvActivity;
import ca.virginmobile.tv.android.R;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import javax.inject.Inject;

public class CardTvActivity extends BaseTvActivity
{
    @Inject
    TvCardDecoratorFactory tvCardDecoratorFactory;
    @Inject
    CardService cardService;

    /**
     * Holds the decorator so that subscribers attaching after it was published can still receive
     * it.
     */
    private final SCRATCHBehaviorSubject<TvCardDecorator> tvCardDecorator = SCRATCHObservables.behaviorSubject();

    @Override
    protected void setupComponent(@NonNull ActivityTvComponent component)
    {
        component.inject(this);
    }

    @Override
    protected void showContent(@NonNull SCRATCHSubscriptionManager subscriptionManager)
    {
        // Published before the fragment transaction so the value already exists when the fragment
        // is attached.
        tvCardDecorator.notifyEvent(this.getTvCardDecoratorFromIntent());
        Fragment cardFragment = new CardTvFragment();
        cardFragment.setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.lb_details_enter_transition));
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fragment_container, cardFragment)
                .commitAllowingStateLoss();
        showContent();
    }

    private TvCardDecorator getTvCardDecoratorFromIntent()
    {
        String cardActivityRouteString = getIntent().getStringExtra("ARGS_CARD_ROUTE");
        Route cardRoute = Route.createRoute(cardActivityRouteString);
        // When createRoute yields null for the extra, the activity fails with a RuntimeException
        // that lists the intent's extras.
        if (cardRoute != null)
        {
            // The decorator wraps a card that the card service creates for the parsed route.
            return tvCardDecoratorFactory.createLegacy(cardService.createCard(cardRoute));
        }
        else
        {
            throw new RuntimeException("No TvCardDecorator associated with extras" + getIntent().getExtras());
        }
    }

    @Override
    public boolean onSearchRequested()
    {
        startActivity(new Intent(this, SearchTvActivity.class));
        // Returning true reports the search request as handled.
        return true;
    }

    public SCRATCHObservable<TvCardDecorator> tvCardDecorator()
    {
        return tvCardDecorator;
    }
}
