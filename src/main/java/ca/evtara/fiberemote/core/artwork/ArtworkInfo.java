/*
 * Describes an image by its URL, aspect ratio and a placeholder kind. Pending is a one-instance
 * implementation returning fixed values for all three methods.
 */
package ca.evtara.fiberemote.core.artwork;

import java.io.Serializable;

public interface ArtworkInfo extends Serializable {

    /**
     * Placeholder kinds, several of which come as a base and GREY pair; NONE is the one Pending
     * returns.
     */
    enum Placeholder {
        NONE,

        TV_SHOW,
        TV_SHOW_GREY,
        TV_SHOW_16x9,
        TV_SHOW_16x9_GREY,

        MOVIE,
        MOVIE_GREY,
        MOVIE_4x3,
        MOVIE_4x3_GREY,
        MOVIE_16x9,
        MOVIE_16x9_GREY,

        WATCH_ON_TV_BACKGROUND,
        WATCH_ON_TV_BACKGROUND_GREY,

        PROVIDER,
        PROVIDER_GREY,

        CHANNEL,
        CHANNEL_GREY,

        CELEBRITY_PICTURE,

        ICONIC,

        LOGO,
        LOGO_GREY,

        INTEGRATION_TEST_BLUE,
        INTEGRATION_TEST_GRAY,
        INTEGRATION_TEST_GREEN,
        INTEGRATION_TEST_YELLOW,
        INTEGRATION_TEST_RED,

        CARD_BACKGROUND_PLACEHOLDER_16x9
    }

    String getArtworkUrl();

    ArtworkRatio getRatio();

    Placeholder getPlaceholder();

    final class Pending implements ArtworkInfo {

        /**
         * Created eagerly once; the private constructor keeps it the only instance made through
         * normal construction.
         */
        private static final Pending sharedInstance = new Pending();

        private Pending() {}

        @Override
        public String getArtworkUrl() {
            return "";
        }

        @Override
        public ArtworkRatio getRatio() {
            return ArtworkRatio.RATIO_1x1;
        }

        @Override
        public Placeholder getPlaceholder() {
            return Placeholder.NONE;
        }

        /**
         * Deserialization returns the shared instance instead of the freshly read copy, so
         * identity comparisons against sharedInstance() still hold after a round trip.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static ArtworkInfo sharedInstance() {
            return sharedInstance;
        }
    }
}
