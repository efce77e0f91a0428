/*
 * Read-only response with refresh and expiry times plus the data it carries.
 */
package ca.evtara.fiberemote.core.netflix;

public interface NetflixResponse {
    public Long getCanRefreshAt();
    public Long getExpireAt();
    public NetflixData netflixData();
}
