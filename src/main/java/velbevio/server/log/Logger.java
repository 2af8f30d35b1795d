package velbevio.server.log;

/**
 * Receives the messages of the server: normal messages and errors.
 */
public interface Logger {

    /**
     * Writes a normal message.
     */
    public void logMessage(String message);

    /**
     * Writes an error message.
     */
    public void log(String message);
}
