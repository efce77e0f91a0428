/*
 * Declares a factory returning an observable Boolean for whether storage space suffices to
 * download.
 */
package ca.evtara.fiberemote.core.downloadandgo.storage;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface HasEnoughStorageSpaceToDownloadObservableFactory
{
    SCRATCHObservable<Boolean> createNewHasEnoughStorageSpaceToDownloadObservable();
}
