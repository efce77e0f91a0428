/*
 * Mutable value holder that implements the alert view with package-private fields, plain setters
 * and a nested builder. Values arrive either through the setters, as the mapper does, or through
 * the builder, whose methods forward to the same setters on one shared instance. equals and
 * hashCode compare all eight values through the accessors, while toString reads the fields
 * directly. applyDefaults changes nothing and returns this, so build and the mapper hand back
 * exactly what was set.
 */
package ca.evtara.fiberemote.ticore.chromecast;

public class CastFakeEasAlertImpl implements CastFakeEasAlert {

    /**
     * Package-private, so code in this package can assign these fields directly and bypass the
     * setters; every value starts null and may stay null.
     */
    String titleEn;
    String titleFr;
    Integer descriptionRepeatCount;
    String descriptionEn;
    String descriptionFr;
    String audioUrlEn;
    String audioUrlFr;
    Integer showDelayInSeconds;

    /**
     * Equality requires the exact same runtime class, so an alert from another CastFakeEasAlert
     * implementation with identical values is never equal to this one. The eight values are then
     * compared null-safely in turn, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail once the class check has passed; the values on both sides are read
        // through the accessors.
        ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert that = (ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlert) o;

        if (titleEn() != null ? !titleEn().equals(that.titleEn()) : that.titleEn() != null) return false;
        if (titleFr() != null ? !titleFr().equals(that.titleFr()) : that.titleFr() != null) return false;
        if (descriptionRepeatCount() != null ? !descriptionRepeatCount().equals(that.descriptionRepeatCount()) : that.descriptionRepeatCount() != null) return false;
        if (descriptionEn() != null ? !descriptionEn().equals(that.descriptionEn()) : that.descriptionEn() != null) return false;
        if (descriptionFr() != null ? !descriptionFr().equals(that.descriptionFr()) : that.descriptionFr() != null) return false;
        if (audioUrlEn() != null ? !audioUrlEn().equals(that.audioUrlEn()) : that.audioUrlEn() != null) return false;
        if (audioUrlFr() != null ? !audioUrlFr().equals(that.audioUrlFr()) : that.audioUrlFr() != null) return false;
        // showDelayInSeconds is deprecated in the interface but still takes part in equality and
        // hashing.
        if (showDelayInSeconds() != null ? !showDelayInSeconds().equals(that.showDelayInSeconds()) : that.showDelayInSeconds() != null) return false;
        return true;
    }

    /**
     * Folds the same eight values in the same order as equals, multiplying by 31 and counting null
     * as 0, so equal objects hash alike. For example, setting only descriptionRepeatCount to 2
     * gives 2, and the five later multiplications give 2·31^5 = 57258302. int arithmetic wraps
     * silently on overflow.
     */
    @Override
    public int hashCode() {
        int result = titleEn() != null ? titleEn().hashCode() : 0;
        result = 31 * result + (titleFr() != null ? titleFr().hashCode() : 0);
        result = 31 * result + (descriptionRepeatCount() != null ? descriptionRepeatCount().hashCode() : 0);
        result = 31 * result + (descriptionEn() != null ? descriptionEn().hashCode() : 0);
        result = 31 * result + (descriptionFr() != null ? descriptionFr().hashCode() : 0);
        result = 31 * result + (audioUrlEn() != null ? audioUrlEn().hashCode() : 0);
        result = 31 * result + (audioUrlFr() != null ? audioUrlFr().hashCode() : 0);
        result = 31 * result + (showDelayInSeconds() != null ? showDelayInSeconds().hashCode() : 0);
        return result;
    }

    /**
     * Reads the fields rather than the accessors and prints nulls as the text null; the label uses
     * the interface name, not the Impl name.
     */
    @Override
    public String toString() {
        return "CastFakeEasAlert{" + "titleEn=" + this.titleEn + ", titleFr=" + this.titleFr + ", descriptionRepeatCount=" + this.descriptionRepeatCount + ", descriptionEn=" + this.descriptionEn + ", descriptionFr=" + this.descriptionFr + ", audioUrlEn=" + this.audioUrlEn + ", audioUrlFr=" + this.audioUrlFr + ", showDelayInSeconds=" + this.showDelayInSeconds + '}';
    }

    /**
     * Each call returns a new builder that holds a fresh, all-null instance.
     */
    public static ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder builder() {
        return new ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder();
    }

    /**
     * Sets no defaults and returns this unchanged, so unset values stay null after build or
     * mapping.
     */
    public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl applyDefaults() {
        return this;
    }

    @Override
    public String audioUrlEn() {
        return this.audioUrlEn;
    }

    @Override
    public String audioUrlFr() {
        return this.audioUrlFr;
    }

    @Override
    public String descriptionEn() {
        return this.descriptionEn;
    }

    @Override
    public String descriptionFr() {
        return this.descriptionFr;
    }

    @Override
    public Integer descriptionRepeatCount() {
        return this.descriptionRepeatCount;
    }
    /**
     * The setters accept any value, null included, without checks; the mapper and the builder both
     * write through them.
     */
    public void setAudioUrlEn(String audioUrlEn) {
        this.audioUrlEn = audioUrlEn;
    }

    public void setAudioUrlFr(String audioUrlFr) {
        this.audioUrlFr = audioUrlFr;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public void setDescriptionFr(String descriptionFr) {
        this.descriptionFr = descriptionFr;
    }

    public void setDescriptionRepeatCount(Integer descriptionRepeatCount) {
        this.descriptionRepeatCount = descriptionRepeatCount;
    }

    public void setShowDelayInSeconds(Integer showDelayInSeconds) {
        this.showDelayInSeconds = showDelayInSeconds;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleFr(String titleFr) {
        this.titleFr = titleFr;
    }

    @Override
    public Integer showDelayInSeconds() {
        return this.showDelayInSeconds;
    }

    @Override
    public String titleEn() {
        return this.titleEn;
    }

    @Override
    public String titleFr() {
        return this.titleFr;
    }

    /**
     * Wraps one instance, created together with the builder; every method writes straight into it
     * and returns the builder for chaining. build returns that same instance, so a second build
     * gives the same object, and later builder calls still change it.
     */
    public static class Builder {
        private final ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl instance = new ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl();

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder titleEn(String s) {
            this.instance.setTitleEn(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder titleFr(String t) {
            this.instance.setTitleFr(t);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder descriptionRepeatCount(Integer integer) {
            this.instance.setDescriptionRepeatCount(integer);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder descriptionEn(String s) {
            this.instance.setDescriptionEn(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder descriptionFr(String t) {
            this.instance.setDescriptionFr(t);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder audioUrlEn(String s) {
            this.instance.setAudioUrlEn(s);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder audioUrlFr(String t) {
            this.instance.setAudioUrlFr(t);
            return this;
        }

        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl.Builder showDelayInSeconds(Integer integer) {
            this.instance.setShowDelayInSeconds(integer);
            return this;
        }

        /**
         * Performs no validation, so fields that were never set come out null.
         */
        public ca.evtara.fiberemote.ticore.chromecast.CastFakeEasAlertImpl build() {
            return this.instance.applyDefaults();
        }
    }
}
