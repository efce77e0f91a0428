/*
 * Represents an image filter as the string returned by getFilterStr, with shared constant filters
 * and a parameterized padding filter. The constants are anonymous subclasses holding no state, so
 * the default newCopy_2 hands back the same object, while PaddingPercentageFilter carries two
 * values and overrides it to return a fresh instance.
 */
package ca.evtara.fiberemote.core.artwork;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.io.Serializable;

public abstract class ArtworkFilter implements Serializable, SCRATCHCopyable<ArtworkFilter> {

    public static final ArtworkFilter ASPECT_FIT = new ArtworkFilter() {
        @Override
        public String getFilterStr() {
            return "scale@fit";
        }
    };

    public static final ArtworkFilter ASPECT_FILL = new ArtworkFilter() {
        @Override
        public String getFilterStr() {
            return "scale@fill";
        }
    };

    public static final ArtworkFilter BLUR = new ArtworkFilter() {
        @Override
        public String getFilterStr() {
            return "stackblur@8";
        }
    };

    public static final ArtworkFilter HEAVY_BLUR = new ArtworkFilter() {
        @Override
        public String getFilterStr() {
            return "stackblur@16";
        }
    };

    public static final ArtworkFilter FILL_BACKGROUND_WITH_BLURRY_PICTURE = new ArtworkFilter() {
        @Override
        public String getFilterStr() {
            return "bg:blur@8_bg:mask@rgba(0,0,0,0.2)_bg:scale@fill(-4)_scale@fit(FILL_BACKGROUND_WITH_BLURRY_PICTURE_TOP_BOTTOM)";
        }
    };

    public static final ArtworkFilter SCALE_WITH_DARK_BLUE_BACKGROUND = new ArtworkFilter() {
        @Override
        public String getFilterStr() {
            return "bg:mask@rgba(20,54,117,1)_bg:scale@fill(-4)_scale@fit(11)";
        }
    };

    /**
     * Produces the fit filter string followed by a computed size in parentheses.
     */
    public static class PaddingPercentageFilter extends ArtworkFilter {
        private final int size;
        private final double marginPercentage;

        public PaddingPercentageFilter(int size, double marginPercentage) {
            this.size = size;
            this.marginPercentage = marginPercentage;
        }

        @Override
        public String getFilterStr() {
            // The cast truncates toward zero: size 100 with 0.25 gives 25, so the result is
            // "scale@fit(25)"; size 90 with 0.25 gives 22.5, truncated to 22.
            int scaledSize = (int) (size * marginPercentage);
            return ASPECT_FIT.getFilterStr() + "(" + scaledSize + ")";
        }

        @Override
        public ArtworkFilter newCopy_2() {
            return new PaddingPercentageFilter(size, marginPercentage);
        }
    }

    /**
     * The default copy returns this, which suits only filters without state; a subclass with
     * fields must override it, as PaddingPercentageFilter does.
     */
    public ArtworkFilter newCopy_2() {
        return this;
    }

    public abstract String getFilterStr();

}
