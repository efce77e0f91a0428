/*
 * The two kinds of area shape, matching the polygon and circle helpers.
 */
package ca.evtara.fiberemote.ticore.fonse.ws.model.eas;

public enum EASLocationAlgorithm {
    POLYGON,
    CIRCLE;
}
