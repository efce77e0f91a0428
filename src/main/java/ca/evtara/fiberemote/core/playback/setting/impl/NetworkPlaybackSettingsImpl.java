/*
 * Implements the network playback settings on top of application preferences and two live
 * observables. The cellular permission, and whether the user has answered the cellular question,
 * are held in two preference adapters keyed by the master TV account that is active when this
 * object is built or deserialized. Attaching attaches both adapters and binds the device UHD flag
 * and the maximum streaming quality to the supplied observables. Writes to the cellular preference
 * and the observable permission stream only take effect while the adapters are attached, so
 * doAttach must run first.
 */
package ca.evtara.fiberemote.core.playback.setting.impl;

import ca.evtara.fiberemote.core.MutableBooleanAdapterFromTvAccountApplicationPreferences;
import ca.evtara.fiberemote.core.authentication.AuthenticationService;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.playback.setting.StreamingQuality;
import ca.evtara.fiberemote.core.playback.setting.StreamingQualityHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.util.BindableBoolean;
import ca.evtara.fiberemote.ticore.util.BindableReference;
import ca.evtara.fiberemote.ticore.util.MutableBoolean;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableMultipleTimes;
import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.io.IOException;
import java.io.ObjectInputStream;

public class NetworkPlaybackSettingsImpl extends SCRATCHAttachableMultipleTimes implements NetworkPlaybackSettings
{

    private final ApplicationPreferences applicationPreferences;
    private final AuthenticationService authenticationService;

    private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceObservable;
    /**
     * Supplies the quality whose bitrate getMaxStreamingQualityBitrate reports; its values flow in
     * only after attach.
     */
    private final SCRATCHObservable<StreamingQuality> maxBitrateStreamingQualityObservable;

    //Not serialized; rebuilt in readObject
    private transient MutableBooleanAdapterFromTvAccountApplicationPreferences allowStreamingOverCellular;
    private transient MutableBooleanAdapterFromTvAccountApplicationPreferences allowStreamingOverCellularAnswered;

    private final BindableBoolean isUhdAllowedOnDevice = new BindableBoolean(false);
    /**
     * Starts at BEST, so before attach getMaxStreamingQualityBitrate reports the BEST preference.
     */
    private final BindableReference<StreamingQuality> maxBitrateStreamingQuality = new BindableReference<>(StreamingQuality.BEST);

    public NetworkPlaybackSettingsImpl(ApplicationPreferences applicationPreferences,
                                       AuthenticationService authenticationService,
                                       SCRATCHObservable<Boolean> isUhdAllowedOnDeviceObservable,
                                       SCRATCHObservable<StreamingQuality> maxBitrateStreamingQualityObservable)
    {
        this.applicationPreferences = applicationPreferences;
        this.authenticationService = authenticationService;
        this.isUhdAllowedOnDeviceObservable = isUhdAllowedOnDeviceObservable;
        this.maxBitrateStreamingQualityObservable = maxBitrateStreamingQualityObservable;

        // Builds the adapters immediately, so the account id is captured now and a later account
        // change is not picked up by this instance.
        initializeTransient();
    }

    private void readObject(ObjectInputStream ais) throws IOException, ClassNotFoundException
    {
        // Must run first, because initializeTransient reads the preferences and authentication
        // service that defaultReadObject restores.
        ais.defaultReadObject();

        initializeTransient();
    }

    private void initializeTransient()
    {
        // Both adapters share the same preferences and account id and differ only in key: one
        // holds the permission, the other whether the question was answered.
        this.allowStreamingOverCellular =
                new MutableBooleanAdapterFromTvAccountApplicationPreferences(this.applicationPreferences,
                        authenticationService.currentActiveMasterTvAccountId(),
                        FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_ENABLED);

        this.allowStreamingOverCellularAnswered =
                new MutableBooleanAdapterFromTvAccountApplicationPreferences(this.applicationPreferences,
                        authenticationService.currentActiveMasterTvAccountId(),
                        FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ALLOW_STREAMING_OVER_CELLULAR_QUESTION_ANSWERED);
    }


    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);

        // Registered with the subscription manager so that they end with the attachment that
        // started them.
        subscriptionManager.add(Validate.notNull(allowStreamingOverCellular).attach());
        subscriptionManager.add(Validate.notNull(allowStreamingOverCellularAnswered).attach());

        // Each bindTo ties the bindable to its source for the lifetime of the given manager.
        isUhdAllowedOnDevice.bindTo(isUhdAllowedOnDeviceObservable, subscriptionManager);

        maxBitrateStreamingQuality.bindTo(maxBitrateStreamingQualityObservable, subscriptionManager);
    }

    @Override
    public void setAllowStreamingOverCellular(boolean enableStreamingOverCellular)
    {
        MutableBooleanAdapterFromTvAccountApplicationPreferences mutableAllowStreamingOverCellular = Validate.notNull(this.allowStreamingOverCellular);
        // A write made while detached is dropped silently rather than stored.
        if (mutableAllowStreamingOverCellular.isAttached())
        {
            mutableAllowStreamingOverCellular.setValue(enableStreamingOverCellular);
        }

        MutableBooleanAdapterFromTvAccountApplicationPreferences mutableAllowStreamingOverCellularAnswered = Validate.notNull(this.allowStreamingOverCellularAnswered);
        if (mutableAllowStreamingOverCellularAnswered.isAttached())
        {
            // Any explicit choice, true or false, also marks the cellular question as answered.
            mutableAllowStreamingOverCellularAnswered.setValue(true);
        }
    }

    @Override
    public int getMaxStreamingQualityBitrate()
    {
        // A bound value of AUTO makes StreamingQualityHelper throw here.
        return StreamingQualityHelper.getBitrateInKbps(applicationPreferences, maxBitrateStreamingQuality.getNonNullValue());
    }

    @Override
    public int getMaxStreamingQualityOverCellular()
    {
        // A fixed preference cap that does not depend on the selected streaming quality.
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ABSOLUTE_LIMIT_OVER_CELLULAR_KBPS);
    }

    @Override
    public SCRATCHObservable<Boolean> allowStreamingOverCellular()
    {
        // Emits the adapter's value each time it changes, but only while the adapter is attached;
        // changes seen while detached are filtered out.
        return Validate.notNull(this.allowStreamingOverCellular)
                .onValueChanged()
                .filter(new IsAttached())
                .map(new GetValueMapper());
    }

    private static class IsAttached implements SCRATCHFilter<MutableBoolean>
    {
        @Override
        public boolean passesFilter(MutableBoolean mutableBoolean)
        {
            // Values that are not SCRATCHAttachableOnce cannot report attachment, so they are
            // rejected.
            if (!(mutableBoolean instanceof SCRATCHAttachableOnce))
            {
                return false;
            }

            return ((SCRATCHAttachableOnce) mutableBoolean).isAttached();
        }
    }

    private static class GetValueMapper implements SCRATCHFunction<MutableBoolean, Boolean>
    {

        @Override
        public Boolean apply(MutableBoolean mutableBoolean)
        {
            return mutableBoolean.getValue();
        }

    }

    @Override
    public String toString()
    {
        return "NetworkPlaybackSettings{" +
                "}";
    }

}
