/*
 * Creates the search operations for each kind of search, picking the concrete class and passing it
 * the inputs it needs. Schedule, people, series, program, person and VOD searches are web-service
 * operations built from queues, a request factory and a token resolver from the parent, plus a
 * base URL read from one of the public CoreString fields when the operation is created. The
 * channel search and both recording searches run instead on the EPG channel service and on search
 * indexes from the PVR service. The web-service searches also take the shared
 * session-configuration observable, and the VOD searches take a parental control service and a
 * preference flag. When serialized, the factory is replaced by the object passed to its
 * constructor.
 */
package ca.evtara.fiberemote.core.search.datasource;

import ca.evtara.fiberemote.core.adult.StoreType;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.operation.HttpOperationFactory;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.RecentRecordingStrategy;
import ca.evtara.fiberemote.core.search.SearchOperationFactory.AllSearchOperationFactory;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchAssetsByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchByProgramIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchBySeriesIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchPeopleByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchProgramsByChannelIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchScheduleByStringOperation;
import ca.evtara.fiberemote.core.search.operation.SearchSchedulesByPersonIdOperation;
import ca.evtara.fiberemote.core.search.operation.SearchSeriesByStringOperation;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.util.CoreString;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.List;

public class CompanionWsV3SearchOperationFactory extends HttpOperationFactory implements AllSearchOperationFactory
{

    /**
     * These base URLs are read through getValue() each time the matching create method runs, so
     * they must be assigned before that call; a later change affects only operations created
     * afterwards.
     */
    public CoreString searchScheduleByStringBaseUrl;
    public CoreString searchPeopleByStringBaseUrl;
    public CoreString searchVodAssetsByStringBaseUrl;
    public CoreString searchSchedulesByPersonIdBaseUrl;
    public CoreString searchVodAssetsByPersonIdBaseUrl;
    public CoreString searchVodAdultAssetsByPersonIdBaseUrl;
    public CoreString searchBySeriesIdBaseUrl;
    public CoreString searchByProgramIdBaseUrl;
    public CoreString searchSeriesOnChannelByStringBaseUrl;

    /**
     * Returned by writeReplace, so Java serialization writes this object in place of the factory.
     */
    private final SerializableStandIn<AllSearchOperationFactory> standIn;
    private final PvrService pvrService;
    private final DateProvider dateProvider;
    private final FilteredEpgChannelService epgChannelService;
    private final ProgramDetailService programDetailService;
    protected final HttpHeaderProvider httpHeaderProvider;
    private final RecentRecordingStrategy recentRecordingStrategy;
    /**
     * Shared by every web-service operation created here; the local channel and recording searches
     * do not take it.
     */
    private final SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable;
    /**
     * Read on each VOD creation for MOCK_TVOD_EST_TO_PRE_ORDER, so a change to that preference
     * reaches only operations created after it.
     */
    private final ApplicationPreferences applicationPreferences;

    /**
     * Only recentRecordingStrategy is validated here; the other arguments are stored as given.
     */
    public CompanionWsV3SearchOperationFactory(SerializableStandIn<AllSearchOperationFactory> standIn, PvrService pvrService, DateProvider dateProvider, FilteredEpgChannelService epgChannelService, ProgramDetailService programDetailService, HttpHeaderProvider httpHeaderProvider, RecentRecordingStrategy recentRecordingStrategy, SCRATCHObservable<SessionConfiguration> sessionConfigurationObservable, ApplicationPreferences applicationPreferences)
    {
        this.standIn = standIn;
        this.pvrService = pvrService;
        this.dateProvider = dateProvider;
        this.epgChannelService = epgChannelService;
        this.programDetailService = programDetailService;
        this.httpHeaderProvider = httpHeaderProvider;
        this.recentRecordingStrategy = Validate.notNull(recentRecordingStrategy);
        this.sessionConfigurationObservable = sessionConfigurationObservable;
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public SearchScheduleByStringOperation createSearchScheduleByStringOperation(final String key, final int page, final int pageSize, final boolean addExtraItemForPagination)
    {
        // The caller's key, paging values and pagination flag pass through unchanged.
        return new CompanionWsV3SearchScheduleByStringOperation(searchScheduleByStringBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, key, page, pageSize, addExtraItemForPagination, tokenResolver, sessionConfigurationObservable);
    }

    @Override
    public SearchBySeriesIdOperation createSearchBySeriesIdOperation(String seriesId)
    {
        // The series id comes first; the operation checks it with Validate.notNull, so a null id
        // fails as the operation is created.
        return new CompanionWsV3SearchBySeriesIdOperation(seriesId, searchBySeriesIdBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver, sessionConfigurationObservable);
    }

    @Override
    public SearchByProgramIdOperation createSearchByProgramIdOperation(String programId)
    {
        // Built exactly like the series-id search except for the id and its base URL field.
        return new CompanionWsV3SearchByProgramIdOperation(programId, searchByProgramIdBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver, sessionConfigurationObservable);
    }

    @Override
    public SearchPeopleByStringOperation createSearchPeopleByStringOperation(String searchString, int page, int pageSize)
    {
        // People search takes no pagination flag from callers: it is always created with true, in
        // the position where the schedule and series constructors receive
        // addExtraItemForPagination.
        return new CompanionWsV3SearchPeopleByStringOperation(searchPeopleByStringBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, searchString, page, pageSize, true, tokenResolver, sessionConfigurationObservable);
    }

    @Override
    public SearchSeriesByStringOperation createSearchSeriesOnChannelByStringOperation(final String key, final int page, final int pageSize, final boolean addExtraItemForPagination)
    {
        return new CompanionWsV3SearchSeriesOnChannelsByStringOperation(searchSeriesOnChannelByStringBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, headerProvider, key, page, pageSize, addExtraItemForPagination, tokenResolver, sessionConfigurationObservable);
    }

    @Override
    public SearchSchedulesByPersonIdOperation createSearchSchedulesByPersonIdOperation(String personId)
    {
        // The person id comes first and the base URL second, in the order this operation's
        // constructor expects.
        return new CompanionWsV3SearchSchedulesByPersonIdOperation(personId, searchSchedulesByPersonIdBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver, sessionConfigurationObservable);
    }

    @Override
    public SearchProgramsByChannelIdOperation createSearchProgramsByChannelIdOperation(String channelId)
    {
        // No HTTP inputs are used: this search works from the filtered EPG channel service, the
        // date provider and program details, so it needs no base URL or session configuration.
        return new DefaultSearchProgramsByChannelIdOperation(channelId, epgChannelService, operationQueue, dispatchQueue, dateProvider, programDetailService);
    }

    @Override
    public SearchAssetsByStringOperation createSearchVodAssetsByStringOperation(final String key, int page, int pageSize)
    {
        // The parental control service is looked up through the static
        // EnvironmentFactory.currentServiceFactory at creation, so the operation gets whichever
        // service factory is current then; the mock preference is read at the same moment.
        return new CompanionWsV3SearchVodAssetsByStringOperation(searchVodAssetsByStringBaseUrl.getValue(), networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, key, page, pageSize, tokenResolver, EnvironmentFactory.currentServiceFactory.provideParentalControlService(), sessionConfigurationObservable, applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER));
    }

    @Override
    public SearchAssetsByPersonIdOperation createSearchAssetsByPersonIdOperation(final String personId, StoreType storeType)
    {
        String basePath;
        // STANDARD reads searchVodAssetsByPersonIdBaseUrl and ADULT reads
        // searchVodAdultAssetsByPersonIdBaseUrl; any other constant throws
        // UnexpectedEnumValueException, and a null storeType throws NullPointerException when the
        // switch evaluates it.
        switch (storeType)
        {
            case STANDARD:
                basePath = searchVodAssetsByPersonIdBaseUrl.getValue();
                break;

            case ADULT:
                basePath = searchVodAdultAssetsByPersonIdBaseUrl.getValue();
                break;

            default:
                throw new UnexpectedEnumValueException(storeType);
        }

        // Here the chosen base URL comes before the person id, the reverse of the string search's
        // order, and the parental control service and preference are fetched at creation just as
        // in the string search.
        return new CompanionWsV3SearchVodAssetsByPersonIdOperation(basePath, personId, networkQueue, operationQueue, dispatchQueue, httpRequestFactory, httpHeaderProvider, tokenResolver, EnvironmentFactory.currentServiceFactory.provideParentalControlService(), sessionConfigurationObservable, applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.MOCK_TVOD_EST_TO_PRE_ORDER));
    }

    @Override
    public SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByStringOperation(String searchString)
    {
        // The by-string index is taken from pvrService when the operation is created, and that
        // index is handed to the operation.
        return new DefaultSearchRecordingsByStringOperation(searchString, operationQueue, dispatchQueue, pvrService.recordedProgramsSearchIndexByString(), programDetailService, recentRecordingStrategy);
    }

    @Override
    public SCRATCHOperation<List<ProgramSearchResultItem>> createSearchRecordingsByPvrSeriesIdOperation(String pvrSeriesId)
    {
        // Same construction as the string search, but with the index keyed by PVR series id.
        return new DefaultSearchRecordingsByPvrSeriesIdOperation(pvrSeriesId, operationQueue, dispatchQueue, pvrService.recordedProgramsSearchIndexByPvrSeriesId(), programDetailService, recentRecordingStrategy);
    }

    /**
     * Java serialization calls this while writing the factory and writes the returned standIn
     * instead, so none of the services held here are serialized.
     */
    protected Object writeReplace()
    {
        return standIn;
    }
}
