/*
 * The label of the action button: pay or reserve, with amount and currency.
 */
package eu.quamera.pia.utils.validator;

public enum PayButtonTextLabelOption {
    PAY,
    RESERVE
}
