/*
 * Contract with one entry point, start, taking no arguments and returning nothing.
 */
package ca.evtara.fiberemote.core.indexing;

public interface UserVodSubscriptionsIndexingService {

    void start();

}
