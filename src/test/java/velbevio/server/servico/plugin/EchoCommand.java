package velbevio.server.servico.plugin;

import velbevio.cmd.Command;

/**
 * The plug-in command of the tests: answers its text reversed, and fails on "fail".
 */
public final class EchoCommand implements Command {

    public Object execute(final String event) throws Exception {
        if (event.equals("fail")) throw new Exception("failed on purpose");
        return new StringBuffer(event).reverse();
    }

    public String getName() {
        return "echo";
    }
}
