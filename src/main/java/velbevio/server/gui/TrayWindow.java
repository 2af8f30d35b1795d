package velbevio.server.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JWindow;

import velbevio.server.i18n.Messages;

public final class TrayWindow extends JWindow {

    ServidorFrame frame;

    private TrayMenu menu; /* Menu popup */

    private Image icon; /* Ícone apresentador */

    private Color iconColor; /* Cor ícone */


    public TrayWindow(ServidorFrame servidorFrame) {

        frame = servidorFrame;

        setAlwaysOnTop(true);
        setPreferredSize(new Dimension(20, 40));

        /* Os listeners são simplesmente wrappers de eventos */
        MouseAdapter mouseListener = new MouseAdapter() {

            /* Clique com o botão direito exibe menu de contexto, clique duplo
             * com o botão esquerdo restaura o Frame principal
             */
            public final void mouseClicked(MouseEvent event) {
                // Right button opens the popup at (10, 20), the centre of the 20x40 window; only a
                // left double click restores the frame.
                if (event.getButton() == MouseEvent.BUTTON3)
                    menu.show(TrayWindow.this, 10, 20);
                else if (event.getButton() == MouseEvent.BUTTON1 &&
                        event.getClickCount() == 2)
                    restoreFrame();
            }
        };

        MouseMotionAdapter motionListener = new MouseMotionAdapter() {

            /* Movendo a janela do tray */
            public final void mouseDragged(MouseEvent event) {
                Point point = event.getPoint();
                int newX = TrayWindow.this.getX() + point.x;
                int newY = TrayWindow.this.getY() + point.y;
                // point is relative to this window, so x/y plus point gives the pointer's screen
                // position; subtracting (10, 20) keeps the pointer at the window centre. Example:
                // window at (100, 100), pointer at (5, 5) gives location (95, 85).
                setLocation(newX - 10, newY - 20);
            }
        };

        addMouseListener(mouseListener);
        addMouseMotionListener(motionListener);

        /* Constroi e adiciona o menu */
        menu = new TrayMenu(this);
        add(menu);

        iconColor = Color.BLACK;
        icon = IconFactory.createSmallIcon(iconColor);

        // setLocationRelativeTo(null) centres using the current size, so it has to follow pack().
        pack();
        setLocationRelativeTo(null); /* Centraliza a janela */
    }

    /**
     * Restaura a janela principal caso esteja escondida no tray.
     */
    public final void restoreFrame() {
        // The frame is shown before the tray window is hidden; setState(NORMAL) also undoes an
        // iconified state.
        frame.setVisible(true);
        setVisible(false);
        frame.pack();
        frame.requestFocus();
        frame.setState(Frame.NORMAL);
    }

    /**
     * Alterar a cor do <i>tray</i> por 500 milissegundos
     * @param color a cor que deve aparecer
     */
    public final void flashColor(final Color color) {
        // The 500 ms sleep runs on its own thread so the caller is not blocked; every call starts
        // a new thread. The colour restored is iconColor as read after the sleep, so a setActive
        // during a flash wins. If interrupted, the flash colour stays until the next refresh.
        Thread thread = new Thread(
                new Runnable() {
                    public final void run() {
                        icon = IconFactory.createSmallIcon(color);
                        repaint();
                        try {
                            Thread.sleep(500);
                            icon = IconFactory.createSmallIcon(iconColor);
                            repaint();
                        }
                        catch (InterruptedException e) {
                            /* Não deve gerar problemas */
                        }
                    }
                }
        );

        thread.start();
    }

    /**
     * Indica se o servidor VELBEVIO está no ar.
     * @param on se houver algum servidor VELBEVIO sendo executado
     */
    public final void setActive(boolean on) {
        // The icon colour and the enabled menu items both follow the running state.
        if (on)
            iconColor = new Color(193, 214, 230);
        else
            iconColor = Color.BLACK;

        refreshIcon();
        menu.setRunning(on);
    }

    /* Altera a imagem no tray */
    private void refreshIcon() {
        icon = IconFactory.createSmallIcon(iconColor);
        repaint();
    }


    public final void paint(Graphics g) {
        g.drawImage(icon, 0, 0, null);
    }

    /**
     * Relabels the four menu items from the current Messages translation; the keys match those
     * used in TrayMenu.
     */
    public final void updateLabels() {
        menu.openItem.setLabel(Messages.translate("open"));
        menu.exitItem.setLabel(Messages.translate("exit"));
        menu.startItem.setLabel(Messages.translate("start"));
        menu.stopItem.setLabel(Messages.translate("stop"));
    }
}
