/*
 * Declares the distance, in whole meters, between two latitude/longitude points.
 */
package ca.evtara.fiberemote.core.authentication.location;

public interface CoordinateDistanceCalculator
{
    int distanceInMetersBetweenPoints(double latitude1, double longitude1, double latitude2, double longitude2);
}
