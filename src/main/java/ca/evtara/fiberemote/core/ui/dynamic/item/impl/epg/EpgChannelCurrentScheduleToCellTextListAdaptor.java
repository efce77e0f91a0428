/*
 * Produces the text lines of a channel cell as a cold observable, rebuilding them whenever the
 * channel, the schedule item or the optional program detail emits. When connected, it combines the
 * latest states of its inputs and then picks one of two layouts. Without program detail the layout
 * is the channel number and name over the schedule title. With program detail it shows the
 * programme title and an episode line, and can prefix the call sign. Failed or pending inputs
 * become empty or shortened lines, so no layout ever reads the data of a state that did not
 * succeed.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.fonse.ProgramUtils;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHObjectReference;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableImpl;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpgChannelCurrentScheduleToCellTextListAdaptor extends SCRATCHColdObservable<List<CellText>>
{
    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;
    private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable;
    /**
     * Its null-ness alone selects the layout; the two-argument constructor passes null.
     */
    private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;    // might be null

    /**
     * Read only in the program-detail layout; it has no effect when programDetailObservable is
     * null.
     */
    private final boolean displayChannelNumber;

    EpgChannelCurrentScheduleToCellTextListAdaptor(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable, SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable)
    {
        // Channel-name layout with no program detail and no call-sign prefix.
        this(channelObservable, scheduleObservable, null, false);
    }

    EpgChannelCurrentScheduleToCellTextListAdaptor(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                   SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable,
                                                   SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable)
    {
        // Program-detail layout without the call-sign prefix.
        this(channelObservable, scheduleObservable, programDetailObservable, false);
    }

    EpgChannelCurrentScheduleToCellTextListAdaptor(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                   SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable,
                                                   SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                                   boolean displayChannelNumber)
    {
        this.channelObservable = channelObservable;
        this.scheduleObservable = scheduleObservable;
        this.programDetailObservable = programDetailObservable;
        this.displayChannelNumber = displayChannelNumber;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager)
    {
        SCRATCHObservableCombineLatest.Builder combineLatestBuilder;
        combineLatestBuilder = new SCRATCHObservableCombineLatest.Builder();
        // Decided once for each connection; programDetailStateDataValue stays null otherwise and
        // is read only under the same flag.
        final boolean isShowProgramDetails = programDetailObservable != null;

        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> channelStateDataValue =
                combineLatestBuilder.addObservable(channelObservable);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItem>> scheduleStateDataValue =
                combineLatestBuilder.addObservable(scheduleObservable);
        // The program detail is added third, so combining waits for it only when it is present.
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailStateDataValue =
                isShowProgramDetails ? combineLatestBuilder.addObservable(programDetailObservable) : null;

        SCRATCHObservableImpl<Object[]> combineLatestCombine;
        combineLatestCombine = combineLatestBuilder.build();
        // Holds a reference to the combined observable in the subscription manager, so it stays
        // alive for as long as this connection does.
        subscriptionManager.add(new SCRATCHObjectReference<>(combineLatestCombine));

        combineLatestCombine.subscribe(new SCRATCHBaseObservableCallback<Object[]>(subscriptionManager)
        {
            @Override
            protected void onEvent(Object[] states)
            {
                SCRATCHStateData<EpgChannel> channelStateData;
                SCRATCHStateData<EpgScheduleItem> scheduleStateData;
                SCRATCHStateData<ProgramDetail> programDetailStateData = null;

                // Each TypedValue reads its own slot from the combined array, which keeps the
                // lookups independent of the order in which inputs were added.
                channelStateData = channelStateDataValue.getFromArray(states);
                scheduleStateData = scheduleStateDataValue.getFromArray(states);
                if (isShowProgramDetails)
                {
                    programDetailStateData = programDetailStateDataValue.getFromArray(states);
                }


                // Sized for the usual two lines; the program-detail layout may add only one.
                final List<CellText> lines = new ArrayList<>(2);

                // Channel success is tested as neither pending nor in error, while the schedule
                // and the program detail use isSuccess.
                boolean channelIsSuccess = channelStateData.isPending() == false && channelStateData.hasErrors() == false;
                boolean scheduleIsSuccess = scheduleStateData.isSuccess();
                if (isShowProgramDetails)
                {
                    boolean programDetailIsSuccess = programDetailStateData.isSuccess();
                    // The call-sign prefix needs both a successful channel and
                    // displayChannelNumber, so the channel getters are never called on failed
                    // channel data.
                    addProgramDetailData(scheduleIsSuccess,
                                         channelIsSuccess && displayChannelNumber,
                                         channelStateData.getData(),
                                         scheduleStateData.getData(),
                                         programDetailIsSuccess,
                                         programDetailStateData.getData(),
                                         lines);
                }
                else
                {
                    // This layout always yields exactly two lines, a TITLE and then DETAILS, and
                    // puts empty text in place of failed data to keep positions fixed.
                    addChannelDataAsTitle(channelIsSuccess, channelStateData.getData(), lines);
                    addScheduleDataAsSubtitle(scheduleIsSuccess, scheduleStateData.getData(), lines);
                }

                // Each combined event goes to notifyEventIfChanged rather than an unconditional
                // notification.
                notifyEventIfChanged(lines);
            }

            private void addProgramDetailData(boolean scheduleIsSuccess,
                                              boolean showChannelNumber,
                                              EpgChannel channel,
                                              EpgScheduleItem schedule,
                                              boolean programDetailIsSuccess,
                                              ProgramDetail programDetail,
                                              List<CellText> lines)
            {
                // Example: schedule titled "News" with a successful program detail gives a TITLE
                // of "News" and a DETAILS line holding the formatted season and episode; a blank
                // title collapses this to one TITLE holding the episode text.
                if (scheduleIsSuccess)
                {

                    if (programDetailIsSuccess)
                    {
                        String formattedEpisode = formatEpisode(programDetail.getEpisodeTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
                        String formattedAccessibleDescriptionEpisode = formatEpisodeAccessibleDescription(programDetail.getEpisodeTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());

                        // The prefix is joined with a dot for display and a comma for the
                        // accessible text, each built from the matching channel formatter.
                        if (showChannelNumber)
                        {
                            formattedEpisode = StringUtils.joinStringsWithDotSeparator(Arrays.asList(new String[] { getChannelCallSignForDisplay(channel), formattedEpisode }));
                            formattedAccessibleDescriptionEpisode = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(new String[] { getChannelCallSignForDisplayAccessibleDescription(channel), formattedAccessibleDescriptionEpisode }));
                        }
                        // With a blank schedule title, the episode text (prefixed if requested) is
                        // promoted to the single TITLE line.
                        if (SCRATCHStringUtils.isBlank(schedule.getTitle()))
                        {
                            lines.add(new CellTextImpl(formattedEpisode, formattedAccessibleDescriptionEpisode, CellText.Style.TITLE, 2));
                        }
                        else
                        {
                            // This TITLE gets no separate accessible text, unlike the episode
                            // line.
                            lines.add(new CellTextImpl(schedule.getTitle(), CellText.Style.TITLE, 2));
                            lines.add(new CellTextImpl(formattedEpisode, formattedAccessibleDescriptionEpisode, CellText.Style.DETAILS, 1));
                        }
                    }
                    else
                    {
                        // Without program detail, only the schedule title is shown, as a single
                        // TITLE line.
                        String scheduleTitle = schedule.getTitle();
                        String scheduleAccessibleContentDescription = scheduleTitle;
                        if (showChannelNumber)
                        {
                            // The accessible text is built before scheduleTitle is overwritten, so
                            // it combines the raw title rather than the dot-joined display string.
                            scheduleAccessibleContentDescription = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(new String[] { getChannelCallSignForDisplayAccessibleDescription(channel), scheduleTitle }));
                            scheduleTitle = StringUtils.joinStringsWithDotSeparator(Arrays.asList(new String[] { getChannelCallSignForDisplay(channel), scheduleTitle }));
                        }

                        lines.add(new CellTextImpl(scheduleTitle, scheduleAccessibleContentDescription, CellText.Style.TITLE, 2));
                    }
                }
                else
                {
                    // Without a successful schedule there is still one TITLE line: the call sign
                    // when the prefix is on, otherwise empty text.
                    if (showChannelNumber)
                    {
                        lines.add(new CellTextImpl(getChannelCallSignForDisplay(channel), getChannelCallSignForDisplayAccessibleDescription(channel), CellText.Style.TITLE, 2));
                    }
                    else
                    {
                        lines.add(new CellTextImpl("", CellText.Style.TITLE, 2));
                    }
                }
            }

            private String formatEpisode(String episodeTitle, int seasonNumber, int episodeNumber)
            {
                // The season and episode numbers come before the title in the ProgramUtils
                // argument order.
                return ProgramUtils.formatSeriesEpisodeNumberShort(seasonNumber, episodeNumber, episodeTitle);
            }

            private String formatEpisodeAccessibleDescription(String episodeTitle, int seasonNumber, int episodeNumber)
            {
                return ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(seasonNumber, episodeNumber, episodeTitle);
            }

            private void addChannelDataAsTitle(boolean channelIsSuccess, EpgChannel channel, List<CellText> lines)
            {
                if (channelIsSuccess)
                {
                    // Display text uses the formatted display number and the accessible text uses
                    // the spoken number form; both are joined with the channel name.
                    lines.add(new CellTextImpl(getChannelNameForDisplay(channel), getChannelNameForDisplayAccessibleDescription(channel), CellText.Style.TITLE, 1));
                }
                else
                {
                    lines.add(new CellTextImpl("", CellText.Style.TITLE, 1));
                }
            }

            private void addScheduleDataAsSubtitle(boolean scheduleIsSuccess, EpgScheduleItem schedule, List<CellText> lines)
            {
                if (scheduleIsSuccess)
                {
                    // Schedule titles go on a DETAILS line here, whereas the program-detail layout
                    // puts them on a TITLE line.
                    lines.add(new CellTextImpl(schedule.getTitle(), CellText.Style.DETAILS, 2));
                }
                else
                {
                    lines.add(new CellTextImpl("", CellText.Style.DETAILS, 2));
                }
            }

            private String getChannelNameForDisplay(EpgChannel channel)
            {
                return StringUtils.joinStringsWithDotSeparator(Arrays.asList(new String[] { channel.getFormattedDisplayNumber(), channel.getName() }));
            }

            private String getChannelNameForDisplayAccessibleDescription(EpgChannel channel)
            {
                return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(new String[] { channel.getFormattedAccessibleDescriptionNumber(), channel.getName() }));
            }

            private String getChannelCallSignForDisplay(EpgChannel channel)
            {
                // The call-sign variants mirror the name variants but use getCallSign; the
                // program-detail layout calls them only after the channel state has succeeded.
                return StringUtils.joinStringsWithDotSeparator(Arrays.asList(new String[] { channel.getFormattedDisplayNumber(), channel.getCallSign() }));
            }

            private String getChannelCallSignForDisplayAccessibleDescription(EpgChannel channel)
            {
                return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(new String[] { channel.getFormattedAccessibleDescriptionNumber(), channel.getCallSign() }));
            }
        });
    }
}
