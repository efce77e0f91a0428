/*
 * Toggles one test id in the favorite integration tests service. The image and the primary action
 * are both mapped from the service's isTestIdInFavorites stream. While the id is a favorite, the
 * button shows the remove image and its action removes it; otherwise it shows the add image and
 * its action adds it. The label stays fixed whatever the state. Each action returns the service's
 * promise directly, so the outcome of the add or remove call reaches whoever runs the action.
 */
package ca.evtara.fiberemote.core.card.buttons.integrationtest.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.integrationtest.FavoriteIntegrationTestsService;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;

public class IntegrationTestFavoriteTestSuiteButton extends CardButtonExImpl
{
    private final String testId;
    private final FavoriteIntegrationTestsService favoriteIntegrationTestsService;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

    /**
     * Both fields must be assigned before the two create methods run, because those methods read
     * testId and the service; swapping the order would make them read null.
     */
    IntegrationTestFavoriteTestSuiteButton(String testId, FavoriteIntegrationTestsService favoriteIntegrationTestsService)
    {
        this.testId = testId;
        this.favoriteIntegrationTestsService = favoriteIntegrationTestsService;
        this.image = createButtonImage();
        this.primaryAction = createPrimaryAction();
    }

    private SCRATCHObservable<MetaAction<Boolean>> createPrimaryAction()
    {
        // The action is swapped on each emission: a true gives the remove action, and once removal
        // makes the service emit false, the add action replaces it. A null Boolean would fail when
        // unboxed in the if.
        return favoriteIntegrationTestsService.isTestIdInFavorites(testId).map(new SCRATCHFunction<Boolean, MetaAction<Boolean>>()
        {
            @Override
            public MetaAction<Boolean> apply(Boolean isInFavorites)
            {
                if (isInFavorites)
                {
                    return IntegrationTestFavoriteTestSuiteButton.this.removeFromFavorites();
                }
                return addToFavorites();
            }
        });
    }

    private SCRATCHObservable<MetaButtonEx.Image> createButtonImage()
    {
        return favoriteIntegrationTestsService.isTestIdInFavorites(testId).map(new SCRATCHFunction<Boolean, MetaButtonEx.Image>()
        {
            @Override
            public MetaButtonEx.Image apply(Boolean isInFavorites)
            {
                // Reuses the watchlist add and remove images to show the favorite state.
                return isInFavorites ? MetaButtonEx.Image.REMOVE_FROM_WATCHLIST : MetaButtonEx.Image.ADD_TO_WATCHLIST;
            }
        });
    }

    /**
     * A new action object is built each time the state maps to not-favorite; executing it
     * delegates straight to the service for this testId.
     */
    private MetaAction<Boolean> addToFavorites()
    {
        return new MetaAction<Boolean>()
        {
            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                return IntegrationTestFavoriteTestSuiteButton.this.favoriteIntegrationTestsService.addToFavorites(testId);
            }
        };
    }

    /**
     * Counterpart of addToFavorites, built each time the state maps to favorite.
     */
    private MetaAction<Boolean> removeFromFavorites()
    {
        return new MetaAction<Boolean>()
        {
            @Override
            public SCRATCHPromise<Boolean> execute()
            {
                return IntegrationTestFavoriteTestSuiteButton.this.favoriteIntegrationTestsService.removeFromFavorites(testId);
            }
        };
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        // The same short label is shown in both states; only the image tells them apart.
        return SCRATCHObservables.just(CoreLocalizedStrings.CARD_BUTTON_ADD_FAVORITE_CHANNEL_LABEL_SHORT.get());
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }
}
