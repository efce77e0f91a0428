/*
 * Describes one alternate stream entry with a name, a URL and a stream type, which can be
 * serialized and copied.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.model.SCRATCHCopyable;

import java.io.Serializable;

@SuppressWarnings({ "unused" })
public interface AlternateStreamingUrl extends Serializable, SCRATCHCopyable<AlternateStreamingUrl> {

     String name();

     StreamingUrlType type();

     String url();
}
