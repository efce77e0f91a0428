/*
 * Mutable audio port value with package-private fields and public setters. Builder sets fields on
 * one instance it holds, and build returns that same instance, since applyDefaults returns it
 * unchanged. Equality and hashing use name and type, treating two nulls as equal.
 */
package ca.evtara.fiberemote.core.watchon.airplay;

public class AudioSessionPortImpl implements AudioSessionPort {
    String name;
    Type type;

    AudioSessionPortImpl() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only objects of exactly this class compare equal, so a None (empty name, NONE type)
        // never equals an instance built with name "" and type NONE.
        if (o == null || getClass() != o.getClass()) return false;

        AudioSessionPort that = (AudioSessionPort) o;

        if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
        return getType() != null ? getType().equals(that.getType()) : that.getType() == null;

    }

    @Override
    public int hashCode() {
        // A null name or type counts as 0, so an empty builder result hashes to 31 * 0 + 0 = 0.
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "AudioSessionPort{" +
               "name=" + name +
               ", type=" + type +
               '}';
    }

    public static Builder builder() {
        return new Builder();
    }

    public AudioSessionPortImpl applyDefaults() {
        return this;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public Type getType() {
        return this.type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public static class Builder {
        /**
         * One instance per Builder, so calling build twice returns the same object, and later
         * setter calls on the builder change an object already handed out.
         */
        private final AudioSessionPortImpl instance = new AudioSessionPortImpl();

        public Builder name(String name) {
            this.instance.setName(name);

            return this;
        }

        public Builder type(Type type) {
            this.instance.setType(type);

            return this;
        }


        public AudioSessionPortImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
