/*
 * Implements the continue-enjoying connector with operations that succeed at once and carry no
 * data. A fetch yields an empty list, and a delete reports success without removing anything;
 * neither method reads its arguments.
 */
package ca.evtara.fiberemote.core.continueenjoying.impl;

import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingAssetToDelete;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingConnector;
import ca.evtara.fiberemote.core.vod.entity.PersistedVodAsset;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.Collections;
import java.util.List;

public class MockContinueEnjoyingConnector implements ContinueEnjoyingConnector {

  @Override
  public SCRATCHOperation<List<PersistedVodAsset>> fetchContinueEnjoyingAssets(String accountId, String profileId, String serviceIdDevice,
                                                                               String locale, int timeNow) {
    // Success is dispatched before the operation is returned, so the result is already settled
    // when the caller gets it. The account, profile, device, locale and time arguments are
    // ignored.
    SCRATCHShallowOperation<List<PersistedVodAsset>> scratchOperation = new SCRATCHShallowOperation<List<PersistedVodAsset>>();
    // Collections.emptyList is immutable, so a caller that tries to add to the result gets an
    // UnsupportedOperationException.
    final List<PersistedVodAsset> assets = Collections.emptyList();
    scratchOperation.dispatchSuccess(assets);
    return scratchOperation;
  }

  @Override
  public SCRATCHOperation<SCRATCHNoContent> deleteContinueEnjoyingAssets(String profileId, List<ContinueEnjoyingAssetToDelete> assets) {
    // The profile id and the asset list are never read, so a null or empty list also succeeds with
    // the shared no-content value.
    SCRATCHShallowOperation<SCRATCHNoContent> operation = new SCRATCHShallowOperation<>();
    operation.dispatchSuccess(SCRATCHNoContent.sharedInstance());
    return operation;
  }
}
