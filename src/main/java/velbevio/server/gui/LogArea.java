package velbevio.server.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTextArea;

import velbevio.server.log.Logger;

/**
 * Área onde o log das mensagens do sistema aparece.
 */
public final class LogArea extends JTextArea implements Logger {

    private TrayWindow tray;

    private Logger listener;


    /**
     * Constrói um LogArea.
     * @param font a fonte utilizada na área de log
     * @param tray o componente que fica no tray da aplicação.
     */
    public LogArea(Font font, TrayWindow tray) {

        // 22 rows by 20 columns give the preferred size.
        super(22, 20);

        this.tray = tray;

        setBackground(Color.BLACK);
        setForeground(Color.LIGHT_GRAY);
        setEditable(false);
        setFont(font);
        // The banner ends with a newline, and each message adds its own leading one, so a blank
        // line separates it from the first message.
        setText("         VELBEVIO Server  ---  © 2005-2007 John Doe  -  www.project-site.example\n");
    }

    /**
     * Exibe uma mensagem na coluna do log
     * @param message a mensagem a ser exibida
     */
    public synchronized final void logMessage(String message) {
        append('\n' + message);
        // Moving the caret to the end keeps the newest message in view inside a scroll pane.
        setCaretPosition(getDocument().getLength());

        /* Se um outro Listener estiver ligado ao objeto,
         * a mensagem deve ser encaminhada */
        if (listener != null)
            listener.logMessage(message);

        // Green marks a normal message; log() flashes red.
        tray.flashColor(Color.GREEN);
    }

    /**
     * Exibe uma mensagem de erro na coluna do log
     * @param message a mensagem a ser exibida
     */
    public synchronized final void log(String message) {
        append('\n' + message);
        setCaretPosition(getDocument().getLength());

        /* Se um outro Listener estiver ligado ao objeto,
         * a mensagem deve ser encaminhada */
        if (listener != null)
            listener.log(message);

        tray.flashColor(Color.RED);
    }

    /**
     * Registra um listener, que poderá receber os eventos desta classe.
     * Nota: permite registrar apenas UM listener.
     * @param listener o objeto que receberá os eventos
     */
    public final void setLogger(Logger listener) {
        // Replaces any earlier listener; null stops forwarding.
        this.listener = listener;
    }
}
