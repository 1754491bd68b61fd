package cardflow;

import pia.base.PiaView;

/**
 * CardProcessView view interface.
 */
public interface CardProcessView extends PiaView {

}
