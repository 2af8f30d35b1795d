package velbevio.server.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the log messages, one line each, into the text file
 * velbevio_server_&lt;port&gt;.log of the working folder, appending across runs.
 */
public final class FileLogger implements Logger {

    private PrintWriter writer;

    public FileLogger(int port) throws IOException {
        writer = new PrintWriter(new FileWriter("velbevio_server_" + port + ".log", true));
    }

    public synchronized final void logMessage(String message) {
        // A PrintWriter never throws, so writing after close() is silently ignored.
        writer.println(message);
        writer.flush();
    }

    public synchronized final void log(String message) {
        logMessage(message);
    }

    public synchronized final void close() {
        writer.close();
    }
}
