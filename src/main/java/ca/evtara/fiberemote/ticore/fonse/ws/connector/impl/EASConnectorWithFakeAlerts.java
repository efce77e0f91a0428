/*
 * Stands in for the alert service with alerts built in memory. fetchAlerts hands out sequential
 * string ids and records each one in a shared list, and fetchAlertDetail answers only for ids in
 * that list. A detail is built lazily: the first location emitted by the location observable is
 * mapped by a function object into an alert whose area is a square or a circle around that point,
 * with English and French messages and audio. Titles, descriptions, audio URLs, the area algorithm
 * and the time window are fixed at construction and shared by every alert.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.connector.impl;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.Placemark;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlert;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertExcerpt;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertExcerptImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertsList;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAlertsListImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResource;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResourceImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASCircle;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASCircleImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASLocationAlgorithm;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessage;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessageImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPointImpl;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPolygon;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASPolygonImpl;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.util.SCRATCHOperationFromObservable;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is for testing only.
 *
 * This feature allows devs to test the EAS alerts player.
 * An alert is generated around the first known location
 * and stays valid for 1 hour after this connector is created.
 */
public class EASConnectorWithFakeAlerts implements EASConnector {
    /**
     * Both ends of the validity window are computed once in the constructor, so every alert,
     * whenever fetched, carries the same start and stop.
     */
    private final KompatInstant startTime;
    private final KompatInstant stopTime;
    private final EASLocationAlgorithm easLocationAlgorithm;
    private final SCRATCHObservable<Placemark> locationObservable;
    private final String titleEn;
    private final String titleFr;
    private final String descriptionEn;
    private final String descriptionFr;
    private final String audioUrlEn;
    private final String audioUrlFr;
    private final int descriptionRepeatCount;
    /**
     * Boxed from the primitive constructor argument, so it is never null and unboxing it in
     * fetchAlerts cannot fail.
     */
    private final Boolean shouldInsertAnotherAlertAfterFirstCheck;

    /**
     * Every id handed out so far, in order; it is both the set checked by detail requests and, in
     * the two-alert mode, the very list returned by fetchAlerts.
     */
    private final List<String> fakeAlertIds;

    /**
     * The window starts at the provider's current time and ends one hour later through addHours;
     * the location observable is not read until a detail is requested.
     */
    public EASConnectorWithFakeAlerts(SCRATCHDateProvider dateProvider, SCRATCHObservable<Placemark> locationObservable, String titleEn, String titleFr, int descriptionRepeatCount, String descriptionEn, String descriptionFr, String audioUrlEn, String audioUrlFr, boolean shouldInsertAnotherAlertAfterFirstCheck, EASLocationAlgorithm easLocationAlgorithm) {
        this.locationObservable = locationObservable;
        this.titleEn = titleEn;
        this.titleFr = titleFr;
        this.descriptionRepeatCount = descriptionRepeatCount;
        this.descriptionEn = descriptionEn;
        this.descriptionFr = descriptionFr;
        this.audioUrlEn = audioUrlEn;
        this.audioUrlFr = audioUrlFr;
        this.shouldInsertAnotherAlertAfterFirstCheck = shouldInsertAnotherAlertAfterFirstCheck;
        this.easLocationAlgorithm = easLocationAlgorithm;
        this.startTime = dateProvider.now();
        this.stopTime = SCRATCHDateUtils.addHours(startTime, 1);

        this.fakeAlertIds = new ArrayList<>();
    }

    @Override
    public SCRATCHOperation<EASAlertsList> fetchAlerts() {
        // With insertion on, the first call returns "1", the second adds "2" and returns "1" and
        // "2", and later calls return those two without growth. With insertion off, every call
        // takes the last branch and returns only a new id, "1", then "2", then "3", while all
        // earlier ids stay valid for details.
        List<String> alertIds = new ArrayList<>();
        // Exactly one recorded id here means this is the second call in insertion mode.
        if (shouldInsertAnotherAlertAfterFirstCheck && fakeAlertIds.size() == 1) {
            fakeAlertIds.add(Integer.toString(fakeAlertIds.size() + 1));
            // Aliases the shared list rather than copying it; the alert excerpts are built from it
            // within this same call.
            alertIds = fakeAlertIds;
        } else if (shouldInsertAnotherAlertAfterFirstCheck && fakeAlertIds.size() > 1) {
            alertIds = fakeAlertIds;
        } else {
            // The next id is one more than the count handed out, so ids stay consecutive starting
            // at "1".
            alertIds.add(Integer.toString(fakeAlertIds.size() + 1));
            fakeAlertIds.addAll(alertIds);
        }

        // The success is dispatched before the operation is returned, so the result is already set
        // when the caller receives it.
        SCRATCHShallowOperation<EASAlertsList> operation = new SCRATCHShallowOperation<>();
        operation.dispatchSuccess(
                EASAlertsListImpl.builder()
                        .alerts(generateEasAlertsFromIds(alertIds)).build()
        );
        return operation;
    }

    /**
     * Each excerpt carries only its id, and details come from fetchAlertDetail; fetchAlerts always
     * passes at least one id, so the list is never empty.
     */
    private static List<EASAlertExcerpt> generateEasAlertsFromIds(List<String> alertIds) {
        List<EASAlertExcerpt> alerts = new ArrayList<>();
        for(String alertId : alertIds) {
            alerts.add(EASAlertExcerptImpl.builder().alertId(alertId).build());
        }
        return alerts;
    }

    @Override
    public SCRATCHOperation<EASAlert> fetchAlertDetail(String alertId) {
        // Only ids previously returned by fetchAlerts pass this check; anything else gets an
        // operation that has already failed.
        if (fakeAlertIds.contains(alertId)) {
            return fetchFakeAlertDetailForCurrentLocation(alertId);
        } else {
            // should never happen
            SCRATCHShallowOperation<EASAlert> operation = new SCRATCHShallowOperation<>();
            // Error code 0 with a fixed message; the operation is returned already failed.
            operation.dispatchError(new SCRATCHError(0, "Invalid alertId"));
            return operation;
        }
    }

    /**
     * This method uses the first known location to build the fake alert area:
     * a square polygon that bounds 1 degree around the location, or a circle
     * of radius 1 around it, depending on the location algorithm.
     *
     * @return operation with the alert built around the location
     */
    private SCRATCHOperation<EASAlert> fetchFakeAlertDetailForCurrentLocation(final String alertId) {
        // first() takes a single location, so each request builds its area from one point; the
        // titles are computed now, with this call's id, before the observable emits.
        return new SCRATCHOperationFromObservable<>(
                locationObservable.first().map(
                        new AsFakeAlertDetail(alertId,
                                buildTitle(titleEn, easLocationAlgorithm, alertId),
                                buildTitle(titleFr, easLocationAlgorithm, alertId),
                                descriptionRepeatCount,
                                descriptionEn,
                                descriptionFr,
                                audioUrlEn,
                                audioUrlFr,
                                startTime,
                                stopTime,
                                easLocationAlgorithm
                        )
                )
        );
    }

    /**
     * Example: title "Test" with POLYGON and id "2" gives "Test", a space, the localized polygon
     * label and " #2"; any algorithm other than POLYGON, including null, gets the circle label.
     */
    private String buildTitle(String title, EASLocationAlgorithm easLocationAlgorithms, String alertId) {
        return title + " "
                + (easLocationAlgorithms == EASLocationAlgorithm.POLYGON ? TiCoreLocalizedStrings.EAS_ALGORITHM_POLYGON.get() : TiCoreLocalizedStrings.EAS_ALGORITHM_CIRCLE.get())
                + " #" + alertId;
    }

    /**
     * Maps the first location to a full alert; it holds the connector's settings plus the
     * request's id and titles, so apply needs nothing but the placemark.
     */
    private static class AsFakeAlertDetail implements SCRATCHFunction<Placemark, EASAlert> {

        private final String alertId;
        private final String titleEn;
        private final String titleFr;
        private final String descriptionEn;
        private final String descriptionFr;
        private final String audioUrlEn;
        private final String audioUrlFr;
        private final int descriptionRepeatCount;
        private final KompatInstant startTime;
        private final KompatInstant stopTime;
        private final EASLocationAlgorithm easLocationAlgorithm;

        public AsFakeAlertDetail(String alertId,
                                 String titleEn, String titleFr,
                                 int descriptionRepeatCount,
                                 String descriptionEn, String descriptionFr,
                                 String audioUrlEn, String audioUrlFr,
                                 KompatInstant startTime, KompatInstant stopTime,
                                 EASLocationAlgorithm easLocationAlgorithm) {
            this.alertId = alertId;
            this.titleEn = titleEn;
            this.titleFr = titleFr;
            this.descriptionRepeatCount = descriptionRepeatCount;
            this.descriptionEn = descriptionEn;
            this.descriptionFr = descriptionFr;
            this.audioUrlEn = audioUrlEn;
            this.audioUrlFr = audioUrlFr;
            this.startTime = startTime;
            this.stopTime = stopTime;
            this.easLocationAlgorithm = easLocationAlgorithm;
        }

        @Override
        public EASAlert apply(Placemark placemark) {
            List<EASPolygon> polygons = new ArrayList<>();
            List<EASCircle> circles = new ArrayList<>();

            // Both lists start empty and only the matching case fills one, so an alert has one
            // square or one circle; an algorithm matching neither case leaves the alert without an
            // area.
            switch(easLocationAlgorithm) {
                case POLYGON:
                    polygons = TiCollectionsUtils.listOf(getSquareAroundLocation(placemark));
                    break;
                case CIRCLE:
                    circles = TiCollectionsUtils.listOf(getCircleAroundLocation(placemark));
                    break;
            }

            // The cast on the first element makes Arrays.asList infer the interface element type,
            // giving a list of EASMessage rather than of the implementation type; the audio list
            // uses the same cast. Audio ids are fixed per locale, so every fake alert reuses them.
            return EASAlertImpl.builder()
                    .alertId(alertId)
                    .polygons(polygons)
                    .circles(circles)
                    .messages(Arrays.asList(
                            (EASMessage) EASMessageImpl.builder()
                                    .localeCode("en")
                                    .title(titleEn)
                                    .description(getRepeatedDescription(descriptionEn, descriptionRepeatCount))
                                    .build(),
                            EASMessageImpl.builder()
                                    .localeCode("fr")
                                    .title(titleFr)
                                    .description(getRepeatedDescription(descriptionFr, descriptionRepeatCount))
                                    .build()))
                    .audioResources(Arrays.asList(
                            (EASAudioResource) EASAudioResourceImpl.builder()
                                    .localeCode("en")
                                    .audioId("5eb738ec-0b6a-4abf-a932-831cabc4a65c")
                                    .audioUrl(audioUrlEn)
                                    .build(),
                            EASAudioResourceImpl.builder()
                                    .localeCode("fr")
                                    .audioId("75c2327c-bbdd-4966-85d3-8c374243c0a2")
                                    .audioUrl(audioUrlFr)
                                    .build()))
                    .startTime(startTime)
                    .stopTime(stopTime)
                    .build();
        }

        /**
         * Corners run around the perimeter, each 1 degree off the location on both axes; at 45,
         * -73 they are (44, -74), (44, -72), (46, -72), (46, -74), a 2 by 2 degree square.
         */
        private static EASPolygonImpl getSquareAroundLocation(Placemark placemark) {
            double lat = placemark.getLatitude();
            double lon = placemark.getLongitude();

            return EASPolygonImpl.builder()
                    .addPointsElement(EASPointImpl.builder().latitude(lat - 1).longitude(lon - 1).build())
                    .addPointsElement(EASPointImpl.builder().latitude(lat - 1).longitude(lon + 1).build())
                    .addPointsElement(EASPointImpl.builder().latitude(lat + 1).longitude(lon + 1).build())
                    .addPointsElement(EASPointImpl.builder().latitude(lat + 1).longitude(lon - 1).build())
                    .build();
        }

        /**
         * The centre is the location itself and the radius is the literal 1.0.
         */
        private static EASCircleImpl getCircleAroundLocation(Placemark placemark) {
            return EASCircleImpl.builder()
                    .center(EASPointImpl.builder().latitude(placemark.getLatitude()).longitude(placemark.getLongitude()).build())
                    .radius(1.0)
                    .build();
        }

        /**
         * Joins max(1, repeatCount) copies with blank lines: "Flood" with 3 gives three copies
         * separated by blank lines, and a count of 0 or below still yields one copy.
         */
        private static String getRepeatedDescription(String description, int repeatCount) {
            StringBuilder descriptionBuilder = new StringBuilder();

            for (int i = 0; i < Math.max(1, repeatCount); ++i) {
                descriptionBuilder.append(description).append("\n\n");
            }
            // At least one pass appends the two-character separator, so this removes exactly the
            // trailing one and nothing of the description.
            if (descriptionBuilder.length() >= 2) {
                descriptionBuilder.delete(descriptionBuilder.length() - 2, descriptionBuilder.length());
            }
            return descriptionBuilder.toString();
        }
    }
}
