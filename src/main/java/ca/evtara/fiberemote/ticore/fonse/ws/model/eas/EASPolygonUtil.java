/*
 * Point-in-polygon test plus a text form of space-separated "lat,lon" pairs with a parser for it.
 * The test treats longitude as x and latitude as y on a flat plane.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EASPolygonUtil {

    /**
     * Do a polygon point in polygon test
     *
     * @return Returns true if the point is inside the polygon
     */
    public static boolean polygonContainsPoint(EASPolygon easPolygon, EASPoint easPoint) {
        Collection<EASPoint> pointCollection = easPolygon.getPoints();
        // An empty vertex list returns false.
        if (!pointCollection.isEmpty()) {
            List<EASPoint> points = new ArrayList<EASPoint>(pointCollection);
            boolean result = false;
            // Ray casting: starting with the edge from the last vertex to the first, each edge
            // that straddles the point's latitude and meets it at a larger longitude flips result,
            // so an odd number of crossings means inside.
            int previousPoint = points.size() - 1;
            for (int currentPoint = 0; currentPoint < points.size(); currentPoint++) {
                // The straddle check runs first, so the division runs only when the two latitudes
                // differ. For the square (0,0),(0,10),(10,10),(10,0) and the point (5,5), edges
                // D-A and B-C straddle latitude 5; only B-C crosses at longitude 10, greater than
                // 5, so result ends true.
                if ((points.get(currentPoint).getLatitude() > easPoint.getLatitude()) != (points.get(previousPoint).getLatitude() > easPoint.getLatitude()) &&
                        (easPoint.getLongitude() < (points.get(previousPoint).getLongitude() - points.get(currentPoint).getLongitude())
                                * (easPoint.getLatitude() - points.get(currentPoint).getLatitude())
                                / (points.get(previousPoint).getLatitude() - points.get(currentPoint).getLatitude()) + points.get(currentPoint).getLongitude())) {
                    result = !result;
                }
                previousPoint = currentPoint;
            }
            return result;
        } else {
            return false;
        }
    }

    public static String toStringRepresentation(EASPolygon easPolygon) {
        StringBuilder builder = new StringBuilder();
        for (EASPoint easPoint : easPolygon.getPoints()) {
            builder.append(easPoint.getLatitude());
            builder.append(",");
            builder.append(easPoint.getLongitude());
            builder.append(" ");
        }
        // trim drops the trailing space, so two points give "1.0,2.0 3.0,4.0".
        return builder.toString().trim();
    }

    public static EASPolygon fromStringRepresentation(String polygon) {
        EASPolygonImpl easPolygon = new EASPolygonImpl();
        // Tokens that are not two comma parts are skipped; fewer than three valid points returns
        // null, and a non-numeric coordinate throws NumberFormatException.
        String[] polygonPoints = polygon.split(" ");
        List<EASPoint> points = new ArrayList<EASPoint>();
        for (String point : polygonPoints) {
            EASPoint easPoint = EASPointUtil.pointFromCoordinates(point);
            if (easPoint != null) {
                points.add(easPoint);
            }
        }
        if (points.size() >= 3) {
            easPolygon.setPoints(points);
        } else {
            return null;
        }
        return easPolygon;
    }
}
