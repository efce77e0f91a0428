/*
 * Adapts a coordinate distance calculator into the far-enough predicate by comparing the computed
 * distance with a configurable minimum.
 */
package ca.evtara.fiberemote.core.authentication.location;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation;
import ca.evtara.fiberemote.ticore.util.CoreInt;

public class IsLocationFarEnoughPredicate_AdapterFromCoordinateDistanceCalculator implements IsLocationFarEnoughPredicate {

    private final CoordinateDistanceCalculator distanceCalculator;
    /**
     * Read through getValue at each evaluation rather than copied at construction.
     */
    private final CoreInt minimumUpdateDistanceInMetersBetweenPoints;

    public IsLocationFarEnoughPredicate_AdapterFromCoordinateDistanceCalculator(CoordinateDistanceCalculator distanceCalculator, CoreInt minimumUpdateDistanceInMetersBetweenPoints) {
        this.distanceCalculator = distanceCalculator;
        this.minimumUpdateDistanceInMetersBetweenPoints = minimumUpdateDistanceInMetersBetweenPoints;
    }

    @Override
    public boolean evaluate(AuthnzLocation oldLocation, AuthnzLocation newLocation) {
        // The comparison is strict: with a minimum of 500, a distance of 500 m is not far enough
        // but 501 m is. The calculator returns whole meters, so any fraction is already dropped.
        return distanceCalculator.distanceInMetersBetweenPoints(
                oldLocation.getLatitude(),
                oldLocation.getLongitude(),
                newLocation.getLatitude(),
                newLocation.getLongitude()
        ) > minimumUpdateDistanceInMetersBetweenPoints.getValue();
    }

}
