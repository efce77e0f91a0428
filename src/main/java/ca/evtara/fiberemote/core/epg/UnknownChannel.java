/*
 * Stands in as an EpgChannel for a channel id that keeps no other data. Each text getter returns
 * "" or null, each flag false, and each enum an UNKNOWN-style value, so isValid, isRecordable,
 * isSubscribed and getRights all deny. Asking for a schedule yields an immediate error state
 * rather than data, and setPairedChannel throws.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.epg.ChannelCallToAction;
import ca.evtara.fiberemote.ticore.epg.ChannelType;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.rights.RightsRegulated;
import ca.evtara.fiberemote.ticore.rights.RightsUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class UnknownChannel implements EpgChannel
{

   /**
    * The only state. getId and getServiceAccessId both return it, and the schedule error message
    * quotes it.
    */
   private final String channelId;

   public UnknownChannel(String channelId)
   {
      this.channelId = channelId;
   }

   @Override
   public SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> createANewFetchEpgScheduleItemObservable(KompatInstant date, int numberOfDays)
   {
      // Emits one error state with code 0 and null data, ignoring date and numberOfDays; id "42"
      // gives the message "Channel not found: 42".
      return SCRATCHObservables.just(SCRATCHStateData.<List<EpgScheduleItem>>createWithError(new SCRATCHError(0, "Channel not found: " + channelId), null));
   }

   @Override
   public SCRATCHObservable<String> accessibleDescription()
   {
      // getName is always "", so this emits an empty string too.
      return SCRATCHObservables.just(getName());
   }

   @Override
   public SCRATCHObservable<String> accessibleValue()
   {
      return SCRATCHObservables.justEmptyString();
   }

   @Override
   public String getFormattedDisplayNumber()
   {
      // Fills the mask with the empty display number, so the text is whatever the mask yields for
      // "".
      return CoreLocalizedStrings.CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
   }

   @Override
   public String getFormattedAccessibleDescriptionName()
   {
      // These two accessibility strings are likewise masks filled with an empty name or number.
      return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CONTENT_ITEM_SOURCE_DESCRIPTION_MASK.getFormatted(getName());
   }

   @Override
   public String getFormattedAccessibleDescriptionNumber()
   {
      return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CHANNEL_NUMBER_MASK.getFormatted(getDisplayNumber());
   }

   @Override
   public Set<String> getLanguages()
   {
      return Collections.emptySet();
   }

   @Override
   public EpgChannelFormat getFormat()
   {
      return EpgChannelFormat.UNKNOWN;
   }

   @Override
   public Set<String> getGenres()
   {
      return Collections.emptySet();
   }

   @Override
   public String getChannelIdForAnalytics()
   {
      // This analytics id is null, while most other text getters return "", so callers meet both
      // forms.
      return null;
   }

   @Override
   public List<Artwork> getArtworks()
   {
      return Collections.emptyList();
   }

   @Override
   public boolean allowsLookback()
   {
      return false;
   }

   @Override
   public PlayableType getPlayableType()
   {
      // Playable type LIVE and session type CHANNEL match a regular channel, even though isValid
      // is false.
      return PlayableType.LIVE;
   }

   @Override
   public PlaybackSessionType getPlaybackSessionType()
   {
      return PlaybackSessionType.CHANNEL;
   }

   @Override
   public ProductTypeForAnalytics getProductTypeForAnalytics()
   {
      return ProductTypeForAnalytics.UNKNOWN;
   }

   @Override
   public String getProviderNameForAnalytics()
   {
      return null;
   }

   @Override
   public Resolution getResolution()
   {
      return Resolution.UNKNOWN;
   }

   @Override
   public ChannelType getType()
   {
      return ChannelType.NONE;
   }

   @Override
   public EpgChannel getPairedChannel()
   {
      return null;
   }

   @Override
   public void setPairedChannel(EpgChannel pairedChannel)
   {
      // Pairing is unsupported; any call throws RuntimeException, while getPairedChannel returns
      // null and getPairedChannelId returns "".
      throw new RuntimeException("Not implemented");
   }

   @Override
   public boolean isValid()
   {
      // Returning false here is what marks this as a placeholder rather than a real channel.
      return false;
   }

   @Override
   public String getId()
   {
      return channelId;
   }

   @Override
   public TvService getTvService()
   {
      return TvService.UNKNOWN;
   }

   @Override
   public String getProviderId()
   {
      return "";
   }

   @Override
   public RightsRegulated getRights()
   {
      // Rights are fixed at NO_ACCESS, so rights checks refuse this channel.
      return RightsUtils.NO_ACCESS;
   }

   @Override
   public String getChannelMap()
   {
      return "";
   }

   @Override
   public String getProgrammingId()
   {
      return null;
   }

   @Override
   public String getSubProviderId()
   {
      return "";
   }

   @Override
   public String getTargetRoute()
   {
      return "";
   }

   @Override
   public String getDisplayNumber()
   {
      return "";
   }

   @Override
   public String getAssetId()
   {
      return "";
   }

   @Override
   public String getAssetName()
   {
      return "";
   }

   @Override
   public int getChannelNumber()
   {
      // 0 serves as the channel number because there is none.
      return 0;
   }

   @Override
   public String getServiceAccessId()
   {
      // The service access id reuses the channel id instead of "".
      return channelId;
   }

   @Override
   public String getPvrChannelId()
   {
      return "";
   }

   @Override
   public boolean isRecordable()
   {
      return false;
   }

   @Override
   public SupplierId getSupplierId()
   {
      // The supplier id is null, unlike the empty strings returned for the other ids.
      return null;
   }

   @Override
   public String getCallSign()
   {
      return "";
   }

   @Override
   public String getName()
   {
      return "";
   }

   @Override
   public String getCountry()
   {
      return "";
   }

   @Override
   public String getProviderName()
   {
      return "";
   }

   @Override
   public boolean isPremium()
   {
      return false;
   }

   @Override
   public boolean isSubscribed()
   {
      return false;
   }

   @Override
   public boolean isSubscribedForTvService(TvService tvService)
   {
      return false;
   }

   @Override
   public SCRATCHOptional<String> getExternalAppIdForTvService(TvService tvService)
   {
      return SCRATCHOptional.empty();
   }

   @Override
   public EpgChannelNetwork getNetwork()
   {
      // The network is null rather than an empty value.
      return null;
   }

   @Override
   public String getPairedChannelId()
   {
      return "";
   }

   @Override
   public ChannelCallToAction getCallToAction()
   {
      return ChannelCallToAction.UNKNOWN;
   }
}
