/*
 * Passes every change of the save-card switch to the fragment, so the switch colours follow its
 * checked state.
 */
package manualentry;

import android.widget.CompoundButton;

public final class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ManualEntryFragment fragment;

    public SwitchCheckedListener(ManualEntryFragment manualEntryFragment) {
        this.fragment = manualEntryFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.updateSwitchColors(z);
    }
}
