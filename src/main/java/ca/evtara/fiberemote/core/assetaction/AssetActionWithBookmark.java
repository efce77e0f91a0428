/*
 * Adds bookmark data to an action: last update time and position in seconds.
 */
package ca.evtara.fiberemote.core.assetaction;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

public interface AssetActionWithBookmark extends AssetAction {

    KompatInstant getBookmarkLastUpdatedAt();

    Integer getBookmarkPositionInSeconds();
    
}
