package ca.evtara.fiberemote.core.diagnostic;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.model.SCRATCHModelNullFieldException;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable model holding a single service state. It is filled by Builder or by DiagnosticMapper.
 */
public class DiagnosticImpl implements Diagnostic {

    FonseServiceInfo.State state;

    /**
     * Diagnostic package protected No-arg constructor
     */
    DiagnosticImpl() {
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class comparison, so an instance never equals a subclass instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Diagnostic that = (Diagnostic) o;

        if (getState() != null ? !getState().equals(that.getState()) : that.getState() != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null state hashes to 0.
        int result = getState() != null ? getState().hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return "Diagnostic{" +
                "state=" + state +
                '}';
    }

    /**
     * Validate that all non nullable fields are not null.
     *
     * @throws SCRATCHModelNullFieldException when a non nullable field is not set
     */
    public Diagnostic validateNonnull()
    {
        // Collects every missing field, so one exception names all of them.
        List<String> nonnullFields = new ArrayList<String>();
        if (getState() == null) {
            nonnullFields.add("state");
        }

        if (!nonnullFields.isEmpty())
        {
            throw new SCRATCHModelNullFieldException("Null nonnull fields: " + SCRATCHStringUtils.join(nonnullFields, ", "));
        }

        return this;
    }

    /**
     * Builder of {@link DiagnosticImpl}
     * @return {@link DiagnosticImpl.Builder} used to construct {@link Diagnostic} objects
     */
    public static DiagnosticImpl.Builder builder()
    {
        return new DiagnosticImpl.Builder();
    }

    /**
     * Builder of {@link DiagnosticImpl}
     */
    public static class Builder {

        /**
         * The builder mutates this one instance, and build() returns that same object. Calling
         * state() after build() changes the built object.
         */
        private final DiagnosticImpl instance;

        /**
         * Constructor used by builder
         */
        public Builder()
        {
            this.instance = new DiagnosticImpl();
        }


        public DiagnosticImpl.Builder state(final FonseServiceInfo.State state) {
            instance.setState(state);
            return this;
        }

        /**
         * Build a new instance of {@link DiagnosticImpl}. Fields that are nullable
         * with a calculated default will be set to the calculated defaults.
         *
         * @return new instance of {@link DiagnosticImpl}
         */
        public DiagnosticImpl build()
        {
            // No validation here, so a built instance may still have a null state.
            return instance.applyDefaults();
        }
    }

    /**
     * Applies calculated default values to a newly created {@link DiagnosticImpl} instance that were not set by the user
     *
     * @return the instance on which default values were set, for method chaining
     */
    public DiagnosticImpl applyDefaults() {
        // There are no calculated defaults; the instance is returned unchanged.
        return this;
    }
    @Override
    public FonseServiceInfo.State getState() {
        return state;
    }

    public void setState(FonseServiceInfo.State state) {
        this.state = state;
    }
}
