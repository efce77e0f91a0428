/*
 * Declares the contract for watching whether the session's merged TV account has privileges and
 * for showing their details.
 */
package ca.evtara.fiberemote.core.authentication.privileges;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface PrivilegedAccountInformationHelper extends Serializable
{
    SCRATCHObservable<Boolean> mergedTvAccountHasPrivileges();

    void displayMergedTvAccountPrivileges();
}
