/*
 * Shows the recorded episodes of one series. When attached, it takes the PVR recorded-programs
 * stream, keeps only successful lists and narrows each one to recordings whose grouping key equals
 * the page's key. It shares that narrowed stream, and each list it emits rebuilds both the series
 * content item and a fresh panels pager. If the page was built with a blank title, the title
 * subject is fed once with the first non-blank name found for the first recording. The two
 * transient subjects are created in the constructor and again after deserialization, so the
 * getters and updaters can assume they are non-null.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.AnalyticsEventParametersBuilder;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dynamic.RadioGroup;
import ca.evtara.fiberemote.core.dynamic.ui.MetaToolbar;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.movetoscratch.observable.SCRATCHObservableForwarder;
import ca.evtara.fiberemote.core.pvr.BasePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcutPromiseFactory;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.NoContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.pvr.RecordingTvSeriesContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.page.Pager;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPage;
import ca.evtara.fiberemote.core.ui.dynamic.page.SimplePager;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordingsPageImpl extends PageImpl implements RecordingsPage
{
    /**
     * Compared with equals against each recording's key from PvrRecordingsSorter; recordings with
     * any other key are left out of the page.
     */
    private final String seriesGroupingKey;

    /**
     * Holds the current series content item; it is rebuilt from each filtered recordings list
     * while the page is attached.
     */
    private transient SCRATCHBehaviorSubject<ContentItem> seriesContentItem;
    private transient SCRATCHBehaviorSubject<Pager<Panel>> onPanelsPagerUpdated;

    /**
     * Starts with the constructor title; only when that is blank does doAttach forward a derived
     * series name into it.
     */
    private final SCRATCHBehaviorSubject<String> pageTitle;
    private final String subRoute;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final ChannelByIdService channelByIdService;
    private final AnalyticsService analyticsService;
    private final PanelCreationStrategy panelCreationStrategy;

    public RecordingsPageImpl(String seriesGroupingKey, String title, String subRoute, PvrService pvrService, ProgramDetailService programDetailService, ArtworkService artworkService, ChannelByIdService channelByIdService, AnalyticsService analyticsService, PanelCreationStrategy panelCreationStrategy)
    {
        this.seriesGroupingKey = seriesGroupingKey;
        this.pageTitle = SCRATCHObservables.behaviorSubject(title);
        this.subRoute = subRoute;
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        this.artworkService = artworkService;
        this.channelByIdService = channelByIdService;
        this.analyticsService = analyticsService;
        this.panelCreationStrategy = panelCreationStrategy;
        // Must run before attach or any getter, since the updaters and getters pass these subjects
        // through Validate.notNull.
        initializeTransients();
    }

    // Transient subjects are not serialized and must be recreated after deserialization.
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Restores the non-transient fields first, so the key, services and title subject are back
        // before the subjects are rebuilt.
        stream.defaultReadObject();
        initializeTransients();
    }

    private void initializeTransients()
    {
        seriesContentItem = SCRATCHObservables.behaviorSubject();
        onPanelsPagerUpdated = SCRATCHObservables.behaviorSubject();
    }

    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The base attach runs before this page adds its own subscriptions to the same manager.
        super.doAttach(subscriptionManager);
        // Only success states pass the filter, so errors and pending states never clear the page;
        // the empty-list default only applies to a state that gets through the filter. share()
        // lets the subscription below and the title lookup reuse one upstream chain.
        SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordings = pvrService.onRecordedProgramsListUpdated()
                .filter(SCRATCHFilters.<SCRATCHStateData<List<PvrRecordedRecording>>> isSuccess())
                .map(SCRATCHMappers.<List<PvrRecordedRecording>>successValueOrDefault(Collections.<PvrRecordedRecording>emptyList()))
                .map(new AsSeriesRecordings(seriesGroupingKey))
                .share();
        // The subscription is bound to subscriptionManager, so updates stop when it is disposed.
        // For each list, the content item is updated first and then the pager.
        pvrRecordings.subscribe(subscriptionManager, this, new SCRATCHConsumer2<List<PvrRecordedRecording>, RecordingsPageImpl>()
        {
            @Override
            public void accept(List<PvrRecordedRecording> arg1, RecordingsPageImpl arg2)
            {
                arg2.updateSeriesContentItem(arg1);
                arg2.updateOnPanelsPagerUpdated(arg1);
            }
        });

        // Checked once per attach: a non-blank constructor title is never overwritten, and a blank
        // one is replaced at most once by the first non-blank derived name.
        if (StringUtils.isBlank(pageTitle.getLastResult()))
        {
            SCRATCHObservableForwarder.forward(getFirstEpisodeSeriesName(pvrRecordings), pageTitle, subscriptionManager);
        }
    }

    /**
     * A non-empty list becomes one RecordingTvSeriesContentItem over all of its recordings, with
     * analytics parameters taken from this page's current analytics name.
     */
    private void updateSeriesContentItem(List<PvrRecordedRecording> series)
    {
        ContentItem contentItem;
        if (SCRATCHCollectionUtils.isNotEmpty(series))
        {
            contentItem = new RecordingTvSeriesContentItem(series,
                    programDetailService,
                    ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE,
                    artworkService,
                    channelByIdService,
                    null,
                    KeyboardShortcutPromiseFactory.None.sharedInstance(),
                    analyticsService,
                    AnalyticsEventParametersBuilder.from(analyticsEventPageName()));
        }
        else
        {
            // An empty list shows the shared NoContentItem instead of an empty series item.
            contentItem = NoContentItem.sharedInstance();
        }
        // notifyEventIfChanged leaves subscribers alone when the new item does not count as a
        // change for the subject.
        Validate.notNull(seriesContentItem).notifyEventIfChanged(contentItem);
    }

    private void updateOnPanelsPagerUpdated(List<PvrRecordedRecording> series)
    {
        // Unlike the content item, a new pager is emitted for every list, even one equal to the
        // previous list.
        Validate.notNull(onPanelsPagerUpdated).notifyEvent(new SimplePager<Panel>(panelCreationStrategy.createPanels(series), false));
    }

    /**
     * switchMap drops the lookup for an older list when a newer one arrives, and the blank filter
     * skips empty names. first() then stops after one name, so later list changes never rename the
     * page. Example: if the first recording has no title and its detail lookup fails, the
     * resulting "" is dropped and the next list gets its own try.
     */
    private SCRATCHObservable<String> getFirstEpisodeSeriesName(SCRATCHObservable<List<PvrRecordedRecording>> pvrRecordings)
    {
        return pvrRecordings
                .switchMap(new AsFirstRecordingTitle(programDetailService))
                .filter(SCRATCHFilters.isNotBlank())
                .first();
    }

    @Override
    public String getTitle()
    {
        return pageTitle.getLastResult();
    }

    @Override
    public FonseAnalyticsEventPageName analyticsEventPageName()
    {
        // Built from the title observable, so analytics follow the derived title once it replaces
        // a blank one.
        return DynamicContentAnalyticsPageName.from(getTitleObservable());
    }

    @Override
    public SCRATCHObservable<Pager<Panel>> onPanelsPagerUpdated()
    {
        return Validate.notNull(onPanelsPagerUpdated);
    }

    @Override
    public SCRATCHObservable<ContentItem> seriesContentItem()
    {
        return Validate.notNull(seriesContentItem);
    }

    @Override
    public MetaToolbar toolbar()
    {
        // No toolbar for this page; the shared empty toolbar is returned.
        return MetaToolbar.None.sharedInstance();
    }

    @Override
    public RadioGroup availablePagesOptions()
    {
        return null;
    }

    @Override
    public SCRATCHObservable<String> getTitleObservable()
    {
        return this.pageTitle;
    }

    /**
     * Keeps input order and returns a read-only list. Example: recordings with keys A, B, A and a
     * page key of A give the first and third recordings.
     */
    private static class AsSeriesRecordings implements SCRATCHFunction<List<PvrRecordedRecording>, List<PvrRecordedRecording>>
    {
        private final String seriesGroupingKey;

        public AsSeriesRecordings(String seriesGroupingKey)
        {
            this.seriesGroupingKey = seriesGroupingKey;
        }

        @Override
        public List<PvrRecordedRecording> apply(List<PvrRecordedRecording> input)
        {
            List<PvrRecordedRecording> recordings = new ArrayList<>();
            for (PvrRecordedRecording recording : input)
            {
                String recordingGroupKey = PvrRecordingsSorter.getPvrRecordingGroupingKey(recording);
                if (recordingGroupKey.equals(seriesGroupingKey))
                {
                    recordings.add(recording);
                }
            }
            return Collections.unmodifiableList(recordings);
        }
    }

    private static class AsFirstRecordingTitle implements SCRATCHFunction<List<PvrRecordedRecording>, SCRATCHObservable<String>>
    {
        private final ProgramDetailService programDetailService;

        public AsFirstRecordingTitle(ProgramDetailService programDetailService)
        {
            this.programDetailService = programDetailService;
        }

        @Override
        public SCRATCHObservable<String> apply(List<PvrRecordedRecording> input)
        {
            // Only the first recording of the list is used to name the series.
            BasePvrItem firstRecording = SCRATCHCollectionUtils.firstOrNull(input);
            if (firstRecording == null)
            {
                // An empty list yields "", which the caller's isNotBlank filter discards, so no
                // title is set until a non-empty list arrives.
                return SCRATCHObservables.justEmptyString();
            }
            else if (StringUtils.isNotBlank(firstRecording.getTitle()))
            {
                return SCRATCHObservables.just(firstRecording.getTitle());
            }
            else
            {
                // Pending states are skipped, so the name comes from the first settled detail
                // result.
                return programDetailService.programDetail(firstRecording.getProgramId())
                        .filter(SCRATCHFilters.<ProgramDetail>isNotPending())
                        .map(new AsProgramDetailTitle());
            }
        }

        private static class AsProgramDetailTitle implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, String>
        {

            @Override
            public String apply(SCRATCHStateData<ProgramDetail> value)
            {
                // A failed lookup becomes "", which the caller's blank filter drops; a successful
                // one is passed through nullSafe in case the detail title is null.
                if (!value.isSuccess())
                {
                    return "";
                }
                else
                {
                    return StringUtils.nullSafe(value.getNonNullData().getTitle());
                }
            }
        }
    }
}
