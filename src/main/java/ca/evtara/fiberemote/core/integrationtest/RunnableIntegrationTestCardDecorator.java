/*
 * Builds the card shown for one runnable integration test, from a route that carries the test's
 * display name and its unique id. The constructor resolves the test through the current
 * environment's integration test service and then builds every observable the card exposes once,
 * so each getter returns the same instance on every call. Only the background, the summary's
 * progress bar and description, and the detail text follow the test while it runs. The title,
 * buttons and route are fixed at construction, and the remaining parts are constants or empty
 * lists.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.MetaProgressBarFromProgressInfo;
import ca.evtara.fiberemote.core.card.ProgressInfoVisibilityDecoratorWrapper;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public class RunnableIntegrationTestCardDecorator extends SCRATCHAttachableOnce implements CardDecorator2
{
    private final SCRATCHObservable<ImageFlow> background;
    private final SCRATCHObservable<CardStatusLabel> statusLabel;
    private final SCRATCHObservable<ImageFlow> artwork;
    private final Summary summary;
    private final SCRATCHObservable<List<CardButtonEx>> buttons;
    private final SCRATCHObservable<Route> route;
    private final Detail detail;

    public RunnableIntegrationTestCardDecorator(Route route)
    {
        // The "name" segment is used only as the card title, while the "uniqueId" segment below
        // selects which test the service creates; both pass through Validate.notEmpty before any
        // service is called.
        String integrationTestName = Validate.notEmpty(route.getPathSegmentAfter("name"));
        String runnableIntegrationTestId = Validate.notEmpty(route.getPathSegmentAfter("uniqueId"));
        // The decorator keeps this single test instance, and the background, summary, buttons and
        // detail are all derived from it, so they describe the same run.
        final RunnableIntegrationTest runnableIntegrationTest = EnvironmentFactory.currentEnvironment.provideIntegrationTestService().createSingleTest(runnableIntegrationTestId);

        // The background follows the status observable, so each status change swaps in that
        // status's background resource.
        background = runnableIntegrationTest.status().map(status -> ImageFlowUtils.createFromApplicationResource(status.backgroundResource()));
        statusLabel = SCRATCHObservables.just(CardStatusLabel.NONE);
        // No artwork is ever shown; artwork(width, height) returns this constant whatever size is
        // asked for.
        artwork = ImageFlowUtils.NO_IMAGE_FLOW;

        summary = new RunnableIntegrationTestCardDecorator.Summary(integrationTestName, runnableIntegrationTest);
        // The button list is computed once here and wrapped in a constant observable, so the list
        // itself does not change after construction.
        List<CardButtonEx> buttonEx = EnvironmentFactory.currentEnvironment.provideCardButtonProviderFactory()
                .newRunnableIntegrationTestButtonProvider()
                .buttonsFor(runnableIntegrationTest);
        buttons = SCRATCHObservables.just(buttonEx);
        // Exposes the route that built the card; route() is an extra accessor and not part of
        // CardDecorator2.
        this.route = SCRATCHObservables.just(route);
        detail = new Detail(runnableIntegrationTest);

    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return SCRATCHObservables.just(Collections.<MetaMessageLabel>emptyList());
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        // Reports a success state holding no panels, so consumers see a completed, empty result
        // rather than a pending one.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(Collections.<Panel>emptyList()));
    }

    @Override
    public LayoutHint layoutHint()
    {
        return LayoutHint.NONE;
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height)
    {
        return artwork;
    }

    /**
     * The requested width and height are ignored; the same status-driven observable is returned
     * for every size.
     */
    @Override
    public SCRATCHObservable<ImageFlow> background(int width, int height)
    {
        return background;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public CardDecorator2.Detail detail()
    {
        return detail;
    }

    public SCRATCHObservable<Route> route()
    {
        return route;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public CardDecorator2.Summary summary()
    {
        return summary;
    }

    /**
     * Summary section of the card: the test name as a CARD_TITLE-styled title, a progress bar and
     * a description that follow the test, and empty or "no label" values everywhere else, all
     * created once in the constructor.
     */
    private static class Summary implements CardDecorator2.Summary
    {
        private final MetaLabel title;
        private final SCRATCHObservable<List<MetaLabel>> badges;
        private final SCRATCHObservable<List<MetaLabel>> criticsScores;
        private final SCRATCHObservable<List<MetaLabel>> labels;
        private final MetaLabel headline;
        private final MetaLabel subtitle;
        private final MetaProgressBarFromProgressInfo progress;
        private final MetaLabel description;

        public Summary(String name, RunnableIntegrationTest integrationTest)
        {
            headline = NoMetaLabel.sharedInstance();
            title = MetaLabelExImpl.builder()
                    .text(SCRATCHObservables.just(name))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_TITLE))
                    .build();
            badges = SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
            criticsScores = SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
            labels = SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
            subtitle = NoMetaLabel.sharedInstance();
            // Each progress value from the test passes through
            // ProgressInfoVisibilityDecoratorWrapper before it reaches the progress bar, so that
            // wrapper decides what the bar receives.
            progress = new MetaProgressBarFromProgressInfo(integrationTest.progressInfo().map(new ProgressInfoVisibilityDecoratorWrapper()));
            // The description text is the current status's name(), and it updates whenever the
            // status changes.
            description = MetaLabelExImpl.builder()
                    .text(integrationTest.status().map(integrationTestStatus -> integrationTestStatus.name()))
                    .build();
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> badges()
        {
            return badges;
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> criticsScores()
        {
            return criticsScores;
        }

        @Override
        public MetaLabel description()
        {
            return description;
        }

        @Override
        public MetaLabel headline()
        {
            return headline;
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> labels()
        {
            return labels;
        }

        @Override
        public MetaProgressBar progress()
        {
            return progress;
        }

        @Override
        public MetaLabel subtitle()
        {
            return subtitle;
        }

        @Override
        public MetaLabel title()
        {
            return title;
        }
    }

    /**
     * Detail section of the card: always visible, titled with the localized card-details string,
     * with the test's text report as its description. The empty list getters build a new constant
     * observable on each call instead of caching one as Summary does.
     */
    private static class Detail implements CardDecorator2.Detail
    {

        private final RunnableIntegrationTest integrationTest;

        public Detail(RunnableIntegrationTest integrationTest)
        {
            this.integrationTest = integrationTest;
        }

        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            return SCRATCHObservables.justTrue();
        }

        @Override
        public String getTitle()
        {
            return CoreLocalizedStrings.SHOW_CARD_DETAILS_TITLE.get();
        }

        @Override
        public SCRATCHObservable<String> description()
        {
            // Returns the test's own report observable directly, so the detail text changes as the
            // report grows during a run.
            return integrationTest.textReport();
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> headlines()
        {
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> badges()
        {
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> labels()
        {
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> criticsScores()
        {
            return SCRATCHObservables.just(Collections.<MetaLabel>emptyList());
        }
    }
}
