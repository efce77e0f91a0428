/*
 * Mutable implementation of the schedule-conflict body, with value equality based on the solution
 * id. The Builder and the JSON mapper both fill it through setSolutionId.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

public class RecordingV4OttoResolveScheduleConflictBodyImpl implements RecordingV4OttoResolveScheduleConflictBody {
  String solutionId;

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Because the concrete classes are compared, an object of any other class that implements the
    // interface is never equal to this one, even when the ids match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RecordingV4OttoResolveScheduleConflictBody that = (RecordingV4OttoResolveScheduleConflictBody) o;
    if (solutionId() != null ? !solutionId().equals(that.solutionId()) : that.solutionId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // A null id hashes to 0; this agrees with equals, which treats two null ids as equal.
    return solutionId() != null ? solutionId().hashCode() : 0;
  }

  @Override
  public String toString() {
    return "RecordingV4OttoResolveScheduleConflictBody{" +
        "solutionId=" + solutionId +
        '}';
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Makes no changes and returns this same object; the builder and the mapper both call it as
   * their final step.
   */
  public RecordingV4OttoResolveScheduleConflictBodyImpl applyDefaults() {
    return this;
  }

  public void setSolutionId(String solutionId) {
    this.solutionId = solutionId;
  }

  @Override
  public String solutionId() {
    return solutionId;
  }

  /**
   * Holds a single instance for its whole life; build returns that same object, so calling a
   * setter on the builder after build also changes the object that was already returned.
   */
  public static class Builder {
    private final RecordingV4OttoResolveScheduleConflictBodyImpl instance;

    public Builder() {
      instance = new RecordingV4OttoResolveScheduleConflictBodyImpl();
    }

    public Builder solutionId(String solutionId) {
      instance.setSolutionId(solutionId);
      return this;
    }

    public RecordingV4OttoResolveScheduleConflictBodyImpl build() {
      return instance.applyDefaults();
    }
  }
}
