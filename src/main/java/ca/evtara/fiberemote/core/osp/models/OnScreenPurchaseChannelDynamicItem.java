package ca.evtara.fiberemote.core.osp.models;

public interface OnScreenPurchaseChannelDynamicItem {

    /**
     * Shared empty item: every accessor returns an empty string, never null, unlike the Impl,
     * whose artworkUrl can return null.
     */
    final class None implements OnScreenPurchaseChannelDynamicItem {
        private static final OnScreenPurchaseChannelDynamicItem sharedInstance = new None();

        private None() {
        }

        /**
         * Always returns the same instance, so identity comparison against it works.
         */
        public static OnScreenPurchaseChannelDynamicItem sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String accessibleDescription() {
            return "";
        }

        @Override
        public String artworkUrl(int width, int height) {
            return "";
        }

        @Override
        public String placeholderText() {
            return "";
        }
    }

    /**
     * Return the url path to download the picture with appropriate resizing
     *
     * @param width  requested width of the picture
     * @param height requested height of the picture
     * @return the url path
     */
    String artworkUrl(int width, int height);

    /**
     * @return accessible text for the artwork
     */
    String accessibleDescription();

    /**
     * @return text used instead of an image for the item
     */
    String placeholderText();
}
