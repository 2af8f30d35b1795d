/*
 * command contract: execute runs on an event string and getName gives its label.
 */
package velbevio.cmd;

public interface Command {

    public Object execute(final String event) throws Exception;

    public String getName();
}
