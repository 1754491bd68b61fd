/*
 * What the form's text watchers tell their presenter; each presenter implements the calls it needs.
 */
package input;

public interface CvcInputListener {
    default void setFocusIndex(int index) {}

    default void onCardNumberChanged(String text) {}

    default void focusNextField() {}

    default void onLengthChanged(int length) {}

    default void onCvcTextChanged(String text) {}

    default void validateCvc() {}
}
