/*
 * Action mode callback that lets a mode start but leaves its menu without items.
 */
package manualentry;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class NoActionModeCallback implements ActionMode.Callback {
    @Override // android.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return true;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return false;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Clearing the menu on prepare removes every item; because onCreateActionMode returns
        // true, the mode still starts, and onActionItemClicked handles nothing.
        menu.clear();
        return false;
    }
}
