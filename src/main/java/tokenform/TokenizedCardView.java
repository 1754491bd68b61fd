/*
 * Marker interface with no members; the presenter holds the fragment through it.
 */
package tokenform;

import pia.base.PiaView;

public interface TokenizedCardView extends PiaView {
}
