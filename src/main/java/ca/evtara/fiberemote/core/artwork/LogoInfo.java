package ca.evtara.fiberemote.core.artwork;

import java.io.Serializable;

/**
 * Serializable logo description exposing an artwork URL, placeholder text and provider name. The
 * nested None and Trailer classes are singletons whose getters all return empty strings, so they
 * can be told apart only by type or identity; each uses readResolve to return its shared instance
 * after deserialization, keeping identity checks against sharedInstance() valid for deserialized
 * values.
 */
public interface LogoInfo extends Serializable {

    public String getArtworkUrl();

    public String getPlaceholderText();

    public String getProviderName();

    public final static class None implements LogoInfo {
        private static final LogoInfo.None sharedInstance = new LogoInfo.None();

        private None() {}

        private Object readResolve() {
            return sharedInstance;
        }

        public static LogoInfo sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String getArtworkUrl() {
            return "";
        }

        @Override
        public String getPlaceholderText() {
            return "";
        }

        @Override
        public String getProviderName() {
            return "";
        }

    }

    public final static class Trailer implements LogoInfo {
        private static final LogoInfo.Trailer sharedInstance = new LogoInfo.Trailer();

        private Trailer() {}

        private Object readResolve() {
            return sharedInstance;
        }

        public static LogoInfo sharedInstance() {
            return sharedInstance;
        }

        @Override
        public String getArtworkUrl() {
            return "";
        }

        @Override
        public String getPlaceholderText() {
            return "";
        }

        @Override
        public String getProviderName() {
            return "";
        }
    }
}
