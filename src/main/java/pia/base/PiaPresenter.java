/*
 * Presenter contract: hosts call attachView on resume, detachView on stop and pause on pause.
 */
package pia.base;

public interface PiaPresenter {
    void attachView(PiaView piaView);

    void detachView();

    void pause();
}
