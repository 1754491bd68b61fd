package ui;

/**
 * Progress views allows the application to show/hide progress dialog.
 */
public interface ProgressView extends pia.base.PiaView {

	/**
	 * BaseActivity implements this with a dialog fragment; BaseFragment leaves it to subclasses.
	 */
	void showProgress();

	void hideProgress();

}
