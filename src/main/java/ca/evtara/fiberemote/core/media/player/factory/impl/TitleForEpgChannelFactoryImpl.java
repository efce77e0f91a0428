/*
 * Produces the title to show for a live channel from a stream of currently playing schedule items.
 * Each emission is switched to a new title stream. When the emission carries a schedule item, its
 * title is used, unwrapped from adult-field hiding if the parental session is unlocked. Otherwise
 * the title follows the channel service's current item for the channel id. Null titles become
 * empty strings.
 */
package ca.evtara.fiberemote.core.media.player.factory.impl;

import ca.evtara.fiberemote.core.epg.CurrentlyPlayingScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.epg.MergedEpgSchedule;
import ca.evtara.fiberemote.core.epg.ScheduleItemDecorator_HideAdultFields;
import ca.evtara.fiberemote.core.media.player.factory.TitleForEpgChannelFactory;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class TitleForEpgChannelFactoryImpl implements TitleForEpgChannelFactory
{
    private final FilteredEpgChannelService epgChannelService;

    public TitleForEpgChannelFactoryImpl(FilteredEpgChannelService epgChannelService)
    {
        this.epgChannelService = epgChannelService;
    }

    @Override
    public SCRATCHObservable<String> create(SCRATCHObservable<SCRATCHStateData<CurrentlyPlayingScheduleItem>> currentlyPlayingScheduleItemObservable,
                                            EpgChannel epgChannel,
                                            boolean parentalSessionHasBeenUnlocked)
    {
        // The unlock flag is captured when the stream is created, so a later unlock only takes
        // effect through a new call to create.
        return currentlyPlayingScheduleItemObservable.switchMap(new TitleForEpgChannelMapper(parentalSessionHasBeenUnlocked, epgChannelService, epgChannel));
    }

    private static class TitleForEpgChannelMapper implements SCRATCHFunction<SCRATCHStateData<CurrentlyPlayingScheduleItem>, SCRATCHObservable<String>>
    {
        private final boolean parentalSessionHasBeenUnlocked;
        private final FilteredEpgChannelService epgChannelService;

        private final EpgChannel epgChannel;

        public TitleForEpgChannelMapper(boolean parentalSessionHasBeenUnlocked, FilteredEpgChannelService epgChannelService, EpgChannel epgChannel)
        {
            this.parentalSessionHasBeenUnlocked = parentalSessionHasBeenUnlocked;
            this.epgChannelService = epgChannelService;

            this.epgChannel = epgChannel;
        }

        @Override
        public SCRATCHObservable<String> apply(SCRATCHStateData<CurrentlyPlayingScheduleItem> currentlyPlayingScheduleItemSCRATCHStateData)
        {
            CurrentlyPlayingScheduleItem currentlyPlayingScheduleItem = currentlyPlayingScheduleItemSCRATCHStateData.getData();
            // Only the presence of the data decides the branch; the success flag of the state is
            // not consulted here.
            if (currentlyPlayingScheduleItem != null && currentlyPlayingScheduleItem.epgScheduleItem() != null)
            {
                return getTitleRegardingParentalControls(currentlyPlayingScheduleItem.epgScheduleItem(), parentalSessionHasBeenUnlocked);
            }
            else
            {
                // Fallback stream keyed by the channel id; distinctUntilChanged suppresses
                // repeated equal items so the same title is not mapped twice in a row.
                return epgChannelService.currentlyPlayingScheduleItemForChannelId(epgChannel.getId()).distinctUntilChanged().map(new TitleMapper());
            }
        }

        /**
         * Maps the channel service's current item to its title, giving an empty string when the
         * state holds no item.
         */
        private static class TitleMapper implements SCRATCHFunction<SCRATCHStateData<EpgScheduleItem>, String>
        {
            @Override
            public String apply(SCRATCHStateData<EpgScheduleItem> value)
            {
                // Stays empty when the state carries no schedule item, so subscribers never
                // receive null.
                String returnValue = "";
                if (value.getData() != null)
                {
                    returnValue = SCRATCHStringUtils.defaultString(value.getData().getTitle());
                }
                return returnValue;
            }
        }
    }

    /**
     * With the session locked, getTitle of the item as given is used, decorator included. When
     * unlocked, a merged schedule is first replaced by its master item so the decorator check sees
     * the underlying item, and only a decorated item yields its undecorated title.
     */
    private static SCRATCHObservable<String> getTitleRegardingParentalControls(EpgScheduleItem epgScheduleItem,
                                                                               boolean parentalSessionHasBeenUnlocked)
    {
        if (parentalSessionHasBeenUnlocked)
        {
            if (epgScheduleItem instanceof MergedEpgSchedule)
            {
                epgScheduleItem = ((MergedEpgSchedule) epgScheduleItem).getMasterEpgScheduleItem();
            }
            if (epgScheduleItem instanceof ScheduleItemDecorator_HideAdultFields)
            {
                return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(((ScheduleItemDecorator_HideAdultFields) epgScheduleItem).getUndecoratedTitle()));
            }
        }
        return SCRATCHObservables.just(SCRATCHStringUtils.defaultString(epgScheduleItem.getTitle()));
    }
}
