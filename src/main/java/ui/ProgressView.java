package ui;

/**
 * Progress views allows the application to show/hide progress dialog.
 */
public interface ProgressView {

	/**
	 * BaseActivity implements this with a dialog fragment; BaseFragment leaves it to subclasses.
	 */
	void showProgress();

	void hideProgress();

}
