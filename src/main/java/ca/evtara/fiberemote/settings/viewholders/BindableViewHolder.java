/*
 * Contract for view holders that can release what bind attached.
 */
package ca.evtara.fiberemote.settings.viewholders;

public interface BindableViewHolder
{
    public void unbind();
}
