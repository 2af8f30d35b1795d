package velbevio.server.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the exit action of the tray menu.
 */
final class ExitButtonListener implements ActionListener {
   
   final TrayMenu owner;
   
   ExitButtonListener(TrayMenu owner) {
      this.owner = owner;
   }
   
   public final void actionPerformed(ActionEvent e) {
      // Goes through exit(), so the confirmation and settings save still apply.
      owner.tray.frame.exit();
   }
   
}
