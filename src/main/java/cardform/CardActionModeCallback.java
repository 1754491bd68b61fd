/*
 * Suppresses the text-selection action menu for a field. The mode may be created, but each
 * preparation clears the menu, and item clicks are never handled.
 */
package cardform;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class CardActionModeCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
        menu.clear();
        return false;
    }

    @Override
    public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(android.view.ActionMode mode) {

    }
}
