package velbevio.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velbevio.server.log.Logger;

/**
 * A client of the protocol in the README, and a Logger that keeps the lines, for the tests.
 */
public final class TestClient implements Logger {

    public final List lines = Collections.synchronizedList(new ArrayList());

    public DataInputStream in;

    public DataOutputStream out;

    public final void logMessage(String message) {
        lines.add(message);
    }

    public final void log(String message) {
        lines.add("ERROR " + message);
    }

    public final boolean logged(String text) throws InterruptedException {
        for (int wait = 0; wait < 50; wait++) {
            synchronized (lines) {
                for (int i = 0; i < lines.size(); i++)
                    if (((String)lines.get(i)).indexOf(text) >= 0) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    public static int freePort() throws IOException {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }

    /**
     * Sends the password and returns the server's answer.
     */
    public final boolean login(Socket socket, String password) throws IOException {
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        out.writeUTF(password);
        return in.readBoolean();
    }

    /**
     * Sends the settings; reads the command names when asked for, then the screen size.
     */
    public final List settings(boolean viewOnly, boolean listCommands, int frameRate, int depth,
            int compression) throws IOException {
        out.writeUTF("tester");
        out.writeBoolean(viewOnly);
        out.writeBoolean(listCommands);
        out.writeInt(frameRate);
        out.writeInt(depth);
        out.writeInt(compression);
        out.writeInt(80);
        List names = new ArrayList();
        for (int n = listCommands ? in.readInt() : 0; n > 0; n--) names.add(in.readUTF());
        names.add(in.readInt() + "x" + in.readInt());
        return names;
    }

    public final void send(String line) throws IOException {
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }

    public final byte[] screen(String area) throws IOException {
        send("SCREEN " + area);
        byte[] image = new byte[in.readInt()];
        in.readFully(image);
        return image;
    }
}
