/*
 * Popup menu for the tray window with open, start, stop and exit items. Each item is wired to a
 * listener that receives this menu and reaches the window through the tray field. The items are
 * package-private so that TrayWindow can relabel them after a language change.
 */
package velbevio.server.gui;

import java.awt.MenuItem;
import java.awt.PopupMenu;

import velbevio.server.i18n.Messages;

final class TrayMenu extends PopupMenu {

    MenuItem openItem, exitItem, startItem, stopItem;

    final TrayWindow tray;

    public TrayMenu(TrayWindow tray) {
        super();

        this.tray = tray;

        openItem = new MenuItem(Messages.translate("open"));
        openItem.addActionListener(new OpenItemListener(this));

        startItem = new MenuItem(Messages.translate("start"));
        startItem.addActionListener(new StartButtonListener(this));

        stopItem = new MenuItem(Messages.translate("stop"));
        stopItem.addActionListener(new StopButtonListener(this));
        stopItem.setEnabled(false); /* Inicialmente o servidor está off */


        exitItem = new MenuItem(Messages.translate("exit"));
        exitItem.addActionListener(new ExitButtonListener(this));

        add(openItem);
        addSeparator();
        add(startItem);
        add(stopItem);
        addSeparator();
        add(exitItem);
    }

    /**
     * Keeps exactly one of start and stop enabled. While the server is running only stop can be
     * chosen, and otherwise only start. TrayWindow.setActive calls this.
     */
    public final void setRunning(boolean running) {
        if (running) {
            startItem.setEnabled(false);
            stopItem.setEnabled(true);
        }
        else {
            startItem.setEnabled(true);
            stopItem.setEnabled(false);
        }
    }
}
