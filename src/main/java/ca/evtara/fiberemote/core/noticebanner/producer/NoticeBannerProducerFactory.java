/*
 * Declares one factory method that returns a new private relay notice producer.
 */
package ca.evtara.fiberemote.core.noticebanner.producer;

public interface NoticeBannerProducerFactory
{
    NoticeBannerProducer newPrivateRelayNoticeBannerProducer();
}
