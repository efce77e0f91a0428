/*
 * Mutable bean implementation of EASAlertInfo holding alert ids, messages and audio resources.
 * Builder sets fields on one instance and build calls applyDefaults, which replaces each null list
 * with the value from SCRATCHDefaultProviderEmptyList. Public setters can still change or null the
 * lists after building, and equals and hashCode follow those current values.
 */
package ca.evtara.fiberemote.ticore.eas;

import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASAudioResource;
import ca.evtara.fiberemote.ticore.fonse.ws.model.eas.EASMessage;

import com.dralanor.scratch.core.SCRATCHMapBuilder;
import com.dralanor.scratch.model.init.SCRATCHDefaultProviderEmptyList;

import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class EASAlertInfoImpl implements EASAlertInfo
{
    /**
     * Package-private and non-final, so code in this package and the public setters can change
     * them at any time.
     */
    List<String> ids;
    List<EASMessage> messages;
    List<EASAudioResource> audioResources;

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EASAlertInfoImpl EASAlertInfo = (EASAlertInfoImpl) o;

        // Each list is compared null-safely, with two nulls counting as equal; the getClass check
        // means a subclass instance never equals this class.
        if (getIds() != null ? !getIds().equals(EASAlertInfo.getIds()) : EASAlertInfo.getIds() != null) return false;
        if (getMessages() != null ? !getMessages().equals(EASAlertInfo.getMessages()) : EASAlertInfo.getMessages() != null)
            return false;
        if (getAudioResources() != null ? !getAudioResources().equals(EASAlertInfo.getAudioResources()) : EASAlertInfo.getAudioResources() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the three list hashes with the usual 31 multiplier, counting null as 0, so
        // objects equal under equals hash the same.
        int result = getIds() != null ? getIds().hashCode() : 0;
        result = 31 * result + (getMessages() != null ? getMessages().hashCode() : 0);
        result = 31 * result + (getAudioResources() != null ? getAudioResources().hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Reads the fields directly rather than through the getters.
        return "EASAlertInfo{" +
                "ids=" + ids +
                ", messages=" + messages +
                ", audioResources=" + audioResources +
                '}';
    }

    /**
     * Package-private; code outside this package obtains instances through builder().
     */
    EASAlertInfoImpl() {}

	public EASAlertInfoImpl applyDefaults()
	{
	    if (getIds()==null) {
	        // The provider is given an empty argument map and List.class as the requested type.
	        final Map argsInstanceFor_ids = SCRATCHMapBuilder.builder().build();
	        setIds(new SCRATCHDefaultProviderEmptyList<String>().provide(List.class, argsInstanceFor_ids));
	    }
	    if (getMessages()==null) {
	        final Map argsInstanceFor_messages = SCRATCHMapBuilder.builder().build();
	        setMessages(new SCRATCHDefaultProviderEmptyList<EASMessage>().provide(List.class, argsInstanceFor_messages));
	    }
	    if (getAudioResources()==null) {
	        final Map argsInstanceFor_audioResources = SCRATCHMapBuilder.builder().build();
	        setAudioResources(new SCRATCHDefaultProviderEmptyList<EASAudioResource>().provide(List.class, argsInstanceFor_audioResources));
	    }
	    return this;
	}

	public static Builder builder()
	{
	    return new Builder();
	}

    public static class Builder
    {
        /**
         * Every setter call and build work on this single instance, so build returns the same
         * object each time and later builder calls change an already returned object.
         */
        private final EASAlertInfoImpl instance = new EASAlertInfoImpl();

        public Builder ids(List<String> ids)
        {
            instance.setIds(ids);
            return this;
        }
        public Builder messages(List<EASMessage> messages)
        {
            instance.setMessages(messages);
            return this;
        }
        public Builder audioResources(List<EASAudioResource> audioResources)
        {
            instance.setAudioResources(audioResources);
            return this;
        }
        public EASAlertInfoImpl build()
        {
            // Defaults are applied here, so only lists left null by the builder calls are
            // replaced.
            return instance.applyDefaults();
        }
    }

    @Override
    public List<EASAudioResource> getAudioResources()
    {
        return audioResources;
    }

    @Override
    public List<String> getIds()
    {
        return ids;
    }

    @Override
    public List<EASMessage> getMessages()
    {
        return messages;
    }

    public void setAudioResources(List<EASAudioResource> audioResources)
    {
        this.audioResources = audioResources;
    }

    public void setIds(List<String> ids)
    {
        this.ids = ids;
    }

    public void setMessages(List<EASMessage> messages)
    {
        this.messages = messages;
    }
}
