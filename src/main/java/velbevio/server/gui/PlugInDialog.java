package velbevio.server.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import velbevio.server.i18n.Messages;
import velbevio.server.servico.plugin.PluginEntry;
import velbevio.server.servico.plugin.PluginManager;

/**
 * Lists the plug-ins, each with a check box that sets whether it is active.
 */
public final class PlugInDialog extends JDialog {

    private JLabel headerLabel;

    public PlugInDialog(ServidorFrame frame) {
        super(frame, Messages.translate("plugins"), true);

        ArrayList plugins = PluginManager.getPlugins();
        JPanel listPanel = new JPanel(new GridLayout(0, 1));
        listPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        for (int i = 0; i < plugins.size(); i++) {
            final PluginEntry entry = (PluginEntry)plugins.get(i);
            final JCheckBox box = new JCheckBox(entry.getName());
            // A jar whose command could not be made is shown, unticked and disabled.
            box.setSelected(entry.getCommand() != null && entry.getActive());
            box.setEnabled(entry.getCommand() != null);
            box.addItemListener(new ItemListener() {
                public final void itemStateChanged(ItemEvent evt) {
                    entry.setActive(box.isSelected());
                }
            });
            listPanel.add(box);
        }

        headerLabel = new JLabel();
        headerLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        getContentPane().add(headerLabel, BorderLayout.NORTH);
        getContentPane().add(listPanel, BorderLayout.CENTER);
        refreshTexts();

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        setLocationRelativeTo(frame);
    }

    /**
     * Retranslates the title and the header, which says when there is no plug-in.
     */
    public final void refreshTexts() {
        setTitle(Messages.translate("plugins"));
        if (PluginManager.getPlugins().isEmpty())
            headerLabel.setText(Messages.translate("noPlugins"));
        else
            headerLabel.setText(Messages.translate("activePlugins"));
        pack();
        // Wide enough for the title bar to show the title.
        setSize(Math.max(getWidth(), 260), getHeight());
    }
}
