/*
 * Read-only view of a recording checkout request: TV account id and npvr token.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

public interface RecordingAssetCheckoutRequestBody {

    String tvAccountId();

    String npvrToken();
}
