/*
 * Hands over a Fragment that the caller has prepared for showing.
 */
package app.ui.callback;

import androidx.fragment.app.Fragment;

public interface FragmentCallback {
    void onFragmentReady(Fragment fragment);
}
