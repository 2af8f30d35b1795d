/*
 * Menu action that, for any event, restores the main frame through the tray window held by its
 * owning TrayMenu.
 */
package velbevio.server.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpenItemListener implements ActionListener {

    final TrayMenu menu;

    OpenItemListener(TrayMenu menu) {
        this.menu = menu;
    }


    public final void actionPerformed(ActionEvent event) {
        menu.tray.restoreFrame();
    }
}
