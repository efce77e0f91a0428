/*
 * Cast image picker that keeps the framework's default choice for one image type only. For every
 * other type, or when there is no default, it returns a shared 1x1 placeholder, and it logs each
 * request at verbose level.
 */
package ca.evtara.fiberemote.cast;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;

import java.util.Locale;

class CastImagePicker extends ImagePicker {
    private static final String TAG = "CastImagePicker";

    private static final Uri BLANK_IMAGE_URL = Uri.parse("https://images.example/artwork/blank/1x1.png");
    /**
     * Created once and returned for every suppressed or missing image, so repeated picks share a
     * single instance.
     */
    private static final WebImage BLANK_IMAGE = new WebImage(BLANK_IMAGE_URL, 1, 1);

    @Override
    public WebImage onPickImage(@Nullable MediaMetadata mediaMetadata, @NonNull final ImageHints imageHints) {
        // The default pick is computed even for suppressed types, so the verbose log shows what
        // would have been chosen.
        WebImage defaultWebImage = super.onPickImage(mediaMetadata, imageHints);

        Log.v(TAG, String.format(Locale.getDefault(), "imageHints: (%dx%d, %s)\nmediaMetadata: %s\nwebImage: %s",
                imageHints.getWidthInPixels(), imageHints.getHeightInPixels(), imageHints.getType(),
                mediaMetadata != null ? mediaMetadata.toString() : "[NONE]", defaultWebImage != null ? defaultWebImage.toString() : "[NONE]"));

        if (!shouldSuppressImage(imageHints.getType()) && defaultWebImage != null) {
            return defaultWebImage;
        }

        // suppressed or missing images are replaced by a blank image
        return BLANK_IMAGE;
    }

    // only images of type 1 are kept, every other type is suppressed
    private boolean shouldSuppressImage(int imageType) {
        return imageType != 1;
    }
}
