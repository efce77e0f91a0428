package ca.evtara.fiberemote.core.authentication.location;

public class CanadaMercatorCoordinateDistanceCalculator implements CoordinateDistanceCalculator{

    public CanadaMercatorCoordinateDistanceCalculator() {    }

    /**
     * We are using the mercator projection and the distance between two point is computed using an hypotenus
     * However the distance in meters between two lines of latitude or longitudes is not always the same.
     * So we are using values specific to Canada (and the surrounding areas)
     */
    @Override
    public int distanceInMetersBetweenPoints(double latitude1, double longitude1, double latitude2, double longitude2) {
        double latitudeDistanceInDegrees = calculateDistanceInDegrees(latitude1, latitude2);
        double longitudeDistanceInDegrees = calculateDistanceInDegrees(longitude1, longitude2);

        double latitudeDistanceInMeter = latitudeDistanceInDegrees * (double) 110574;

        // the distance in meter between two lines of longitude varies a lot depending on the latitude.
        // we use a fixed average value for the distance between two lines of longitude
        double averageLongitudeDistanceBetweenPoints = (double) 83611;
        double longitudeDistanceInMeter = longitudeDistanceInDegrees * averageLongitudeDistanceBetweenPoints;

        // The int cast truncates toward zero, so a result below 1 m returns 0.
        return (int) calculateHypothenuse(longitudeDistanceInMeter, latitudeDistanceInMeter);
    }

    /**
     * Order of the arguments does not matter; the result is never negative.
     */
    private double calculateDistanceInDegrees(double coordinate1, double coordinate2) {
        double smallerCoordinate = Math.min(coordinate1, coordinate2);
        double largerCoordinate = Math.max(coordinate1, coordinate2);
        return Math.abs(largerCoordinate - smallerCoordinate);
    }

    private double calculateHypothenuse(double side1, double side2) {
        return Math.sqrt(Math.pow(side1, 2) + Math.pow(side2, 2));
    }
}
