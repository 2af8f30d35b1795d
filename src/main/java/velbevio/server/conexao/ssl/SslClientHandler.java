/*
 * runs one accepted SSL client on its own thread with the same exchange as the plain handler:
 * password string, one boolean reply, the client's settings, an optional command-name list, the
 * screen width and height, and then one request per text line passed to a ClientSession. The
 * socket is closed in a finally block on each path through the try. The outer catches map timeout,
 * socket and other I/O errors to log entries before a final leaving line.
 */
package velbevio.server.conexao.ssl;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.SSLSocket;

import velbevio.cmd.Command;
import velbevio.server.conexao.ClientSettings;
import velbevio.server.i18n.Messages;
import velbevio.server.log.Logger;
import velbevio.server.servico.ClientSession;
import velbevio.server.servico.plugin.PluginEntry;
import velbevio.server.servico.plugin.PluginManager;

public final class SslClientHandler implements Runnable {

    public SslClientHandler(SSLSocket socket, Logger logger, int id, String pass, int timeout) {
        this.socket = socket;
        this.logger = logger;
        this.id = id;
        this.password = pass;
        // the timeout arrives in minutes and becomes milliseconds, so 2 gives 120000, and 0
        // disables the read timeout.
        this.timeout = timeout * 60 * 1000;
    }

    public final void run() {
        String user = " Cliente SSL ";
        try {
            try {
                // the SSL handshake starts implicitly on the first read, here the password read.
                // It therefore runs in this thread and is also bound by this timeout.
                socket.setSoTimeout(timeout);

                in = socket.getInputStream();
                // not read until the DataInputStream has consumed the handshake fields, since its
                // read-ahead buffer would take bytes those reads need.
                reader = new BufferedReader(new InputStreamReader(in));

                out = socket.getOutputStream();
                output = new DataOutputStream(out);

                StringBuffer sb = new StringBuffer(Messages.translate("client") + " " + id + " = "
                        + socket.getInetAddress().getHostAddress());
                sb.append('\n');
                sb.append(new Date() + ": " + Messages.translate("client") + " -- " + id
                        + " -- " + Messages.translate("connected"));
                logger.logMessage(sb.toString());

                DataInputStream input = new DataInputStream(in);

                // the password is compared as an exact string. On a mismatch the client reads
                // false and the connection closes in the finally block.
                if (!input.readUTF().equals(password)) {
                    logger.log(new Date() + ": " + Messages.translate("client") + " -- " + id
                            + " -- " + Messages.translate("accessDenied"));
                    output.writeBoolean(false);
                } else {
                    logger.logMessage(new Date() + ": " + Messages.translate("client") + " -- "
                            + id + " -- " + Messages.translate("authenticationOK"));
                    output.writeBoolean(true);

                    // client settings arrive in this fixed order after authentication
                    settings = new ClientSettings();
                    settings.setUserName(input.readUTF());
                    settings.setViewOnly(input.readBoolean());
                    settings.setListCommands(input.readBoolean());
                    settings.setFrameRate(input.readInt());
                    settings.setColorDepth(input.readInt());
                    settings.setCompression(input.readInt());
                    settings.setQuality(input.readInt());

                    if (settings.getListCommands()) {
                        sendCommands();
                    }

                    // sent after the optional command list, and this reads the local screen size
                    // through AWT.
                    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
                    output.writeInt(scrDim.width);
                    output.writeInt(scrDim.height);

                    StringBuffer str = new StringBuffer(Messages.translate("client")
                            + " -- ");
                    str.append(id);
                    str.append(" [");
                    str.append(settings.getUserName());
                    str.append("] -- ");
                    // from here on, log lines carry the client id and the user name it sent, so
                    // client 3 named guest ends in -- 3 [guest] --.
                    user = str.toString();
                    session = new ClientSession(logger, user, settings, out);
                    logger.logMessage(new Date() + ": " + user + " "
                            + Messages.translate("ready"));

                    // each line read is one request. A null line means the peer closed its side,
                    // which ends the loop just like a closed session.
                    while (!session.isClosed()) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        session.handleRequest(line);
                    }
                }
            } finally {
                logger.logMessage(new Date() + ": " + user + " "
                        + Messages.translate("closeConnection"));
                // runs on the denied path, on a normal end and on exceptions. A failure of close
                // itself falls to the catches below.
                socket.close();
            }
        } catch (SocketTimeoutException ste) {
            logger.log(new Date() + ": " + user + " " + Messages.translate("closeConnection")
                    + " -- " + Messages.translate("timeoutMessage"));
        } catch (SocketException se) {
            logger.log(id + " - " + Messages.translate("socketDisconnect"));
        } catch (IOException ioe) {
            logger.log(id + " - " + Messages.translate("error") + ": " + ioe.toString());
        }

        // logged after whichever catch ran, or after a normal end.
        logger.log(id + " " + Messages.translate("leaving") + "...");
    }

    private void sendCommands() throws IOException {
        // gathers the commands before writing so the leading int equals the number of writeUTF
        // names. Inactive entries and entries without a command are skipped, and an empty result
        // writes only 0.
        ArrayList plugins = PluginManager.getPlugins();
        ArrayList cmds = new ArrayList();
        for (int i = 0; i < plugins.size(); i++) {
            PluginEntry e = (PluginEntry) plugins.get(i);
            if (e.getActive()) {
                Command cmd = e.getCommand();
                if (cmd != null) {
                    cmds.add(cmd);
                }
            }
        }

        output.writeInt(cmds.size());

        for (int i = 0; i < cmds.size(); i++) {
            Command c = (Command) cmds.get(i);
            output.writeUTF(c.getName());
        }
    }
    private Logger logger;
    private Socket socket;
    private BufferedReader reader;
    private InputStream in;
    private OutputStream out;
    private DataOutputStream output;
    private int timeout, id;
    private String password;
    private ClientSettings settings;
    private ClientSession session;
}
