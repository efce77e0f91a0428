/*
 * Mutable implementation of the series-conflict body, filled through its setters or through the
 * Builder. Equality and hash use both the flag and the token; a token comparison treats two nulls
 * as equal. If the flag is never set, it keeps Java's default value of false.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class RecordingV4OttoResolveSeriesConflictBodyImpl implements RecordingV4OttoResolveSeriesConflictBody {
  boolean alwaysRecordThisSeriesIfThereAreConflicts;
  String conflictDataToken;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Only instances of this exact class can be equal; other implementations of the interface are
    // never equal to it.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RecordingV4OttoResolveSeriesConflictBody that = (RecordingV4OttoResolveSeriesConflictBody) o;
    // Compares the primitive flag first; the token is compared only if the flags match.
    if (alwaysRecordThisSeriesIfThereAreConflicts() != that.alwaysRecordThisSeriesIfThereAreConflicts()) {
      return false;
    }
    if (conflictDataToken() != null ? !conflictDataToken().equals(that.conflictDataToken()) : that.conflictDataToken() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the flag (1 or 0) and the token hash, using 31 as the multiplier. For example, true
    // with a null token gives 31*1+0 = 31, and false with a null token gives 0.
    int result = alwaysRecordThisSeriesIfThereAreConflicts() ? 1 : 0;
    result = 31 * result + (conflictDataToken() != null ? conflictDataToken().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "RecordingV4OttoResolveSeriesConflictBody{" +
        "alwaysRecordThisSeriesIfThereAreConflicts=" + alwaysRecordThisSeriesIfThereAreConflicts +
        ", conflictDataToken=" + conflictDataToken +
        '}';
  }

  public static Builder builder() {
    return new Builder();
  }

  public boolean alwaysRecordThisSeriesIfThereAreConflicts() {
    return alwaysRecordThisSeriesIfThereAreConflicts;
  }

  /**
   * Makes no changes and returns this same object, so fields that were never set keep their
   * default values.
   */
  public RecordingV4OttoResolveSeriesConflictBodyImpl applyDefaults() {
    return this;
  }

  public String conflictDataToken() {
    return conflictDataToken;
  }

  public void setAlwaysRecordThisSeriesIfThereAreConflicts(boolean alwaysRecordThisSeriesIfThereAreConflicts) {
    this.alwaysRecordThisSeriesIfThereAreConflicts = alwaysRecordThisSeriesIfThereAreConflicts;
  }

  public void setConflictDataToken(String conflictDataToken) {
    this.conflictDataToken = conflictDataToken;
  }

  /**
   * Shares one instance across all of its calls: build returns that same object, and later builder
   * calls still change it.
   */
  public static class Builder {
    private final RecordingV4OttoResolveSeriesConflictBodyImpl instance;

    public Builder() {
      instance = new RecordingV4OttoResolveSeriesConflictBodyImpl();
    }

    public Builder alwaysRecordThisSeriesIfThereAreConflicts(boolean alwaysRecordThisSeriesIfThereAreConflicts) {
      instance.setAlwaysRecordThisSeriesIfThereAreConflicts(alwaysRecordThisSeriesIfThereAreConflicts);
      return this;
    }

    public Builder conflictDataToken(String conflictDataToken) {
      instance.setConflictDataToken(conflictDataToken);
      return this;
    }

    public RecordingV4OttoResolveSeriesConflictBodyImpl build() {
      return instance.applyDefaults();
    }

  }
}
