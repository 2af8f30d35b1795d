/*
 * plain-socket server: start binds the port, marks the server running and starts an accept thread.
 * Each accepted socket is recorded, given the next id and served by a ClientHandler on a new
 * thread. stop ends the loop, disconnects the recorded clients and closes the listener.
 */
package velbevio.server.conexao;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import velbevio.server.i18n.Messages;
import velbevio.server.log.Logger;

public final class PlainServer extends BaseServer {

    public PlainServer(Logger l) {
        super(l);

        clients = 0;
    }

    @Override
    public final void start() throws IOException {
        try {
            serverSocket = new ServerSocket(getPort());
            setRunning(true);
            logServerStart("Socket");
            Thread t = new Thread() {

                @Override
                public final void run() {
                    while (PlainServer.this.getRunning()) {
                        try {
                            Socket s = serverSocket.accept();
                            handleClient(s);
                        } catch (IOException ex) {
                        }
                    }
                }
            };
            t.start();
        } catch (BindException be) {
            // a port already in use becomes an IOException with a translated message, while other
            // errors from binding propagate unchanged.
            throw new IOException(Messages.translate("port") + " [" + getPort() + "] - " + Messages.translate("portAlreadyUse"));
        }
    }

    private void handleClient(Socket s) throws IOException {
        addClient(s);

        // the first client gets id 1, and the counter is touched only from the accept thread.
        clients++;

        ClientHandler handler = new ClientHandler(s, getLogger(), clients, getPassword(), getTimeout());

        Thread t = new Thread(handler);
        t.start();
    }

    @Override
    public final void stop() throws IOException {
        setRunning(false);
        disconnectAll();
        if (serverSocket != null) {
            serverSocket.close();
        }
        logServerStopped();
    }
    private ServerSocket serverSocket;
    private int clients;
}
