/*
 * Supplies French and English aliases for parental control items.
 */
package ca.evtara.fiberemote.core.parentalcontrol;

public interface ParentalControlAliasProvider {

    String getAliasFr();

    String getAliasEn();

}
