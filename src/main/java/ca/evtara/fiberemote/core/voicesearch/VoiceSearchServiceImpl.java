/*
 * Sends voice search queries to a connector and returns only the results the device can use. At
 * call time, search reads the auth token, the active TV account id and the device UDID from their
 * services, and any of them may be null. It then starts the connector operation and maps a failed
 * operation to an empty list. Each result list is paired with the live all-channels data, and
 * channel results are dropped when the channel is unknown or not playable here. Java serialization
 * writes the standIn object in place of this service.
 */
package ca.evtara.fiberemote.core.voicesearch;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.authentication.AuthenticationSession;
import ca.evtara.fiberemote.core.authentication.MergedTvAccount;
import ca.evtara.fiberemote.core.device.DeviceEnrollment;
import ca.evtara.fiberemote.core.device.DeviceEnrollmentService;
import ca.evtara.fiberemote.core.epg.EpgAllChannelsData;
import ca.evtara.fiberemote.core.epg.EpgChannelFinder;
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.voicesearch.connector.VoiceSearchConnector;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableUtil;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilter;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.util.Collections;
import java.util.List;

public class VoiceSearchServiceImpl implements VoiceSearchService
{
    /**
     * Yields null unless the session state reports success and carries a session; otherwise it
     * returns that session's token.
     */
    private final SCRATCHFunction<SCRATCHStateData<AuthenticationSession>, String>           asCToken     = new SCRATCHFunction<SCRATCHStateData<AuthenticationSession>, String>() {

                                                                                                              @Override
                                                                                                              public String apply(SCRATCHStateData<AuthenticationSession> input)
                                                                                                              {
                                                                                                                  final AuthenticationSession authenticationSession = input.getData();
                                                                                                                  String cToken = null;
                                                                                                                  if (input.isSuccess() && authenticationSession != null)
                                                                                                                  {
                                                                                                                      cToken = authenticationSession.getCToken();
                                                                                                                  }
                                                                                                                  return cToken;
                                                                                                              }
                                                                                                          };
    /**
     * This function and the two below it form the chain in getTvAccountId: active account info,
     * then the merged account, then its master account, then the account id.
     */
    private final SCRATCHFunction<MergedTvAccount, TvAccount>                                asTvAccount  = new SCRATCHFunction<MergedTvAccount, TvAccount>() {

                                                                                                              @Override
                                                                                                              public TvAccount apply(MergedTvAccount t)
                                                                                                              {
                                                                                                                  return t.getMasterTvAccount();
                                                                                                              }
                                                                                                          };
    private final SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo, MergedTvAccount> asActiveAccount          = new SCRATCHFunction<AuthenticationService.ActiveTvAccountInfo, MergedTvAccount>() {

                                                                                                              @Override
                                                                                                              public MergedTvAccount apply(AuthenticationService.ActiveTvAccountInfo t)
                                                                                                              {
                                                                                                                  return t.getActiveTvAccount();
                                                                                                              }
                                                                                                          };
    private final SCRATCHFunction<TvAccount, String>                                         asAccountId  = new SCRATCHFunction<TvAccount, String>() {

                                                                                                              @Override
                                                                                                              public String apply(TvAccount t)
                                                                                                              {
                                                                                                                  return t.getTvAccountId();
                                                                                                              }
                                                                                                          };

    /**
     * Returned by writeReplace, so a serialized stream holds this object and never this service's
     * connector or service references.
     */
    private final SerializableStandIn<VoiceSearchService>                                   standIn;
    private final VoiceSearchConnector                                                       voiceSearchConnector;
    private final AuthenticationService                                                      authenticationService;
    private final DeviceEnrollmentService                                                    deviceEnrollmentService;
    private final FilteredEpgChannelService                                                  channelService;
    private final EpgChannelFinder                                                           epgChannelFinder;

    public VoiceSearchServiceImpl(SerializableStandIn<VoiceSearchService> standIn,
                                  VoiceSearchConnector voiceSearchConnector,
                                  AuthenticationService authenticationService,
                                  DeviceEnrollmentService deviceEnrollmentService,
                                  FilteredEpgChannelService channelService,
                                  EpgChannelFinder epgChannelFinder)
    {
        this.standIn = standIn;
        this.voiceSearchConnector = voiceSearchConnector;
        this.authenticationService = authenticationService;
        this.deviceEnrollmentService = deviceEnrollmentService;
        this.channelService = channelService;
        this.epgChannelFinder = epgChannelFinder;
    }

    /**
     * Each call starts a new connector operation, so repeated queries run independently. The
     * returned observable emits again whenever the channel list changes, re-filtering the last
     * result list against the new data.
     */
    @Override
    public SCRATCHObservable<List<VoiceSearchResultDetailed>> search(String query)
    {
        // The credentials are sampled once here. If the session or enrollment becomes available
        // later, this query does not pick it up and still sends null.
        String cToken = getCToken();
        String tvAccountId = getTvAccountId();
        String deviceUdid = getUdid();
        // The language comes from the current locale as a two-letter ISO 639-1 code, for example
        // "fr" for French.
        String languageCode = LocaleService.Current.LOCALE.getLanguage().getCodeIso639_1();

        SCRATCHOperation<List<VoiceSearchResultDetailed>> operation = voiceSearchConnector.search(query, languageCode, cToken, tvAccountId, deviceUdid);

        // A failed operation maps to an empty list, so errors reach callers as "no results" and
        // not as a failure.
        SCRATCHObservable<List<VoiceSearchResultDetailed>> observable = operation
                .didFinishEvent()
                .map(Mappers.<List<VoiceSearchResultDetailed>>operationSuccessValueOrDefault(Collections.<VoiceSearchResultDetailed>emptyList()));

        // The finish event is mapped before start() is called, so the derivation exists before the
        // operation can complete.
        operation.start();

        // switchMap drops the channel subscription for an earlier result list when a newer list
        // arrives, so only the latest results are filtered.
        return observable.switchMap(new SCRATCHFunction<List<VoiceSearchResultDetailed>, SCRATCHObservable<List<VoiceSearchResultDetailed>>>() {
            @Override
            public SCRATCHObservable<List<VoiceSearchResultDetailed>> apply(List<VoiceSearchResultDetailed> originalResults)
            {
                return getValidResults(originalResults);
            }
        });
    }

    /**
     * Subscribes to channel list updates and skips any update whose channel list is still pending.
     * Each remaining update is turned into a freshly filtered copy of originalResults by a new
     * VoiceSearchValidResultsFilter.
     */
    private SCRATCHObservable<List<VoiceSearchResultDetailed>> getValidResults(List<VoiceSearchResultDetailed> originalResults)
    {
        return channelService.onAllChannelListUpdated().filter(new SCRATCHFilter<EpgAllChannelsData>() {
                    @Override
                    public boolean passesFilter(EpgAllChannelsData value)
                    {
                        return !value.getAllChannels().isPending();
                    }
                })
                             .map(new VoiceSearchValidResultsFilter(originalResults, epgChannelFinder));

    }

    private String getCToken()
    {
        // Reads the value the session observable holds now; a missing session or a non-successful
        // state ends as null.
        return SCRATCHOptional.ofNullable(SCRATCHObservableUtil.captureInnerValueOrNull(this.authenticationService.currentAuthenticationSession()))
                              .map(asCToken)
                              .orElse(null);
    }

    private String getTvAccountId()
    {
        // If no active account info is held yet, the optional is empty and the method returns
        // null.
        return SCRATCHOptional.ofNullable(SCRATCHObservableUtil.captureInnerValueOrNull(this.authenticationService.currentActiveTvAccountInfo()))
                              .map(asActiveAccount)
                              .map(asTvAccount)
                              .map(asAccountId)
                              .orElse(null);
    }

    private String getUdid()
    {
        SCRATCHStateData<DeviceEnrollment> stateData = SCRATCHObservableUtil.captureInnerValueOrNull(this.deviceEnrollmentService.deviceEnrollment());

        // Data is read only after a successful state, so an enrollment that is loading or has
        // failed gives a null UDID.
        if (stateData == null || !stateData.isSuccess())
        {
            return null;
        }
        return stateData.getData().udid();
    }

    /**
     * Java serialization calls this hook and serializes the returned object in place of this
     * instance.
     */
    protected Object writeReplace()
    {
        return standIn;
    }
}
