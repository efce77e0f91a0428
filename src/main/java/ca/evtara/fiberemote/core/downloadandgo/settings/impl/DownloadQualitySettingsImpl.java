/*
 * Keeps the allow-downloads-over-mobile-network setting through an adapter built from application
 * preferences, the current active master TV account id and a fixed preference key. The adapter is
 * transient, so it is built in the constructor and built again after deserialization. Its attach
 * subscription is registered when the daemon starts. Reads and writes both go through that one
 * adapter.
 */
package ca.evtara.fiberemote.core.downloadandgo.settings.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.MutableBooleanAdapterFromTvAccountApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.downloadandgo.settings.DownloadQualitySettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.io.IOException;
import java.io.ObjectInputStream;

public class DownloadQualitySettingsImpl extends Daemon implements DownloadQualitySettings
{

    private final ApplicationPreferences applicationPreferences;
    private final AuthenticationService authenticationService;

    /**
     * Not serialized; initializeTransient rebuilds it so a deserialized instance has an adapter
     * again.
     */
    private transient MutableBooleanAdapterFromTvAccountApplicationPreferences allowDownloadOverMobileNetwork;

    public DownloadQualitySettingsImpl(ApplicationPreferences applicationPreferences, final AuthenticationService authenticationService)
    {
        this.applicationPreferences = applicationPreferences;
        this.authenticationService = authenticationService;

        // Must run after both final fields are assigned, because the adapter is built from the
        // preferences and from the account id read from the authentication service.
        this.initializeTransient();
    }

    private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException
    {
        inputStream.defaultReadObject();
        // Without this the transient adapter would be null after deserialization, and every setter
        // or getter call would throw NullPointerException.
        this.initializeTransient();
    }

    private void initializeTransient()
    {
        allowDownloadOverMobileNetwork = new MutableBooleanAdapterFromTvAccountApplicationPreferences(this.applicationPreferences,
                                                                                                      this.authenticationService.currentActiveMasterTvAccountId(),
                                                                                                      FonseApplicationPreferenceKeys.DOWNLOAD_AND_GO_ALLOW_DOWNLOAD_OVER_MOBILE_NETWORK);
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The attachment goes into the subscription manager handed to doStart, so it is kept with
        // the daemon's other subscriptions.
        subscriptionManager.add(allowDownloadOverMobileNetwork.attach());
    }

    @Override
    public void setAllowDownloadOverMobileNetwork(boolean allowDownloadOverMobileNetwork)
    {
        this.allowDownloadOverMobileNetwork.setValue(allowDownloadOverMobileNetwork);
    }

    @Override
    public SCRATCHObservable<Boolean> allowDownloadOverMobileNetwork()
    {
        // Maps the adapter's change stream from its core boolean type to Boolean through Mappers.
        return this.allowDownloadOverMobileNetwork.onValueChanged().map(Mappers.coreBooleanToBoolean());
    }
}
