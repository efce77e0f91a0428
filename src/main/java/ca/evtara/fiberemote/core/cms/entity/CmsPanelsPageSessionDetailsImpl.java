/*
 * Mutable value object holding a session's TV account id, features and external subscriptions. A
 * Builder fills a single instance through setters, and build returns it through applyDefaults
 * unchanged. equals and hashCode compare all three fields null-safely, which lets the page's
 * distinctUntilChanged skip sessions whose details did not change.
 */
package ca.evtara.fiberemote.core.cms.entity;

import ca.evtara.fiberemote.ticore.Feature;

import java.util.Set;

public class CmsPanelsPageSessionDetailsImpl implements CmsPanelsPageSessionDetails {

    CmsPanelsPageSessionDetailsImpl() {
    }

    @Override
    public String toString() {
        return "CmsPanelsPageSessionDetails{"
            + "tvAccountId=" + tvAccountId + ", "
            + "availableFeatures=" + availableFeatures + ", "
            + "availableExternalSubscriptions=" + availableExternalSubscriptions
            + "}";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
          return true;
        }
        // Exact class comparison: an instance of another implementation of the interface is
        // unequal even when its values match.
        if ((obj == null) || (getClass() != obj.getClass())) {
          return false;
        }
        CmsPanelsPageSessionDetails o = (CmsPanelsPageSessionDetails) obj;
        return (this.tvAccountId() == null ? o.tvAccountId() == null : this.tvAccountId().equals(o.tvAccountId()))
          && (this.availableFeatures() == null ? o.availableFeatures() == null : this.availableFeatures().equals(o.availableFeatures()))
          && (this.availableExternalSubscriptions() == null ? o.availableExternalSubscriptions() == null : this.availableExternalSubscriptions().equals(o.availableExternalSubscriptions()))
        ;
    }

    @Override
    public int hashCode() {
        // Combined as ((id * 31) + features) * 31 + subscriptions, with a null field counting as
        // 0; for example, all three null gives 0.
        int h = ((this.tvAccountId() == null) ? 0 : this.tvAccountId().hashCode());

        h *= 31;
        h += ((this.availableFeatures() == null) ? 0 : this.availableFeatures().hashCode());

        h *= 31;
        h += ((this.availableExternalSubscriptions() == null) ? 0 : this.availableExternalSubscriptions().hashCode());

        return h;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * No defaults are applied; the same instance comes back.
     */
    public CmsPanelsPageSessionDetailsImpl applyDefaults() {
        return this;
    }

    public static class Builder {

        /**
         * One instance per builder, so build returns the same object each time, and setters called
         * after build change the already-built object.
         */
        private final CmsPanelsPageSessionDetailsImpl instance = new CmsPanelsPageSessionDetailsImpl();

        public Builder tvAccountId(String tvAccountId) {
            instance.setTvAccountId(tvAccountId);
            return this;
        }

        public Builder availableFeatures(Set<Feature> availableFeatures) {
            instance.setAvailableFeatures(availableFeatures);
            return this;
        }

        public Builder availableExternalSubscriptions(Set<String> availableExternalSubscriptions) {
            instance.setAvailableExternalSubscriptions(availableExternalSubscriptions);
            return this;
        }

        public CmsPanelsPageSessionDetailsImpl build() {
            return instance.applyDefaults();
        }

    }

  /**
   * Mutable through public setters; changing a field later also changes equals and hashCode for
   * that object.
   */
  Set<String> availableExternalSubscriptions;

  Set<Feature> availableFeatures;

  String tvAccountId;

  @Override
  public Set<String> availableExternalSubscriptions() {
    return availableExternalSubscriptions;
  }

  @Override
  public Set<Feature> availableFeatures() {
    return availableFeatures;
  }

  public void setAvailableExternalSubscriptions(Set<String> availableExternalSubscriptions) {
    this.availableExternalSubscriptions = availableExternalSubscriptions;
  }

  public void setAvailableFeatures(Set<Feature> availableFeatures) {
    this.availableFeatures = availableFeatures;
  }

  public void setTvAccountId(String tvAccountId) {
    this.tvAccountId = tvAccountId;
  }

  @Override
  public String tvAccountId() {
    return tvAccountId;
  }

}
