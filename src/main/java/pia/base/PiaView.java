/*
 * Marks anything a PiaPresenter attaches to.
 */
package pia.base;

public interface PiaView {
}
