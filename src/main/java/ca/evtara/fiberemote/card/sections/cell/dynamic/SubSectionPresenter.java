/*
 * Shared helpers that push dynamic card subsection data into Android views: icons, numbers,
 * artwork and lists of child views. Icon helpers map a model value to a drawable resource through
 * CoreResourceMapper, treating id 0 as no icon. bindArtwork picks between a no-data placeholder
 * and a URL load, and configures the load per artwork type. The list helpers empty their container
 * before adding one child per entry, so calling them again replaces the old children instead of
 * appending.
 */
package ca.evtara.fiberemote.card.sections.cell.dynamic;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.evtara.fiberemote.card.sections.cell.ViewPresenter;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesIcon;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

import com.dralanor.coffeeshop.crema.view.ViewHelper;
import com.dralanor.imageloader.GoImageLoader;
import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.List;
import java.util.Locale;

public class SubSectionPresenter extends ViewPresenter {

    /**
     * A mapped id of 0 is not a valid resource, so the image is cleared instead of loaded; this
     * also removes an icon left over from an earlier bind.
     */
    void bindAvailabilityStatusIcon(ImageView imageView, AvailabilityStatus availabilityStatus) {
        int availabilityStatusIconId = CoreResourceMapper.getResourceForAvailabilityStatus(availabilityStatus);
        if (availabilityStatusIconId == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), availabilityStatusIconId));
        }
    }

    /**
     * Same 0 check as the availability icon, so an unmapped rating leaves the view empty.
     */
    void bindRottenTomatoesIcon(ImageView imageView, RottenTomatoesIcon icon) {
        int resid = CoreResourceMapper.getResourceForRottenTomatoesIcon(icon);
        if (resid == 0) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), resid));
        }
    }

    void bindInteger(TextView textView, int integer) {
        // Formats the first argument as a plain decimal with a fixed locale so the text does not
        // depend on device settings, for example 42 becomes "42".
        textView.setText(String.format(Locale.CANADA, "%1$d", integer));
    }

    /**
     * The placeholder text is set alongside the URL, so the view has something to show if the
     * provider artwork URL is empty or fails to load.
     */
    void bindChannelArtwork(ArtworkView artworkView, DynamicCardSubSectionItem item, int width, int height) {
        String url = item.getProviderArtworkInfoForSize(width, height).getArtworkUrl();
        artworkView.setPlaceHolderText(item.getProviderArtworkPlaceholder());
        artworkView.setArtworkUrl(url);
    }

    void bindArtwork(ImageView mediaArtworkImageView, DynamicCardSubSectionItem item, int width, int height) {
        DynamicCardSubSectionItem.ArtworkType artworkType = item.getArtworkType();
        // Artwork is requested for the exact width and height the caller will display.
        ArtworkInfo artworkInfo = item.getArtworkInfoForSize(width, height);

        final String artworkUrl = artworkInfo.getArtworkUrl();
        CoreResourceMapper.CardPlaceHolderProvider_Foreground placeholderProvider = new CoreResourceMapper.CardPlaceHolderProvider_Foreground(artworkInfo);
        // With no usable URL, the no-data placeholder resource is loaded directly, and the
        // type-specific setup below is skipped.
        if (SCRATCHStringUtils.isNullOrEmpty(artworkUrl)) {
            GoImageLoader.newInstance(placeholderProvider.provideNoDataImagePlaceHolderResource(), mediaArtworkImageView, mediaArtworkImageView.getContext())
                         .loadAsBitmap();
        } else {
            final GoImageLoader imageLoader = GoImageLoader.newInstance(artworkUrl, mediaArtworkImageView, mediaArtworkImageView.getContext());

            switch (artworkType) {
                // Logos get a provider placeholder background and 8 dp of padding on every side,
                // converted to pixels for the device density; no loading or error image is set for
                // them.
                case LOGO:
                    mediaArtworkImageView.setBackgroundResource(R.drawable.ic_placeholder_vod_provider);
                    int padding = ViewHelper.dpToPixels(8);
                    mediaArtworkImageView.setPadding(padding, padding, padding, padding);
                    break;
                case POSTER:
                // Posters and program images show the loading placeholder while fetching and fall
                // back to the no-data image on error; other artwork types get no extra setup.
                case PROGRAM:
                    imageLoader.setPlaceholder(placeholderProvider.provideLoadingImagePlaceHolderResource());
                    imageLoader.setError(placeholderProvider.provideNoDataImagePlaceHolderResource());
                    break;
            }

            // Loading starts only after the type-specific options are in place.
            imageLoader.startLoading();
        }
    }

    void bindStateMarker(ViewGroup flagContainer, List<DynamicCardSubSectionItem.StateIcon> stateIcons) {
        // Clearing first makes rebinding idempotent, so icons from the previous item do not
        // accumulate.
        flagContainer.removeAllViews();
        for (DynamicCardSubSectionItem.StateIcon icon : SCRATCHCollectionUtils.nullSafe(stateIcons)) {
            // Each icon becomes its own ImageView, added in list order.
            @DrawableRes int drawableResourceId = CoreResourceMapper.getResourceForDynamicCardSubSectionItemStateIcon(icon);
            ImageView imageView = new ImageView(flagContainer.getContext());
            imageView.setImageResource(drawableResourceId);
            flagContainer.addView(imageView);
        }
    }

    void bindSubtitles(ViewGroup container, List<String> subtitles) {
        // Old subtitle views are removed first; entries flagged by isNullOrEmpty are skipped, so
        // they add no blank lines.
        container.removeAllViews();
        for (String subtitle : SCRATCHCollectionUtils.nullSafe(subtitles)) {
            if (!SCRATCHStringUtils.isNullOrEmpty(subtitle)) {
                TextView textView = new TextView(container.getContext());
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textView.setSingleLine();
                textView.setText(subtitle);
                // Single-line marquee text at 13 dp, set in code because these views are created
                // without a layout.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                container.addView(textView);
            }
        }
    }
}
