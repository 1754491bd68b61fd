/*
 * Per-activity holder of the progress dialog on screen; null until the activity shows one.
 */
package common;

import dialog.ProgressDialogFragment;

public class SessionState {
    public ProgressDialogFragment progressDialog;
}
