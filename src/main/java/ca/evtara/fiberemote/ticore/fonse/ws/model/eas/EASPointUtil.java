/*
 * Parses "lat,lon" text into points and converts degree coordinates to radians for the distance
 * math in EASCircleUtil.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

public final class EASPointUtil {

    public static EASPoint pointFromCoordinates(String coordinatesLatitudeAndLongitude) {
        // Text that does not split into exactly two parts returns null, and a non-numeric part
        // throws NumberFormatException; "45.5,-73.6" gives latitude 45.5 and longitude -73.6.
        String[] latitudeAndLongitude = coordinatesLatitudeAndLongitude.split(",");
        if (latitudeAndLongitude.length != 2) {
            return null;
        }
        EASPointImpl.Builder builder = new EASPointImpl.Builder();
        builder.latitude(Double.parseDouble(latitudeAndLongitude[0]));
        builder.longitude(Double.parseDouble(latitudeAndLongitude[1]));
        return builder.build();
    }

    public static EASPoint convertToRadian(EASPoint convertedPoint) {
    	// Multiplies by the radians in one degree, so 180 becomes π; a new point is returned.
    	return EASPointImpl.builder().latitude(convertedPoint.getLatitude() * Math.toRadians(1))
        		.longitude(convertedPoint.getLongitude() * Math.toRadians(1)).build();
    }
    
}
