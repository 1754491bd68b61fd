/*
 * Marker view type for the card form; it adds nothing to PiaView.
 */
package manualentry;

import pia.base.PiaView;

public interface CardFormView extends PiaView {
}
