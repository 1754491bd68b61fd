/*
 * The scheme of a saved (tokenized) card.
 */
package eu.quamera.pia.data.model;

public enum SchemeType {
    AMEX,
    VISA,
    MASTER_CARD,
    DINERS_CLUB_INTERNATIONAL,
    JCB,
    DANKORT,
    CO_BRANDED_DANKORT,
    MAESTRO,
    FORBRUGSFORENINGEN,
    SGROUP
}
