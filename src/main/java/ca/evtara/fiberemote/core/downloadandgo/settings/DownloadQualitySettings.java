/*
 * Declares a serializable setting for whether downloads may use a mobile network, with a setter
 * and an observable of its value.
 */
package ca.evtara.fiberemote.core.downloadandgo.settings;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface DownloadQualitySettings extends Serializable
{
    void setAllowDownloadOverMobileNetwork(boolean allowDownloadOverMobileNetwork);
    SCRATCHObservable<Boolean> allowDownloadOverMobileNetwork();
}
