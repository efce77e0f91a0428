/*
 * Declares the version 3 program guide calls: guide info, channel lists, paged schedules, single
 * programs, and the schedules of a program or a series root. Where a call takes a supplier, TV
 * service and channel map, it is scoped by them. Most calls return a SCRATCHOperation.
 * getProgramSchedules, getProgramAsPromise and seriesProgramSchedules return a SCRATCHPromise
 * instead, so callers can pick the form that fits their async chain.
 */
package ca.evtara.fiberemote.core.fonse.ws.connector.v3;

import ca.evtara.fiberemote.core.epg.model.LiveLocalizedProgramSchedules;
import ca.evtara.fiberemote.core.epg.model.LiveProgramSchedules;
import ca.evtara.fiberemote.core.epg.model.ProgramSchedule;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgInfo;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Channel;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Program;
import ca.evtara.fiberemote.core.fonse.ws.model.epg.EpgV3Schedule;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public interface EpgV3Connector {

    SCRATCHOperation<EpgInfo> getInfo();

    /**
     * The channel map id is an int here, while the schedule and program calls take it as a String.
     */
    SCRATCHOperation<List<EpgV3Channel>> getChannels(String supplier,
                                                     String tvService,
                                                     int channelMapId);

    /**
     * Start and end dates are passed as strings holding milliseconds, and page selects one slice
     * of the schedule results for that window.
     */
    SCRATCHOperation<List<EpgV3Schedule>> getSchedules(String supplier,
                                                       String tvServiceId,
                                                       String channelMapId,
                                                       String startDateInMilliseconds,
                                                       String endDateInMilliseconds,
                                                       int page);

    SCRATCHOperation<ProgramSchedule> getProgramSchedule(String supplier,
                                                         String tvServiceId,
                                                         String channelMapId,
                                                         String programId);

    /**
     * Takes the same arguments as getProgramSchedule but returns localized live schedules as a
     * promise rather than one schedule as an operation.
     */
    SCRATCHPromise<LiveLocalizedProgramSchedules> getProgramSchedules(String supplier,
                                                                      String tvServiceId,
                                                                      String channelMapId,
                                                                      String programId);

    SCRATCHOperation<EpgV3Program> getProgram(String programId);

    /**
     * Same program lookup as getProgram, returned as a promise instead of an operation.
     */
    SCRATCHPromise<EpgV3Program> getProgramAsPromise(String programId);

    /**
     * Looks up schedules by series root id rather than by program id, within the given supplier,
     * TV service and channel map.
     */
    SCRATCHPromise<LiveProgramSchedules> seriesProgramSchedules(String supplier,
                                                                String tvServiceId,
                                                                String channelMapId,
                                                                String seriesRootId);
}
