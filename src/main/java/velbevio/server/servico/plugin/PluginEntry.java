package velbevio.server.servico.plugin;

import velbevio.cmd.Command;

/**
 * A plug-in jar: its file name, its command (null when it could not be loaded) and whether it is
 * active. A plug-in starts active.
 */
public final class PluginEntry {

    private String name;

    private Command command;

    private boolean active = true;

    public PluginEntry(String name, Command command) {
        this.name = name;
        this.command = command;
    }

    public final String getName() {
        return name;
    }

    public final Command getCommand() {
        return command;
    }

    public final boolean getActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
