/*
 * Serializable callback that reports whether a credentials validation succeeded or failed.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

import java.io.Serializable;

public interface ValidateCredentialsCallback extends Serializable
{
    void onValidateCredentialsSuccess();
    void onValidateCredentialsError(ca.evtara.fiberemote.core.Error error);
}
