/*
 * Mutable value object pairing a list of rented VOD assets with the instant it was saved. It is
 * built through setters or the builder, compares and hashes over both fields, and can check that
 * the list is set.
 */
package ca.evtara.fiberemote.core.transaction;

import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * rentals list actually saved
 */
@SuppressWarnings({ "all" })
public class RentalsStorageInfoImpl implements RentalsStorageInfo {
  List<RentedVodAsset> rentals;

  KompatInstant savedAt;

  RentalsStorageInfoImpl() {
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    }
    else if (object != null && getClass() == object.getClass()) {
      RentalsStorageInfo other = (RentalsStorageInfo) object;
      if (savedAt() != null ? !savedAt().equals(other.savedAt()) : other.savedAt() != null) {
        return false;
      }
      // Lists compare element by element through List.equals, so the same assets in a different
      // order are not equal.
      if (rentals() != null ? !rentals().equals(other.rentals()) : other.rentals() != null) {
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
    hash = hash * 31 + (savedAt() != null ? savedAt().hashCode() : 0);
    // The hash mixes savedAt first and then rentals, covering the same two fields that equals
    // compares.
    hash = hash * 31 + (rentals() != null ? rentals().hashCode() : 0);
    return hash;
  }

  @Override
  public String toString() {
    return new StringBuilder("RentalsStorageInfo")
    .append("{savedAt=").append(savedAt)
    .append(", rentals=").append(rentals)
    .append("}")
    .toString();
  }

  /**
   * Validates that non-null fields are not
   * <code>null</code>, throwing a descriptive exception if they are.
   * @throws SCRATCHModelNullFieldException if any non-null field is <code>null</code>.
   */
  public RentalsStorageInfo validateNonnull() {
    // Only rentals is checked, so a null savedAt passes. With rentals null, the message reads
    // "Null nonnull fields: rentals".
    List<String> nullFields = new ArrayList<String>();
    if (rentals() == null) {
      nullFields.add("rentals");
    }
    if (!nullFields.isEmpty()) {
      throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nullFields, ", "));
    }
    // Returns the same instance, so callers can chain this after building or parsing.
    return this;
  }

  /**
   * Builder of {@link ca.evtara.fiberemote.core.transaction.RentalsStorageInfo RentalsStorageInfo} objects.
   */
  public static Builder builder() {
    return new Builder();
  }

  // Nothing to default, so the instance is returned unchanged.
  public RentalsStorageInfoImpl applyDefaults() {
    return this;
  }

  @Override
  public List<RentedVodAsset> rentals() {
    return rentals;
  }

  @Override
  public KompatInstant savedAt() {
    return savedAt;
  }

  public void setRentals(List<RentedVodAsset> rentals) {
    this.rentals = rentals;
  }

  public void setSavedAt(KompatInstant savedAt) {
    this.savedAt = savedAt;
  }

  /**
   * Builder class for {@link ca.evtara.fiberemote.core.transaction.RentalsStorageInfo RentalsStorageInfo} objects.
   */
  public static class Builder {
    /**
     * Every setter writes to this one instance, and build hands it out without copying, so later
     * builder calls alter results already returned.
     */
    private final RentalsStorageInfoImpl instance = new RentalsStorageInfoImpl();

    public Builder savedAt(KompatInstant savedAt) {
      instance.setSavedAt(savedAt);
      return this;
    }

    public Builder rentals(List<RentedVodAsset> rentals) {
      instance.setRentals(rentals);
      return this;
    }

    public RentalsStorageInfoImpl build() {
      return instance.applyDefaults();
    }
  }
}
