package velbevio.server.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the stop server action of the tray menu.
 */
final class StopButtonListener implements ActionListener {
   
   final TrayMenu owner;
   
   StopButtonListener(TrayMenu owner) {
      this.owner = owner;
   }
   
   public final void actionPerformed(ActionEvent e) {
      // Goes through stopServer, so the yes/no confirmation still appears.
      owner.tray.frame.stopServer();
   }

}
