/*
 * Content item for a tile that starts a run of all tests. It shows the given name as a single
 * title line and uses the passed callback as the cell's execute callback. initializeFields turns
 * off the marker, progress, button, channel logo and badge, and gives the artwork flow an empty
 * artwork list.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.Executable;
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
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;

public class RunAllTestsContentItem extends BaseContentItem {

    /**
     * Both base constructor arguments are null; the item is defined only by the callback and its
     * fixed title text.
     */
    RunAllTestsContentItem(String testName, Executable.Callback<Cell> createIntegrationTestCallback) {
        super(null, null);
        this.cellExecuteCallback = createIntegrationTestCallback;
        // One title line with the passed name, held in a constant observable.
        this.lines = SCRATCHObservables.just(TiCollectionsUtils.<CellText>listOf(new CellTextImpl(testName, CellText.Style.TITLE, 3)));
    }

    @Override
    protected void initializeFields() {
        marker = ITEM_STATE_MARKER_NONE;
        // Raw type: the same gone observable serves both progress and buttonProgress.
        SCRATCHObservable noProgress = PROGRESS_GONE;
        button = BUTTON_GONE;
        progress = noProgress;
        buttonProgress = noProgress;
        // The artwork list is a success with no entries and NO_ARTWORKS preferences, so no artwork
        // is supplied; the loading and tv-show placeholder resources and the ASPECT_FIT filter are
        // passed as given.
        imageFlowObservableFactory = new ArtworkListImageFlowObservable.Factory(SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.emptyList())), FonseArtworkPreferences.NO_ARTWORKS, ApplicationResource.PLACEHOLDER_TV_SHOW_LOADING, ApplicationResource.PLACEHOLDER_TV_SHOW, EnvironmentFactory.currentEnvironment.provideArtworkService(), TiCollectionsUtils.listOf(ArtworkFilter.ASPECT_FIT));
        channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
    }

}
