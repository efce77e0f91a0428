/*
 * Mutable holder for a bookmark position with value equality. It is filled either directly through
 * setPosition or through the nested Builder, which fills one instance and returns that same object
 * from every build call.
 */
package ca.evtara.fiberemote.ticore.vod.operation;

public class SetVodBookmarkParameterImpl implements SetVodBookmarkParameter {
  int position;

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    // Requires the exact same runtime class, so another SetVodBookmarkParameter implementation
    // with an equal position is never equal to this one.
    if (other == null || getClass() != other.getClass()) return false;

    SetVodBookmarkParameter castedOther = (SetVodBookmarkParameter) other;
    return 
            position() == castedOther.position();
  }

  @Override
  public int hashCode() {
    // The hash is the position itself, which matches equals because equals compares only the
    // position.
    return 
            position();
  }

  @Override
  public String toString() {
    return "SetVodBookmarkParameter{" +
      "position=" + position +
   "}";
  }
  

  public static Builder builder() {
    return new Builder();
  }

  public SetVodBookmarkParameterImpl applyDefaults() {
    return this;
  }

  @Override
  public int position() {
      return position;
  }
  
  public void setPosition(int position) {
    this.position = position;
  }

  public static class Builder {

    private final SetVodBookmarkParameterImpl instance = new SetVodBookmarkParameterImpl();

    public Builder position(int position) {
      instance.setPosition(position);
      return this;
    }

    public SetVodBookmarkParameterImpl build() {
      return instance.applyDefaults();
    }
  }
}
