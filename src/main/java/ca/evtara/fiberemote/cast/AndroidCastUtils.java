/*
 * Static conversions from the app's cast model types to Google Cast SDK types, plus a Play
 * services availability check. toMediaQueueItem is the entry point: it builds a MediaInfo from
 * content id, stream type, content type, custom data JSON and metadata, then wraps it in an
 * autoplaying queue item. toCastReceiverDevice copies four CastDevice fields into a
 * CastReceiverDevice.
 */
package ca.evtara.fiberemote.cast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import ca.evtara.fiberemote.core.watchon.cast.CastMediaImage;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomData;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoCustomDataMapper;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoStreamType;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaMetadata;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;
import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDeviceImpl;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AndroidCastUtils
{
    private static final String TAG = "AndroidCastUtils";

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status, such as services missing
     * or needing an update, counts as unavailable.
     */
    public static boolean areGooglePlayServicesAvailable(Context context)
    {
        int availability = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return availability == ConnectionResult.SUCCESS;
    }

    public static CastReceiverDevice toCastReceiverDevice(CastDevice castDevice)
    {
        return CastReceiverDeviceImpl.builder()
                .deviceId(castDevice.getDeviceId())
                .deviceVersion(castDevice.getDeviceVersion())
                .friendlyName(castDevice.getFriendlyName())
                .modelName(castDevice.getModelName())
                .build();
    }

    /**
     * Autoplay is set so the receiver starts the item as soon as the queue reaches it.
     */
    @SuppressLint("VisibleForTests")
    public static MediaQueueItem toMediaQueueItem(CastMediaInfo mediaInfo)
    {
        MediaInfo mediaInfoJava = toMediaInfo(mediaInfo);
        MediaQueueItem.Builder builder = new MediaQueueItem.Builder(mediaInfoJava);
        return builder.setAutoplay(true).build();
    }

    private static MediaInfo toMediaInfo(CastMediaInfo mediaInfo)
    {
        // The content id is the builder's required argument; every other field is set on top of
        // it.
        MediaInfo.Builder builder = new MediaInfo.Builder(mediaInfo.getContentId());
        builder.setStreamType(toStreamType(mediaInfo.getStreamType()));
        builder.setContentType(mediaInfo.getContentType());
        builder.setCustomData(toCustomData(mediaInfo.getCustomData()));
        builder.setMetadata(toMetadata(mediaInfo.getMetadata()));
        return builder.build();
    }

    /**
     * Each known constant maps to the SDK integer, and any other constant falls to
     * STREAM_TYPE_INVALID. A null argument throws NullPointerException at the switch.
     */
    private static int toStreamType(CastMediaInfoStreamType streamType)
    {
        int streamTypeInt;
        switch (streamType) {
            case NONE:
                streamTypeInt = MediaInfo.STREAM_TYPE_NONE;
                break;
            case BUFFERED:
                streamTypeInt = MediaInfo.STREAM_TYPE_BUFFERED;
                break;
            case LIVE:
                streamTypeInt = MediaInfo.STREAM_TYPE_LIVE;
                break;
            default:
                streamTypeInt = MediaInfo.STREAM_TYPE_INVALID;
        }

        return streamTypeInt;
    }

    /**
     * Serializes the custom data to a JSON string with the mapper, then parses it back into a
     * JSONObject. On a parse failure it logs and returns null, so the MediaInfo is still built,
     * just without custom data.
     */
    private static JSONObject toCustomData(CastMediaInfoCustomData customData) {
        try {
            CastMediaInfoCustomDataMapper mediaInfoCustomDataMapper = new CastMediaInfoCustomDataMapper();
            String json = mediaInfoCustomDataMapper.objectToString(customData);
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "Exception while creating MediaInfo custom data JSON object", e);
            return null;
        }
    }

    /**
     * The metadata type is always generic. Title and subtitle are added only when non-null, and a
     * null image list is treated as empty, so images keep their source order.
     */
    private static MediaMetadata toMetadata(CastMediaMetadata mediaMetadata)
    {
        MediaMetadata gmsMediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        putMediaMetadataValue(gmsMediaMetadata, MediaMetadata.KEY_TITLE, mediaMetadata.getTitle());
        putMediaMetadataValue(gmsMediaMetadata, MediaMetadata.KEY_SUBTITLE, mediaMetadata.getSubtitle());

        for (CastMediaImage mediaImage : SCRATCHCollectionUtils.nullSafe(mediaMetadata.getImages()))
        {
            gmsMediaMetadata.addImage(toWebImage(mediaImage));
        }
        return gmsMediaMetadata;
    }

    private static void putMediaMetadataValue(MediaMetadata gmsMediaMetadata, String key, String value)
    {
        if (value != null)
        {
            gmsMediaMetadata.putString(key, value);
        }
    }

    private static WebImage toWebImage(CastMediaImage mediaImage)
    {
        return new WebImage(Uri.parse(mediaImage.getUrl()), mediaImage.getWidthInPixels(), mediaImage.getHeightInPixels());
    }
}
