/*
 * Mutable holder pairing a ProgramDetail with its list of schedules, filled through setters or the
 * nested Builder. Equality and hashing go through the getters and compare both fields by value,
 * with null matching only null.
 */
package ca.evtara.fiberemote.core.reco;

import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;

import java.util.List;

public class TrendingProgramImpl implements TrendingProgram
{
    ProgramDetail programDetail;
List<TrendingProgramSchedule> schedules;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Exact class match only, so another TrendingProgram implementation with equal fields is
        // still unequal.
        if (o == null || getClass() != o.getClass()) return false;

        TrendingProgram that = (TrendingProgram) o;

        if (getProgramDetail() != null ? !getProgramDetail().equals(that.getProgramDetail()) : that.getProgramDetail() != null)
            return false;
        // Schedules compare with List.equals, so the same entries in a different order are
        // unequal.
        if (getSchedules() != null ? !getSchedules().equals(that.getSchedules()) : that.getSchedules() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result = getProgramDetail() != null ? getProgramDetail().hashCode() : 0;
        // A detail hash of 2 and a schedule list hash of 7 yield 31 * 2 + 7 = 69; null fields
        // contribute 0.
        result = 31 * result + (getSchedules() != null ? getSchedules().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "TrendingProgram{" +
            "programDetail=" + this.programDetail +", " + "schedules=" + this.schedules +
        "}";
    }

    public static class Builder
    {
        /**
         * build returns this very instance, so the builder and the result share one object.
         */
        private final TrendingProgramImpl instance = new TrendingProgramImpl();

        public Builder programDetail(ProgramDetail programDetail)
        {
            instance.setProgramDetail(programDetail);
            return this;
        }

        public Builder schedules(List<TrendingProgramSchedule> schedules)
        {
            instance.setSchedules(schedules);
            return this;
        }

        public TrendingProgramImpl build()
        {
            return instance.applyDefaults();
        }
    }

    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Assigns nothing; returns this so build can hand it back directly.
     */
    public TrendingProgramImpl applyDefaults()
    {
        return this;
    }

    

    @Override
    public ProgramDetail getProgramDetail()
    {
        return programDetail;
    }

    @Override
    public List<TrendingProgramSchedule> getSchedules()
    {
        return schedules;
    }

    

    public void setProgramDetail(ProgramDetail programDetail)
    {
        this.programDetail = programDetail;
    }

    public void setSchedules(List<TrendingProgramSchedule> schedules)
    {
        this.schedules = schedules;
    }
}
