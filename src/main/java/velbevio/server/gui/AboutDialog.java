/*
 * Builds a modal about dialog with a title label at the top, a hand-painted emblem in the center
 * and a translated message with a blue link label at the bottom. The window title and message come
 * from Messages when the dialog is built, and refreshTexts fetches them again after a language
 * change, while the title label and link keep fixed text. Closing only hides the dialog, so one
 * instance can be shown again.
 */
package velbevio.server.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import velbevio.server.i18n.Messages;

/**
 * Janela que mostra algumas informações sobre o Servidor
 */
public final class AboutDialog extends JDialog {

    private JLabel messageLabel;

    private JPanel imagePanel;

    /**
     * Constrói um novo AboutDialog.
     * @param parentFrame a janela pai do diálogo
     */
    public AboutDialog(JFrame parentFrame) {
        // Passing true makes the dialog modal, so input to the parent frame is blocked while it is
        // open.
        super(parentFrame, Messages.translate("about"), true);

        getContentPane().setBackground(Color.WHITE);

        imagePanel = new JPanel();
        imagePanel.setBackground(Color.WHITE);
        // The outer panel keeps its default flow layout, so the 150-pixel-wide emblem canvas below
        // sits centered in this 176-pixel box.
        imagePanel.setPreferredSize(new Dimension(176, 176));
        imagePanel.add(new JPanel() {

            /* Imagens utilizadas na composição do ícone */
            private Image smallIcon = IconFactory.createSmallIcon(Color.BLACK);

            // Both icons are built once per dialog and reused on every repaint instead of being
            // rebuilt on each paint.
            private Image largeIcon = IconFactory.createLargeIcon(Color.BLACK);

            {setPreferredSize(new Dimension(150, 176));}

            public final void paintComponent(Graphics g) {
                super.paintComponent(g);
                int width = getWidth(); int height = getHeight();

                int i;

                g.setColor(Color.WHITE);
                g.fillRect(0, 0, width, height);
                g.setColor(new Color(200, 10, 15));
                // The rings are concentric, each inset 7 pixels further on every side. With a
                // height of 176, height/5 is 35, so i takes 0, 7, 14, 21 and 28, which draws five
                // rings.
                for (i = 0; i < height/5; i+= 7) {
                    // Subtracting 1 keeps the outer ring inside the component, since drawArc
                    // covers width+1 by height+1 pixels.
                    g.drawArc(i, i, width - (i*2) - 1, height - (i*2) - 1, 0, 360);
                }

                g.drawImage(largeIcon, (width/2)-18, (height/2)-26, this);

                // The small icon's right edge sits 6 pixels left of the horizontal center.
                g.drawImage(smallIcon, (width/2) - smallIcon.getWidth(null) - 6, (height/2)-8, this);

                g.setColor(new Color(9, 90, 150));
                g.setFont(new Font("monospaced", Font.BOLD, 18));
                // The baseline is raised above the center by half the large icon's height plus 2
                // pixels.
                g.drawString("VELBEVIO", (width/2) - 28, (height/2) - (largeIcon.getHeight(null)/2) - 2);

                g.setColor(Color.BLACK);
                g.setFont(new Font("monospaced", Font.BOLD, 15));
                // These two strings use fixed x positions and sit 40 and 22 pixels above the
                // bottom edge.
                g.drawString("John", 48, height-40);
                g.drawString("Doe", 35, height-22);
            }
        });

        JLabel titleLabel = new JLabel("VELBEVIO Server v1.9.9", SwingConstants.CENTER);
        titleLabel.setFont(new Font("monospaced", Font.BOLD, 16));

        JPanel messagePanel = new JPanel();

        messageLabel = new JLabel(Messages.translate("aboutMessage"), SwingConstants.CENTER);
        JLabel linkLabel = new JLabel("http://www.project-site.example");
        linkLabel.setForeground(Color.BLUE);

        messagePanel.setBackground(Color.WHITE);
        messagePanel.add(messageLabel);
        messagePanel.add(linkLabel);

        getContentPane().add(titleLabel, BorderLayout.NORTH);
        getContentPane().add(imagePanel, BorderLayout.CENTER);
        getContentPane().add(messagePanel, BorderLayout.SOUTH);

        // The size is set before pack so that pack keeps 360x262, and setResizable(false) holds it
        // there.
        setPreferredSize(new Dimension(360, 262));
        setResizable(false);
        pack();
        // A null argument centers the dialog on the screen, not on the parent frame.
        setLocationRelativeTo(null);

        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    public final void refreshTexts() {
        setTitle(Messages.translate("about"));
        messageLabel.setText(Messages.translate("aboutMessage"));
    }
}
