/*
 * A list cell for one runnable integration test. The constructor sets the favorite marker, the tap
 * callback and keyboard shortcuts, and turns off the button, channel logo and badges.
 * initializeFields adds the parts that follow the test: name and status lines, a progress bar that
 * appears once progress info has a percentage or a remaining time, and the test's image.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.ProgressInfo;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.GoneChannelLogoImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;
import java.util.Set;

public class SingleTestContentItem extends BaseContentItem
{
    private final RunnableIntegrationTest runnableIntegrationTest;

    public SingleTestContentItem(final RunnableIntegrationTest runnableIntegrationTest, Executable.Callback<Cell> cellExecuteCallback, KeyboardShortcutPromiseFactory keyboardShortcutPromiseFactory,
                                 SCRATCHObservable<Set<String>> fovoriteSingleTestNamesObservable)
    {
        super(null, null);
        this.runnableIntegrationTest = runnableIntegrationTest;
        // A test is marked FAVORITE when the emitted set contains its uniqueId(). For example, the
        // set {"t1"} marks the test with id "t1" and leaves every other test at NONE.
        this.marker = fovoriteSingleTestNamesObservable.map(singleTestNames -> singleTestNames.contains(runnableIntegrationTest.uniqueId()) ? Marker.FAVORITE : Marker.NONE);
        this.button = BUTTON_GONE;
        this.buttonProgress = PROGRESS_GONE;
        this.cellExecuteCallback = cellExecuteCallback;
        this.channelLogoImageFlowObservableFactory = GoneChannelLogoImageFlow.sharedInstance();
        this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;
        this.keyboardShortcutPromiseFactory = keyboardShortcutPromiseFactory;
    }

    /**
     * The progress check below gives these results: percentage 0 with time -1 stays gone,
     * percentage 0 with time 0 is visible, and percentage 5 with time -1 is visible.
     */
    @Override
    protected void initializeFields()
    {
        // The name and status lines are rebuilt on every status change, with the name read from
        // the test each time.
        this.lines = this.runnableIntegrationTest.status().map(integrationTestStatus -> getLines(runnableIntegrationTest.name(), integrationTestStatus));

        // Progress is shown only once there is a percentage or a remaining time
        this.progress = this.runnableIntegrationTest.progressInfo().map(progressInfo ->
                (progressInfo.percentage() > 0 || progressInfo.timeUntilCompletionInMilliseconds() >= 0) ? VisibilityDecoratorImpl.create(Visibility.VISIBLE, progressInfo) : VisibilityDecoratorImpl.<ProgressInfo>gone());

        // The cell image comes from a factory built from this test rather than from artwork.
        this.imageFlowObservableFactory = IntegrationTestImageFlowObservable.Factory.createFromRunnableIntegrationTest(this.runnableIntegrationTest);
    }

    /**
     * Returns two lines: the name as a TITLE with 2 as its third argument, and the status's
     * toString() as DETAILS with 1 as its third argument.
     */
    private static List<CellText> getLines(String name, IntegrationTestStatus integrationTestStatus)
    {

        return TiCollectionsUtils.listOf((CellText) new CellTextImpl(name, CellText.Style.TITLE, 2),
                                         (CellText) new CellTextImpl(integrationTestStatus.toString(), CellText.Style.DETAILS, 1));
    }
}
