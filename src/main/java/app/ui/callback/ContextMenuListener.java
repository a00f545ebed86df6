/*
 * Passes on context-menu creation arguments; DayFragment adds its remove item here.
 */
package app.ui.callback;

import android.view.ContextMenu;
import android.view.View;

public interface ContextMenuListener {
    void onContextMenuShown(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
