package ca.evtara.fiberemote.core.atvchannel;

public interface ATVChannelTile
{
    String getTitle();
    ATVChannelImage getImage();
    String getIntentUri();
    String getPackageId();
}
