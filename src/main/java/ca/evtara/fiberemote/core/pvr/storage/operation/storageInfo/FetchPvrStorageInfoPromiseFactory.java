/*
 * Contract for producing a promise of PvrStorageInfo from a PVR type and two token strings, tied
 * to the subscription manager the caller passes in.
 */
package ca.evtara.fiberemote.core.pvr.storage.operation.storageInfo;

import ca.evtara.fiberemote.core.pvr.storage.PvrStorageInfo;
import ca.evtara.fiberemote.ticore.authentication.PvrType;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public interface FetchPvrStorageInfoPromiseFactory
{
    SCRATCHPromise<PvrStorageInfo> createNew(SCRATCHSubscriptionManager subscriptionManager, PvrType pvrType, String fonseAccessToken, String ctoken);
}
