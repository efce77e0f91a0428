package ca.evtara.fiberemote.ticore.date;

/**
 * Date formatter producing text more appropriate for VoiceOver, TalkBack or other accessibility technologies. This interface should be used by your Presenter when displaying time for accessibility.
 */
public interface DateFormatterAccessible extends DateFormatter {

}
