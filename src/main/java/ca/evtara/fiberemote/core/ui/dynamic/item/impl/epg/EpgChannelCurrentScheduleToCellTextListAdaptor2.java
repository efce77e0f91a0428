/*
 * Turns the latest channel, current schedule item and, optionally, program detail states into a
 * list of display cells, and rebuilds the list each time any input emits. connect combines the two
 * or three state streams with combine-latest. It unpacks each combined event with the typed keys
 * returned when each stream was added. It then builds either a program-detail layout of one or two
 * cells or a channel-title plus schedule-subtitle layout of exactly two cells. Each list is handed
 * to notifyEventIfChanged, and the formatting helpers inside the callback only read their
 * arguments.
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

/**
 * Converts an {@link EpgChannel} and its current {@link EpgScheduleItem}
 * into an ordered List of {@link CellText} objects for the current program title and description.
 */
public class EpgChannelCurrentScheduleToCellTextListAdaptor2 extends SCRATCHColdObservable<List<CellText>> {
    private final SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable;
    private final SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable;
    /**
     * May be null; a null stream makes connect use the channel-title plus schedule-subtitle layout
     * and leaves the program-detail key unset.
     */
    private final SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable;
    /**
     * Read only in the program-detail layout, where it gates prepending the channel number and
     * call sign; the channel-title layout shows the number and name whatever this flag holds.
     */
    private final boolean displayChannelNumber;

    /**
     * Only stores the streams; nothing is combined or subscribed until connect runs.
     */
    EpgChannelCurrentScheduleToCellTextListAdaptor2(SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable,
                                                   SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> scheduleObservable,
                                                   SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetailObservable,
                                                   boolean displayChannelNumber) {
        this.channelObservable = channelObservable;
        this.scheduleObservable = scheduleObservable;
        this.programDetailObservable = programDetailObservable;
        this.displayChannelNumber = displayChannelNumber;
    }

    @Override
    protected void connect(SCRATCHSubscriptionManager subscriptionManager) {
        SCRATCHObservableCombineLatest.Builder combineLatest = new SCRATCHObservableCombineLatest.Builder();
        // Decided per connection from whether a detail stream was supplied; onEvent tests the same
        // flag before reading the detail key, so the null key is never dereferenced.
        final boolean displayProgramDetail = programDetailObservable != null;
        // Each addObservable returns a typed key that onEvent later uses to pull that stream's
        // value out of the combined Object[].
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgChannel>> channelKey = combineLatest.addObservable(channelObservable);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<EpgScheduleItem>> scheduleKey = combineLatest.addObservable(scheduleObservable);
        final SCRATCHObservableCombineLatest.TypedValue<SCRATCHStateData<ProgramDetail>> programDetailKey = displayProgramDetail ? combineLatest.addObservable(programDetailObservable) : null;
        final SCRATCHObservableImpl<Object[]> observe = combineLatest.build();
        // Registers the combined observable with the subscription manager, which the callback
        // below is also given, so both belong to this connection.
        subscriptionManager.add(new SCRATCHObjectReference<SCRATCHObservable<Object[]>>(observe));
        observe.subscribe(new SCRATCHBaseObservableCallback<Object[]>(subscriptionManager) {
            @Override
            protected void onEvent(Object[] rawValues) {
                SCRATCHStateData<EpgChannel> channel = channelKey.getFromArray(rawValues);
                SCRATCHStateData<EpgScheduleItem> schedule = scheduleKey.getFromArray(rawValues);
                SCRATCHStateData<ProgramDetail> programDetail = displayProgramDetail ? programDetailKey.getFromArray(rawValues) : null;
                // Sized for the largest layout, which has two cells.
                List<CellText> cellTextList = new ArrayList<CellText>(2);

                // Channel availability means neither pending nor in error, a different test from
                // the isSuccess check used for schedule and detail.
                final boolean channelIsAvailable = !channel.isPending() && !channel.hasErrors();
                final boolean scheduleIsAvailable = schedule.isSuccess();

                if (displayProgramDetail) {
                    boolean programDetailIsAvailable = programDetail.isSuccess();
                    // The channel prefix is requested only when the channel is available and
                    // displayChannelNumber is set, so channel.getData() is only dereferenced in
                    // that case.
                    addProgramDetailData(scheduleIsAvailable, channelIsAvailable && displayChannelNumber, channel.getData(), schedule.getData(), programDetailIsAvailable, programDetail.getData(), cellTextList);
                } else {
                    // This branch always adds exactly two cells, channel title then schedule
                    // subtitle, each with empty text while its data is unavailable.
                    addChannelDataAsTitle(channelIsAvailable, channel.getData(), cellTextList);
                    addScheduleDataAsSubtitle(scheduleIsAvailable, schedule.getData(), cellTextList);
                }

                // Runs for every combined event, including ones where inputs are still loading;
                // such lists hold empty-text cells instead of being skipped.
                notifyEventIfChanged(cellTextList);
            }

            // Outcomes: with no successful schedule, one title cell holds the channel number and
            // call sign, or empty text. With a schedule but no detail, one title with 2. With
            // detail, a blank schedule title makes the episode label the sole title with 2.
            // Otherwise the schedule title is followed by a details cell, unless the episode label
            // is blank.
            private void addProgramDetailData(boolean scheduleIsAvailable, boolean addChannelData, EpgChannel channel, EpgScheduleItem schedule, boolean programDetailIsAvailable, ProgramDetail programDetail, List<CellText> cellTextList) {
                if (scheduleIsAvailable) {
                    if (programDetailIsAvailable) {
                        // Visual and spoken episode labels come from the same three detail fields
                        // through different formatters and are prefixed in parallel, so the two
                        // texts describe the same thing.
                        String episodeName = formatEpisode(programDetail.getEpisodeTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
                        String accessibleEpisodeLabel = formatEpisodeAccessibleDescription(programDetail.getEpisodeTitle(), programDetail.getSeasonNumber(), programDetail.getEpisodeNumber());
                        if (addChannelData) {
                            // The call-sign text is joined ahead of the episode label with the dot
                            // separator, and its accessible form ahead of the spoken label with
                            // the comma separator.
                            episodeName = StringUtils.joinStringsWithDotSeparator(Arrays.asList(getChannelCallSignForDisplay(channel), episodeName));
                            accessibleEpisodeLabel = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(getChannelCallSignForDisplayAccessibleDescription(channel), accessibleEpisodeLabel));
                        }
                        if (SCRATCHStringUtils.isBlank(schedule.getTitle())) {
                            // Use episode for title
                            cellTextList.add(new CellTextImpl(episodeName, accessibleEpisodeLabel, CellText.Style.TITLE, 2));
                        } else {
                            // Use schedule for title and episode for description
                            boolean displayDescription = SCRATCHStringUtils.isNotBlank(episodeName);
                            // The numeric argument is 2 when the title stands alone and 1 when a
                            // details cell follows, so title plus details carry 2, the same as a
                            // lone title.
                            cellTextList.add(new CellTextImpl(schedule.getTitle(), CellText.Style.TITLE, displayDescription ? 1 : 2));
                            if (displayDescription) {
                                cellTextList.add(new CellTextImpl(episodeName, accessibleEpisodeLabel, CellText.Style.DETAILS, 1));
                            }
                        }
                    } else {
                        String programName = schedule.getTitle();
                        // The spoken label starts as the plain schedule title; the prefixed form
                        // below reads the title again from the schedule, which equals programName
                        // before it is overwritten.
                        String accessibleProgramName = programName;
                        if (addChannelData) {
                            programName = StringUtils.joinStringsWithDotSeparator(Arrays.asList(getChannelCallSignForDisplay(channel), programName));
                            accessibleProgramName = StringUtils.joinStringsWithCommaSeparator(Arrays.asList(getChannelCallSignForDisplayAccessibleDescription(channel), schedule.getTitle()));
                        }
                        cellTextList.add(new CellTextImpl(programName, accessibleProgramName, CellText.Style.TITLE, 2));
                    }
                } else {
                    // With no successful schedule the title falls back to channel number and call
                    // sign, or to empty text, so this layout never yields an empty list.
                    if (addChannelData) {
                        cellTextList.add(new CellTextImpl(getChannelCallSignForDisplay(channel), getChannelCallSignForDisplayAccessibleDescription(channel), CellText.Style.TITLE, 1));
                    } else {
                        cellTextList.add(new CellTextImpl("", CellText.Style.TITLE, 1));
                    }
                }
            }

            // Reorders arguments for ProgramUtils, which takes season and episode first and the
            // title last.
            private String formatEpisode(String title, int season, int episodeNumber) {
                return ProgramUtils.formatSeriesEpisodeNumberShort(season, episodeNumber, title);
            }

            private String formatEpisodeAccessibleDescription(String title, int season, int episodeNumber) {
                return ProgramUtils.formatSeriesEpisodeNumberAccessibleDescription(season, episodeNumber, title);
            }

            // Unlike the detail layout, shows the channel name rather than the call sign and
            // ignores displayChannelNumber.
            private void addChannelDataAsTitle(boolean channelIsAvailable, EpgChannel channel, List<CellText> cellTextList) {
                if (channelIsAvailable) {
                    cellTextList.add(new CellTextImpl(getChannelNameForDisplay(channel), getChannelNameForDisplayAccessibleDescription(channel), CellText.Style.TITLE, 1));
                } else {
                    cellTextList.add(new CellTextImpl("", CellText.Style.TITLE, 1));
                }
            }

            // The subtitle is built with no separate accessible text, unlike the channel title.
            private void addScheduleDataAsSubtitle(boolean scheduleIsAvailable, EpgScheduleItem schedule, List<CellText> cellTextList) {
                if (scheduleIsAvailable) {
                    cellTextList.add(new CellTextImpl(schedule.getTitle(), CellText.Style.DETAILS, 1));
                } else {
                    cellTextList.add(new CellTextImpl("", CellText.Style.DETAILS, 1));
                }
            }

            // Joins the formatted display number and the channel name with the dot separator.
            private String getChannelNameForDisplay(EpgChannel channel) {
                String formattedDisplayNumber = channel.getFormattedDisplayNumber();
                String channelName = channel.getName();
                return StringUtils.joinStringsWithDotSeparator(Arrays.asList(formattedDisplayNumber, channelName));
            }

            // Spoken counterpart of getChannelNameForDisplay, using the accessible-description
            // number and the comma separator.
            private String getChannelNameForDisplayAccessibleDescription(EpgChannel channel) {
                String formattedAccessibleDescriptionNumber = channel.getFormattedAccessibleDescriptionNumber();
                String channelName = channel.getName();
                return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(formattedAccessibleDescriptionNumber, channelName));
            }

            // Same join as getChannelNameForDisplay with the call sign in place of the name; used
            // only by the program-detail layout.
            private String getChannelCallSignForDisplay(EpgChannel channel) {
                String formattedDisplayNumber = channel.getFormattedDisplayNumber();
                String channelCallSign = channel.getCallSign();
                return StringUtils.joinStringsWithDotSeparator(Arrays.asList(formattedDisplayNumber, channelCallSign));
            }

            // Spoken counterpart of getChannelCallSignForDisplay, using the accessible-description
            // number and the comma separator.
            private String getChannelCallSignForDisplayAccessibleDescription(EpgChannel channel) {
                String formattedAccessibleDescriptionNumber = channel.getFormattedAccessibleDescriptionNumber();
                String channelCallSign = channel.getCallSign();
                return StringUtils.joinStringsWithCommaSeparator(Arrays.asList(formattedAccessibleDescriptionNumber, channelCallSign));
            }
        });
    }
}
