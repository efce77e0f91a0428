/*
 * Supplies VolatileCacheService instances: get builds a new one on each call, while create returns
 * a single shared factory.
 */
package ca.evtara.fiberemote.app.cache;

import dagger.internal.Provider;

public final class VolatileCacheService_Factory implements Provider<VolatileCacheService> {
  @Override
  public VolatileCacheService get() {
    return newInstance();
  }

  public static VolatileCacheService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VolatileCacheService newInstance() {
    return new VolatileCacheService();
  }

  /**
   * The JVM initialises this holder on the first call to create, which makes the shared factory
   * lazy and built only once.
   */
  private static final class InstanceHolder {
    private static final VolatileCacheService_Factory INSTANCE = new VolatileCacheService_Factory();
  }
}
