/*
 * Single shared NetflixResponse for the unsupported case. Both timestamps are -1, the same
 * fallback NetflixResponseImpl requests in applyDefaults, and it carries no data.
 */
package ca.evtara.fiberemote.core.netflix;

public final class NetflixNotSupportedResponse implements NetflixResponse {

    /**
     * The private constructor plus this eager field mean sharedInstance always returns the same
     * object, so callers can compare by identity.
     */
    private static final NetflixNotSupportedResponse sharedInstance = new NetflixNotSupportedResponse();

    private NetflixNotSupportedResponse() {
        // Private Singleton Constructor
    }

    @Override
    public Long getCanRefreshAt() {
        return -1l;
    }

    @Override
    public Long getExpireAt() {
        return -1l;
    }

    @Override
    public NetflixData netflixData() {
        return null;
    }

    public static NetflixResponse sharedInstance() {
        return sharedInstance;
    }
}
