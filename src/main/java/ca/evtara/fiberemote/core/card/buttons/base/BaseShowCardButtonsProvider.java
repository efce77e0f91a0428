/*
 * Declares the contract that turns the live state of a show card into an observable list of card
 * buttons. A caller passes one observable for each changing input: program detail, session
 * configuration, recording and rights state, playback state, the current and show times,
 * identifiers, EPG data, recording assets and asset actions. It also passes pay-per-view state and
 * a few fixed values, such as a logger and a debug flag. The contract keeps no state of its own.
 * The caller subscribes to the returned observable to receive button lists. Through the supplied
 * subscription manager, the caller can control how long the subscriptions made by an
 * implementation stay alive.
 */
package ca.evtara.fiberemote.core.card.buttons.base;

import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.card.ShowCard;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.logging.FirebaseLogger;
import ca.evtara.fiberemote.core.osp.usecases.OnScreenPurchaseOfferForChannelUseCase;
import ca.evtara.fiberemote.core.ppv.PpvData;
import ca.evtara.fiberemote.core.ppv.PpvItemState;
import ca.evtara.fiberemote.core.pvr.EpgScheduleItemRecordingState;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;
import java.util.Set;

/**
 * The interface has exactly one abstract method, so an implementation can be given as a lambda as
 * well as a class. The inputs wrapped in SCRATCHStateData are program detail, the EPG schedule
 * item, its channel, its recording state, the recording asset, the downloadable form of that
 * asset, and asset actions. The time inputs currentDate, showStartDate and showEndDate arrive as
 * separate KompatInstant streams. The identity inputs showTitle, channelNumber, channelId, showId
 * and assetId are separate streams as well.
 */
public interface BaseShowCardButtonsProvider {

    /**
     * Returns an observable list, so the button set can be re-emitted whenever any input
     * observable emits. Inputs wrapped in SCRATCHStateData carry state data rather than a bare
     * value. ppvItemState is a behavior subject rather than a plain observable, so an
     * implementation may push new states into it as well as read them. ppvData, debugEnabled
     * and the purchase offer use case are plain values fixed for the whole call.
     * subscriptionManager lets implementations register the subscriptions they create with a
     * manager the caller owns.
     */
    SCRATCHObservable<List<CardButtonEx>> buttonsFor(SCRATCHObservable<SCRATCHStateData<ProgramDetail>> programDetail,
                                                     SCRATCHObservable<SessionConfiguration> sessionConfiguration,
                                                     SCRATCHObservable<Set<RecordingState>> serverReportedRecordingState,
                                                     SCRATCHObservable<RightsOwner> contextRightsOwner,
                                                     SCRATCHObservable<ShowCard.PlayingState> playingState,
                                                     SCRATCHObservable<KompatInstant> currentDate,
                                                     SCRATCHObservable<KompatInstant> showStartDate,
                                                     SCRATCHObservable<KompatInstant> showEndDate,
                                                     SCRATCHObservable<ShowCard.Origin> origin,
                                                     SCRATCHObservable<String> showTitle,
                                                     SCRATCHObservable<Integer> channelNumber,
                                                     SCRATCHObservable<String> channelId,
                                                     SCRATCHObservable<String> showId,
                                                     SCRATCHObservable<String> assetId,
                                                     SCRATCHObservable<Long> duration,
                                                     SCRATCHObservable<ShowType> showType,
                                                     SCRATCHObservable<SCRATCHStateData<EpgScheduleItemRecordingState>> epgScheduleItemRecordingState,
                                                     SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> epgScheduleItem,
                                                     SCRATCHObservable<SCRATCHStateData<EpgChannel>> epgChannel,
                                                     SCRATCHObservable<SCRATCHStateData<RecordingAsset>> recordingAsset,
                                                     SCRATCHObservable<SCRATCHStateData<Downloadable<RecordingAsset>>> recordingDownloadable,
                                                     SCRATCHBehaviorSubject<PpvItemState> ppvItemState,
                                                     PpvData ppvData,
                                                     SCRATCHSubscriptionManager subscriptionManager,
                                                     FirebaseLogger firebaseLogger,
                                                     boolean debugEnabled,
                                                     SCRATCHObservable<String> debugInformation,
                                                     SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions,
                                                     SCRATCHObservable<Boolean> isAvailable,
                                                     OnScreenPurchaseOfferForChannelUseCase onScreenPurchaseOfferForChannelUseCase
    );
}
