/*
 * A list cell that makes a test suite the single favorite suite or clears it, and labels itself
 * with the current state. The constructor works out which suite name to compare, builds an
 * observable that is true while the service's favorite name equals that name, and uses that
 * observable for both the cell text and the tap callback. initializeFields turns off the marker,
 * progress and buttons, and gives the cell placeholder-only artwork.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.FonseArtworkPreferences;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ArtworkListImageFlowObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.Collections;

public class SetSuiteAsFavoriteContentItem extends BaseContentItem
{
    SetSuiteAsFavoriteContentItem(IntegrationTestSuite integrationTestSuite, final FavoriteIntegrationTestsService favoriteIntegrationTestsService)
    {
        // Both arguments are null here; this item sets its own callback and lines below.
        super(null, null);


        String name = integrationTestSuite.getTestSuiteName();
        // A favorite-suite wrapper carries a different suite name, so its original suite name is
        // used instead and the toggle acts on the underlying suite.
        if (integrationTestSuite instanceof FavoriteSuiteIntegrationTestSuite)
        {
            FavoriteSuiteIntegrationTestSuite favoriteIntegrationSuite = (FavoriteSuiteIntegrationTestSuite) integrationTestSuite;
            name = favoriteIntegrationSuite.getOriginalTestSuiteName();
        }

        final String testSuiteName = name;

        // The favorite is a single suite name, so a suite counts as favorite only when that name
        // matches exactly. For example, with favorite "Guide" and a suite named "Guide", this
        // emits true.
        final SCRATCHObservable<Boolean> isFavoriteObservable = favoriteIntegrationTestsService.favoriteTestSuiteName().map(SCRATCHMappers.isEqualTo(testSuiteName));

        cellExecuteCallback = new SetAsFavoriteCallback(testSuiteName, isFavoriteObservable, favoriteIntegrationTestsService);

        // The single title line switches between the two texts each time the favorite state
        // changes, so the label always matches what a tap will do.
        this.lines = isFavoriteObservable.map(Mappers.asEitherOr("Unset as favorite", "Set as favorite"))
                .map(input -> TiCollectionsUtils.listOf((CellText) new CellTextImpl(input, CellText.Style.TITLE, 3)));
    }

    /**
     * Disables the marker, progress, button and button progress. Artwork gets an already
     * successful empty artwork list along with the TV-show loading and regular placeholders, and
     * the channel logo and badges are turned off.
     */
    @Override
    protected void initializeFields()
    {
        marker = ITEM_STATE_MARKER_NONE;
        progress = PROGRESS_GONE;
        button = BUTTON_GONE;
        buttonProgress = PROGRESS_GONE;
        imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.emptyList())),
                FonseArtworkPreferences.NO_ARTWORKS,
                ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING,
                ApplicationResource.PLACEHOLDER_TV_SHOW,
                EnvironmentFactory.currentEnvironment.provideArtworkService(),
                TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT));
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

    /**
     * Tap handler that reads the favorite state at the moment of the tap and sets the favorite to
     * the opposite.
     */
    private static class SetAsFavoriteCallback implements Executable.Callback<Cell>
    {
        private final String testSuiteName;
        private final SCRATCHObservable<Boolean> isFavoriteObservable;
        private final FavoriteIntegrationTestsService favoriteIntegrationTestsService;

        public SetAsFavoriteCallback(String testSuiteName, SCRATCHObservable<Boolean> isFavoriteObservable, FavoriteIntegrationTestsService favoriteIntegrationTestsService)
        {
            this.testSuiteName = testSuiteName;
            this.isFavoriteObservable = isFavoriteObservable;
            this.favoriteIntegrationTestsService = favoriteIntegrationTestsService;
        }

        /**
         * fromFirst takes only the first value the state observable gives after the tap, so each
         * tap makes one setSuiteAsFavorite call and does not keep listening. Example: if the state
         * is true, the favorite becomes "", and if it is false, the favorite becomes this suite's
         * name.
         */
        @Override
        public void onExecute(Cell input)
        {
            final FavoriteIntegrationTestsService fitsService = favoriteIntegrationTestsService;
            final String name = testSuiteName;
            // Toggles: an empty name clears the favorite suite
            isFavoriteObservable.convert(SCRATCHPromise.<Boolean>fromFirst())
                    .onSuccess(value -> fitsService.setSuiteAsFavorite(value ? "" : name));
        }
    }

}
