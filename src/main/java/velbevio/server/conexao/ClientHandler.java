package velbevio.server.conexao;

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

import velbevio.cmd.Command;
import velbevio.server.i18n.Messages;
import velbevio.server.log.Logger;
import velbevio.server.servico.ClientSession;
import velbevio.server.servico.plugin.PluginEntry;
import velbevio.server.servico.plugin.PluginManager;

public final class ClientHandler implements Runnable {

    public ClientHandler(Socket socket, Logger logger, int id, String pass, int timeout) {
        this.s = socket;
        this.l = logger;
        this.id = id;
        this.password = pass;
        this.timeout = timeout * 60 * 1000;
    }

    public final void run() {
        String user = " Cliente Socket";
        try {
            try {
                String cmd;

                s.setSoTimeout(timeout);

                in = s.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in));

                out = s.getOutputStream();
                output = new DataOutputStream(out);

                StringBuffer sb = new StringBuffer(Messages.translate("client") + " " + id + " = "
                        + s.getInetAddress().getHostAddress());
                sb.append('\n');
                sb.append(new Date() + ": " + Messages.translate("client") + " -- " + id
                        + " -- " + Messages.translate("connected"));
                l.logMessage(sb.toString());

                DataInputStream input = new DataInputStream(in);

                if (!(cmd = input.readUTF()).equals(password)) {
                    l.log(new Date() + ": " + Messages.translate("client") + " -- " + id
                            + " -- " + Messages.translate("accessDenied"));
                    output.writeBoolean(false);
                } else {
                    l.logMessage(new Date() + ": " + Messages.translate("client") + " -- "
                            + id + " -- " + Messages.translate("authenticationOK"));
                    output.writeBoolean(true);

                    // client settings arrive in this fixed order after authentication
                    session = new ClientSettings();
                    session.setUserName(input.readUTF());
                    session.setViewOnly(input.readBoolean());
                    session.setListCommands(input.readBoolean());
                    session.setFrameRate(input.readInt());
                    session.setColorDepth(input.readInt());
                    session.setCompression(input.readInt());
                    session.setQuality(input.readInt());

                    if (session.getListCommands()) {
                        sendCommands();
                    }

                    Dimension scrDim = Toolkit.getDefaultToolkit().getScreenSize();
                    output.writeInt(scrDim.width);
                    output.writeInt(scrDim.height);

                    StringBuffer str = new StringBuffer(Messages.translate("client")
                            + " -- ");
                    str.append(id);
                    str.append(" [");
                    str.append(session.getUserName());
                    str.append("] -- ");
                    user = str.toString();
                    service = new ClientSession(l, user, session, out);
                    l.logMessage(new Date() + ": " + user + " "
                            + Messages.translate("ready"));

                    while (!service.isClosed()) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        service.handleRequest(line);
                    }
                }
            } finally {
                l.logMessage(new Date() + ": " + user + " "
                        + Messages.translate("closeConnection"));
                s.close();
            }
        } catch (SocketTimeoutException ste) {
            l.log(new Date() + ": " + user + " " + Messages.translate("closeConnection")
                    + " -- " + Messages.translate("timeoutMessage"));
        } catch (SocketException se) {
            l.log(id + " - " + Messages.translate("socketDisconnect"));
        } catch (IOException ioe) {
            l.log(id + " - " + Messages.translate("error") + ": " + ioe.toString());
        }

        l.log(id + " " + Messages.translate("leaving") + "...");
    }

    private void sendCommands() throws IOException {
        ArrayList l = PluginManager.getPlugins();
        ArrayList cmds = new ArrayList();
        for (int i = 0; i < l.size(); i++) {
            PluginEntry e = (PluginEntry) l.get(i);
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
    private Logger l;
    private Socket s;
    private BufferedReader reader;
    private InputStream in;
    private OutputStream out;
    private DataOutputStream output;
    private int timeout, id;
    private String password;
    private ClientSettings session;
    private ClientSession service;
}
