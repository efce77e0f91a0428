/*
 * Read-only view of a bilingual alert: English and French title, description and audio URL, a
 * repeat count and a deprecated delay.
 */
package ca.evtara.fiberemote.ticore.chromecast;

public interface CastFakeEasAlert {

    String titleEn();

    String titleFr();

    Integer descriptionRepeatCount();

    String descriptionEn();

    String descriptionFr();

    String audioUrlEn();

    String audioUrlFr();

    @Deprecated
    Integer showDelayInSeconds();

}
