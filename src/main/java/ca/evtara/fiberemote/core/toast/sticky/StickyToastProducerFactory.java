/*
 * Declares three methods, each returning a StickyToastProducer for one kind of sticky toast.
 */
package ca.evtara.fiberemote.core.toast.sticky;

public interface StickyToastProducerFactory {

    StickyToastProducer newLostWifiAccountStickyToastProducer();

    StickyToastProducer newNoNetworkConnectionStickyToastProducer();

    StickyToastProducer newNoSpaceLeftOnDeviceWhenDownloadingStickyToastProducer();

}
