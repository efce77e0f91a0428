/*
 * Geometry helpers for EASCircle: a containment test based on great-circle distance, and a
 * "lat,lon radius" text form with a parser for it.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

public final class EASCircleUtil {

    /**
     * Mean Earth radius in kilometres, so circle radii are compared as kilometres.
     */
    private static final double RADIUS_EARTH = 6371.0D;

    public static boolean circleContainsPoint(EASCircle easCircle, EASPoint easPoint) {
        // A missing circle or center counts as not containing the point.
        if (easCircle == null || easCircle.getCenter() == null) {
            return false;
        }
        EASPoint easPointRadian = EASPointUtil.convertToRadian(easPoint);
        // Only the center is converted to radians; the radius stays a distance.
        EASCircle circleRadian = EASCircleImpl.builder().center(EASPointUtil.convertToRadian(easCircle.getCenter())).radius(easCircle.getRadius()).build();

        // Haversine formula
        double angle = Math.sin((circleRadian.getCenter().getLatitude() - easPointRadian.getLatitude()) / 2)
                * Math.sin((circleRadian.getCenter().getLatitude() - easPointRadian.getLatitude()) / 2)
                + Math.cos(easPointRadian.getLatitude()) * Math.cos(circleRadian.getCenter().getLatitude())
                * Math.sin((circleRadian.getCenter().getLongitude() - easPointRadian.getLongitude()) / 2)
                * Math.sin((circleRadian.getCenter().getLongitude() - easPointRadian.getLongitude()) / 2);
        // c is the central angle in radians; two points one degree of latitude apart give c ≈
        // 0.01745 and a distance of about 111.2.
        double c = 2 * Math.atan2(Math.sqrt(angle), Math.sqrt(1 - angle));

        double distance = RADIUS_EARTH * c; // Distance between point and circle center.
        // Equality passes, so a point on the boundary counts as inside.
        if (distance <= circleRadian.getRadius()) {
            return true;
        }
        return false;
    }

    public static String toStringRepresentation(EASCircle easCircle) {
        StringBuilder builder = new StringBuilder();
        builder.append(easCircle.getCenter().getLatitude());
        builder.append(",");
        builder.append(easCircle.getCenter().getLongitude());
        builder.append(" ");
        builder.append(easCircle.getRadius());
        return builder.toString();
    }

    /**
     * The input must split on single spaces into exactly two tokens, or null is returned; the
     * center is null when the first token is not two comma parts, and a non-numeric radius throws
     * NumberFormatException.
     */
    public static EASCircle fromStringRepresentation(String centerAndRadius) {
        String[] splitCenterAndRadius = centerAndRadius.split(" ");
        if (splitCenterAndRadius.length != 2) {
            return null;
        }
        final EASPoint center = EASPointUtil.pointFromCoordinates(splitCenterAndRadius[0]);
        EASCircle easCircle = EASCircleImpl.builder()
                .center(center).radius(Double.parseDouble(splitCenterAndRadius[1])).build();
        return easCircle;
    }
}
