/*
 * Single shared device placeholder whose id, version, friendly name and model name are all empty
 * strings. The private constructor makes sharedInstance the only instance, so it can be recognized
 * by identity.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.impl;

import ca.evtara.fiberemote.ticore.chromecast.CastReceiverDevice;

public final class NoCastReceiverDevice implements CastReceiverDevice
{
    private static final NoCastReceiverDevice sharedInstance = new NoCastReceiverDevice();

    private NoCastReceiverDevice()
    {
    }

    public static CastReceiverDevice sharedInstance()
    {
        return sharedInstance;
    }

    @Override
    public String getDeviceId()
    {
        return "";
    }

    @Override
    public String getDeviceVersion()
    {
        return "";
    }

    @Override
    public String getFriendlyName()
    {
        return "";
    }

    @Override
    public String getModelName()
    {
        return "";
    }
}
