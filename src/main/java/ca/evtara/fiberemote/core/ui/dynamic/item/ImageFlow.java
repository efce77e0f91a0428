/*
 * Describes an image to show, together with two follow-up flows: one to use after the image
 * succeeds and one after it fails, forming a chain a consumer can walk. None and Trailer are
 * serializable singletons whose image info uses ApplicationResource.NONE. Both of their follow-ups
 * are null, which ends any chain they appear in.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item;

import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageInfoImpl;

import java.io.Serializable;

public interface ImageFlow extends Serializable {
    
    ImageInfo imageInfo();
    ImageFlow imageFlowOnSuccess();
    ImageFlow imageFlowOnError();

    final class None implements ImageFlow {
        private static final ImageFlow sharedInstance = new None();

        private final ImageInfo imageInfo = new ImageInfoImpl(ApplicationResource.NONE, null, "");

        private None() {
        }

        /**
         * Deserialization would otherwise create a fresh instance; returning the shared one keeps
         * identity comparisons against sharedInstance working.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static ImageFlow sharedInstance() {
            return sharedInstance;
        }

        @Override
        public ImageInfo imageInfo() {
            return imageInfo;
        }

        @Override
        public ImageFlow imageFlowOnSuccess() {
            return null;
        }

        @Override
        public ImageFlow imageFlowOnError() {
            return null;
        }
    }

    final class Trailer implements ImageFlow {
        private static final ImageFlow sharedInstance = new Trailer();

        private final ImageInfo imageInfo = new ImageInfoImpl(ApplicationResource.NONE, null, "");

        private Trailer() {
        }

        /**
         * As in None, the deserialized copy is replaced by the shared instance.
         */
        private Object readResolve() {
            return sharedInstance;
        }

        public static ImageFlow sharedInstance() {
            return sharedInstance;
        }

        @Override
        public ImageInfo imageInfo() {
            return imageInfo;
        }

        @Override
        public ImageFlow imageFlowOnSuccess() {
            return null;
        }

        @Override
        public ImageFlow imageFlowOnError() {
            return null;
        }
    }
}
