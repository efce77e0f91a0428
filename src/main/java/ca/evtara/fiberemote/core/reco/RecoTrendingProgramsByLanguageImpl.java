/*
 * Mutable holder for the English and French trending program lists, filled through setters or the
 * nested Builder, whose build step returns its own instance after applyDefaults. Equality and
 * hashing compare both lists by value through the getters, with null matching only null.
 */
package ca.evtara.fiberemote.core.reco;

import java.util.List;

public class RecoTrendingProgramsByLanguageImpl implements RecoTrendingProgramsByLanguage
{
    List<TrendingProgram> englishTrendingPrograms;
List<TrendingProgram> frenchTrendingPrograms;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Requiring the exact same runtime class means another implementation of the interface
        // never equals this one, even with identical lists.
        if (o == null || getClass() != o.getClass()) return false;

        RecoTrendingProgramsByLanguage that = (RecoTrendingProgramsByLanguage) o;

        // Both null counts as a match and one null does not; otherwise List.equals compares
        // elements in order.
        if (getEnglishTrendingPrograms() != null ? !getEnglishTrendingPrograms().equals(that.getEnglishTrendingPrograms()) : that.getEnglishTrendingPrograms() != null)
            return false;
        if (getFrenchTrendingPrograms() != null ? !getFrenchTrendingPrograms().equals(that.getFrenchTrendingPrograms()) : that.getFrenchTrendingPrograms() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = getEnglishTrendingPrograms() != null ? getEnglishTrendingPrograms().hashCode() : 0;
        // Combines the two list hashes with the multiplier 31 and 0 for null; an English hash of 5
        // and a null French list give 31 * 5 + 0 = 155.
        result = 31 * result + (getFrenchTrendingPrograms() != null ? getFrenchTrendingPrograms().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "RecoTrendingProgramsByLanguage{" +
            "englishTrendingPrograms=" + this.englishTrendingPrograms +", " + "frenchTrendingPrograms=" + this.frenchTrendingPrograms +
        "}";
    }

    public static class Builder
    {
        /**
         * Each builder owns one instance from its creation, and build hands back that same object,
         * not a copy.
         */
        private final RecoTrendingProgramsByLanguageImpl instance = new RecoTrendingProgramsByLanguageImpl();

        public Builder englishTrendingPrograms(List<TrendingProgram> englishTrendingPrograms)
        {
            instance.setEnglishTrendingPrograms(englishTrendingPrograms);
            return this;
        }

        public Builder frenchTrendingPrograms(List<TrendingProgram> frenchTrendingPrograms)
        {
            instance.setFrenchTrendingPrograms(frenchTrendingPrograms);
            return this;
        }

        public RecoTrendingProgramsByLanguageImpl build()
        {
            return instance.applyDefaults();
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Assigns nothing and returns this, so a built object keeps whatever lists were passed,
     * including null.
     */
    public RecoTrendingProgramsByLanguageImpl applyDefaults()
    {
        return this;
    }

    

    @Override
    public List<TrendingProgram> getEnglishTrendingPrograms()
    {
        return englishTrendingPrograms;
    }

    @Override
    public List<TrendingProgram> getFrenchTrendingPrograms()
    {
        return frenchTrendingPrograms;
    }

    

    public void setEnglishTrendingPrograms(List<TrendingProgram> englishTrendingPrograms)
    {
        this.englishTrendingPrograms = englishTrendingPrograms;
    }

    public void setFrenchTrendingPrograms(List<TrendingProgram> frenchTrendingPrograms)
    {
        this.frenchTrendingPrograms = frenchTrendingPrograms;
    }
}
