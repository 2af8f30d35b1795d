package velbevio.server.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the start server action of the tray menu.
 */
final class StartButtonListener implements ActionListener {
   
   final TrayMenu owner;
   
   StartButtonListener(TrayMenu owner) {
      this.owner = owner;
   }
   
   public final void actionPerformed(ActionEvent e) {
      // Same path as the frame's start button, including its validation dialogs.
      owner.tray.frame.startServer();
   }

}
