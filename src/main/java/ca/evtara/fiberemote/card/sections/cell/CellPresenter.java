/*
 * Supplies the binding steps shared by cell view holders: text through a shared binder, a
 * recording-state icon at the end of a title, and artwork or channel logos loaded once a view is
 * about to draw. Image work is requested at the view's own size, delivered on the UI thread queue
 * and subscribed through the caller's subscription manager, so cancelling that manager drops
 * pending results. The presenter has no fields, so each holder can own its own instance.
 */
package ca.evtara.fiberemote.card.sections.cell;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.core.RecordingState;
import ca.evtara.fiberemote.core.card.ItemWithChannelLogo;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.evtara.fiberemote.view.ViewTreeObserverUtils;
import ca.evtara.fiberemote.view.meta.MetaViewBinder;
import ca.evtara.fiberemote.view.meta.MetaViewBinderTextViewKt;
import ca.virginmobile.tv.android.R;

import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue;

public class CellPresenter extends ViewPresenter
{

    public void bindCellText(TextView titleTextView, CellText cellText)
    {
        MetaViewBinderTextViewKt.bindCellText(MetaViewBinder.INSTANCE, titleTextView, cellText);
    }
    /**
     * RECORDING_EPISODE and RECORDED share one icon, RECORDING_SERIES gets another, and every
     * other state yields no icon.
     */
    public void bindCellRecordingStateText(TextView titleTextView, RecordingState recordingState)
    {
        Drawable recordingDrawable;

        switch (recordingState)
        {
            case RECORDING_EPISODE:
            case RECORDED:
                recordingDrawable = ContextCompat
                        .getDrawable(titleTextView.getContext(), R.drawable.ic_epg_replayability_recording);
                break;
            case RECORDING_SERIES:
                recordingDrawable = ContextCompat
                        .getDrawable(titleTextView.getContext(), R.drawable.ic_epg_replayability_recording_series);
                break;
            default:
                recordingDrawable = null;
                break;
        }

        // Passing null in the other slots, and for states without an icon, clears whatever icon a
        // recycled view showed before; the icon sits at the right edge at its intrinsic size.
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, recordingDrawable, null);
    }

    /**
     * Waits for the first pre-draw of the image view, then asks the cell for artwork sized to the
     * reported width and height and loads the resulting URL into the view with loading and error
     * placeholders taken from the artwork info.
     */
    public void bindArtwork(final SCRATCHSubscriptionManager localSubscriptionManager, final ImageView artwork, final Cell cell)
    {
        ViewTreeObserverUtils.addFirstPreDrawListener(artwork, (reqWidth, reqHeight) -> cell
                .artworkInfo(reqWidth, reqHeight, false)
                .observeOn((UiThreadDispatchQueue.newInstance()))
                .subscribe(localSubscriptionManager, artWorkInfo -> {
                    String artworkUrl = artWorkInfo.getArtworkUrl();
                    CoreResourceMapper.CardPlaceHolderProvider_Foreground placeHolderProvider
                            = new CoreResourceMapper.CardPlaceHolderProvider_Foreground(artWorkInfo);
                    int loadingResource = placeHolderProvider.provideLoadingImagePlaceHolderResource();
                    int failedResource = placeHolderProvider.provideLoadingImagePlaceHolderResource();
                    GoImageLoader.newInstance(artworkUrl, artwork, artwork.getContext())
                            .setPlaceholder(loadingResource)
                            .setError(failedResource)
                            .startLoading();
                }));
    }

    /**
     * Works like bindArtwork but for the channel logo, and also adjusts the title's line mode: a
     * null or empty logo URL hides the logo and lets the title wrap, while a present URL shows the
     * logo and limits the title to one line.
     */
    public void bindChannelArtwork(final SCRATCHSubscriptionManager localSubscriptionManager, final ArtworkView channelArtwork, final TextView titleTextView, final ItemWithChannelLogo itemWithArtwork)
    {
        ViewTreeObserverUtils.addFirstPreDrawListener(channelArtwork, (reqWidth, reqHeight) -> itemWithArtwork
                .channelLogoInfo(reqWidth, reqHeight)
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(localSubscriptionManager, artworkInfo -> {
                    String artworkUrl = artworkInfo.getArtworkUrl();
                    channelArtwork.setArtworkUrl(artworkUrl);

                    if (SCRATCHStringUtils.isNullOrEmpty(artworkUrl))
                    {
                        channelArtwork.setVisibility(View.GONE);
                        titleTextView.setSingleLine(false);
                    } else {
                        channelArtwork.setVisibility(View.VISIBLE);
                        if (SCRATCHStringUtils.isNotEmpty(artworkUrl))
                        {
                            titleTextView.setSingleLine();
                            titleTextView.setMaxLines(1);
                        }
                    }
                }));
    }

}
