/*
 * Holds the single, lazily created dependency scope for the ticore module. Its initialize step
 * registers one connector implementation per connector interface, each built with this scope and a
 * base URL template. get() uses double-checked locking on a volatile field. A one-shot flag turns
 * any second construction attempt into an IllegalStateException rather than a second instance.
 */
package ca.evtara.fiberemote.ticore;

import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector;
import ca.evtara.fiberemote.ticore.fonse.ws.connector.EASConnector_ItchImplementation;
import ca.evtara.fiberemote.ticore.playback.connector.AdEventReportingConnector;
import ca.evtara.fiberemote.ticore.playback.connector.AdEventReportingConnector_ItchImplementation;
import ca.evtara.fiberemote.ticore.playback.connector.StreamingSessionConnectorV3;
import ca.evtara.fiberemote.ticore.playback.connector.StreamingSessionConnectorV3_ItchImplementation;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMappingV1Connector;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMappingV1Connector_ItchImplementation;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector;
import ca.evtara.fiberemote.ticore.vod.operation.SetVodBookmarkV3Connector_ItchImplementation;

import com.dralanor.itch.core.ItchScope;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Itch Scope for the ticore module. Helps with dependency injection for the TITE project.
 */
public final class TiCoreScope extends ItchScope {

      /**
       * Volatile, so a thread that sees a non-null instance outside the lock also sees a fully
       * constructed scope.
       */
      private volatile static TiCoreScope instance;
  /**
   * Set by the first construction attempt and never reset.
   */
  private static AtomicBoolean reentryBarrier = new AtomicBoolean(false);

  private TiCoreScope() {
  }

  public static TiCoreScope get() {
    if (instance == null) {
        synchronized (TiCoreScope.class) {
          if (instance == null) {
            // The lock is reentrant, so a get() made on the same thread while the constructor runs
            // reaches this point, finds the flag set and throws. If construction throws, the flag
            // stays set and later calls throw too.
            if (!reentryBarrier.compareAndSet(false, true)) {
              throw new IllegalStateException("Scope.get() cannot be called while initializing. For example: check for any Scope.get().inject(this) in objects provided by configurators");
            }
            instance = new TiCoreScope();
          }
        }
      }
    return instance;
  }

  /**
   * Registers each connector as a singleton keyed by its interface. The bookmark and
   * streaming-session connectors share the playbackWs v3 template, and the ad reporting connector
   * gets an empty base.
   */
  @Override
  protected void initialize() {
    addSingleton(SetVodBookmarkV3Connector.class, new SetVodBookmarkV3Connector_ItchImplementation(this, "{playbackWs.baseurl}/v3"));
    addSingleton(ErrorMappingV1Connector.class, new ErrorMappingV1Connector_ItchImplementation(this, "{errorsWs.baseurl.cdn}/v1/mappings"));
    addSingleton(StreamingSessionConnectorV3.class, new StreamingSessionConnectorV3_ItchImplementation(this, "{playbackWs.baseurl}/v3"));
    addSingleton(AdEventReportingConnector.class, new AdEventReportingConnector_ItchImplementation(this, ""));
    addSingleton(EASConnector.class, new EASConnector_ItchImplementation(this, "{easWs.baseurl.cdn}/v3"));
  }
}
