/*
 * Mutable value object for rentals session info, filled through setters or the builder, with
 * equality and hashing over both fields.
 */
package ca.evtara.fiberemote.core.transaction;

@SuppressWarnings({ "all" })
public class RentalsSessionInfoImpl implements RentalsSessionInfo {
  String tvAccountId;

  boolean vodGetRentalsFeatureIsEnabled;

  // Package-private, so instances come from the builder or from code in the same package.
  RentalsSessionInfoImpl() {
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    else if (object != null && getClass() == object.getClass()) {
      RentalsSessionInfo other = (RentalsSessionInfo) object;
      // Null-safe comparison: two null account ids count as equal.
      if (tvAccountId() != null ? !tvAccountId().equals(other.tvAccountId()) : other.tvAccountId() != null) {
        return false;
      }
      if (vodGetRentalsFeatureIsEnabled() != other.vodGetRentalsFeatureIsEnabled()) {
        return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int hash = 0;
    hash = hash * 31 + (tvAccountId() != null ? tvAccountId().hashCode() : 0);
    // Example: a null account id with the flag enabled gives 0*31+0 = 0, then 0*31+1 = 1.
    hash = hash * 31 + (vodGetRentalsFeatureIsEnabled() ? 1 : 0);
    return hash;
  }

  @Override
  public String toString() {
    return new StringBuilder("RentalsSessionInfo")
    .append("{tvAccountId=").append(tvAccountId)
    .append(", vodGetRentalsFeatureIsEnabled=").append(vodGetRentalsFeatureIsEnabled)
    .append("}")
    .toString();
  }

  /**
   * Builder of {@link ca.evtara.fiberemote.core.transaction.RentalsSessionInfo RentalsSessionInfo} objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  // No field has a default, so this returns the same instance unchanged.
  public RentalsSessionInfoImpl applyDefaults() {
    return this;
  }

  public void setTvAccountId(String tvAccountId) {
    this.tvAccountId = tvAccountId;
  }

  public void setVodGetRentalsFeatureIsEnabled(boolean vodGetRentalsFeatureIsEnabled) {
    this.vodGetRentalsFeatureIsEnabled = vodGetRentalsFeatureIsEnabled;
  }

  @Override
  public String tvAccountId() {
    return tvAccountId;
  }

  @Override
  public boolean vodGetRentalsFeatureIsEnabled() {
    return vodGetRentalsFeatureIsEnabled;
  }

  /**
   * Builder class for {@link ca.evtara.fiberemote.core.transaction.RentalsSessionInfo RentalsSessionInfo} objects.
   */
  public static class Builder {
    /**
     * One instance per builder: build returns that same object every time, so setting a field
     * after build changes objects already returned.
     */
    private final RentalsSessionInfoImpl instance = new RentalsSessionInfoImpl();

    public Builder tvAccountId(String tvAccountId) {
      instance.setTvAccountId(tvAccountId);
      return this;
    }

    public Builder vodGetRentalsFeatureIsEnabled(boolean vodGetRentalsFeatureIsEnabled) {
      instance.setVodGetRentalsFeatureIsEnabled(vodGetRentalsFeatureIsEnabled);
      return this;
    }

    public RentalsSessionInfoImpl build() {
      return instance.applyDefaults();
    }
  }
}
