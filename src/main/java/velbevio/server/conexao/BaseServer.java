/*
 * shared base for the socket servers: it keeps the port, password, idle timeout in minutes, a
 * running flag, the logger and a list of accepted sockets. Subclasses bind and accept in start,
 * record each accepted socket with addClient, and in stop clear running before calling
 * disconnectAll so their accept loops can end. The port is read when start runs, while password
 * and timeout are read as each client is accepted, so changes to them reach only later clients.
 */
package velbevio.server.conexao;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

import velbevio.server.i18n.Messages;
import velbevio.server.log.Logger;

public abstract class BaseServer {

    public BaseServer(Logger logger) {
        this.logger = logger;
        clients = new Vector();
    }

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;

    public final int getPort() {
        return port;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    protected final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public final boolean getRunning() {
        return running;
    }

    public final void setRunning(boolean running) {
        this.running = running;
    }

    public final Logger getLogger() {
        return logger;
    }

    /**
     * builds one multi-line entry with the server type, port, timeout, start time and a waiting
     * notice, so it is logged as a single message.
     */
    public final void logServerStart(String type) {
        StringBuffer sb = new StringBuffer(type + " - ");
        sb.append(Messages.translate("port") + " = " + getPort());
        sb.append("   Timeout = " + getTimeout() + "min");
        sb.append('\n');
        sb.append(Messages.translate("serverStartAt") + ": " + new Date());
        sb.append('\n');
        sb.append('\n');
        sb.append(Messages.translate("waitClients") + "...");
        sb.append('\n');
        sb.append("-------------------------------");
        logger.logMessage(sb.toString());
    }

    public final void logDisconnect(int disconnected) {
        // the singular label is used only for exactly one, so 0 and 2 both take the plural key.
        if (disconnected == 1) {
            logger.logMessage(Messages.translate("disconnect") + " " + disconnected
                    + " " + Messages.translate("client"));
        } else {
            logger.logMessage(Messages.translate("disconnect") + " " + disconnected
                    + " " + Messages.translate("clients"));
        }

    }

    public final void logServerStopped() {
        logger.logMessage("****************************");
        logger.logMessage(Messages.translate("serverStopped"));
        logger.logMessage("****************************");
    }

    protected final void addClient(Socket s) {
        clients.addElement(s);
    }

    protected final void disconnectAll() {
        // counts only sockets still open. A socket whose close throws is still counted because the
        // increment comes first, and its error does not stop the loop over the rest.
        int disconnected = 0;
        for (int i = 0; i < clients.size(); i++) {
            Socket s = (Socket) clients.elementAt(i);
            try {
                if (!s.isClosed()) {
                    disconnected++;
                    s.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // emptied after closing so a later disconnectAll does not walk these sockets again.
        clients.clear();
        logDisconnect(disconnected);
    }
    private String password;
    private int timeout, port;
    private Logger logger;
    private Vector clients;
    /**
     * false until a subclass start succeeds; the accept loops poll it to decide whether to keep
     * accepting.
     */
    private boolean running = false;
}
