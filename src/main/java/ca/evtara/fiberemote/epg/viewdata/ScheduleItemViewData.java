/*
 * Defines the contract for a schedule cell in the EPG grid: program cell data, attach support and
 * an automation id, plus accessibility text, limit-aware duration, live view info and progress,
 * and mutable selected/obsolete flags. The nested wrapper builds such cells from a schedule item
 * and its channel.
 */
package ca.evtara.fiberemote.epg.viewdata;

import ca.evtara.fiberemote.core.automation.AutomationTestable;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemViewInfo;
import ca.evtara.fiberemote.core.epg.ProgramCell;
import ca.evtara.fiberemote.core.epg.decorator.EpgControllerDetailDecorator;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface ScheduleItemViewData extends ProgramCell, SCRATCHAttachable, AutomationTestable
{
    String getScheduleItemRelativeDateAccessible(KompatInstant now, DateFormatterAccessible dateFormatterAccessible);

    boolean isNoAiring();

    /**
     * True when the item runs past the instant this cell was built against.
     */
    boolean endsAfterScheduleLimit();

    SCRATCHObservable<EpgScheduleItemViewInfo> epgScheduleItemViewInfo();

    SCRATCHObservable<Double> progress();

    /**
     * Duration in minutes, capped so the cell does not reach beyond that limit instant.
     */
    int getChoppedDurationInMinutes();

    EpgControllerDetailDecorator decorator();

    EpgChannel getEpgChannel();

    EpgScheduleItem getEpgScheduleItem();

    boolean isObsolete();

    boolean isSelected();

    /**
     * Marks the cell as obsolete; the interface offers no matching call to clear it.
     */
    void setObsolete();

    void setSelected(boolean selected);

    interface ScheduleItemWrapper
    {
        /**
         * Turns a raw schedule item on a channel into a cell for display.
         */
        ScheduleItemViewData wrapScheduleItem(final EpgScheduleItem epgScheduleItem, final EpgChannel epgChannel);
    }
}
