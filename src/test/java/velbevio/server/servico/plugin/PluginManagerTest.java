/*
 * Tests how plug-in jars are loaded from a folder and then used by a connected client. The first
 * test writes jars into a temporary folder, with or without a command registration, and expects
 * one entry per jar in file-name order. A jar whose command can't be made still gets an entry,
 * with a null command. The second test adds the echo entry to the shared plug-in list and starts a
 * password-protected server. It then drives CMD requests through a test client as the entry is
 * switched off.
 */
package velbevio.server.servico.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import velbevio.server.TestClient;
import velbevio.server.conexao.PlainServer;
import velbevio.server.i18n.Messages;

public class PluginManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A non-null service text becomes the registration entry naming command classes. Null gives a
     * jar with no entries. The command class itself is not packed and must be on the class path.
     */
    private void jar(String name, String service) throws Exception {
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(folder.getRoot(), name)));
        if (service != null) {
            jar.putNextEntry(new ZipEntry("META-INF/services/velbevio.cmd.Command"));
            jar.write(service.getBytes("UTF-8"));
        }
        jar.close();
    }

    @Test
    public void loadsEachJarAndKeepsThoseWhoseCommandCantBeMade() throws Exception {
        // A folder that doesn't exist yields an empty list, not an error.
        assertTrue(PluginManager.load(new File(folder.getRoot(), "missing")).isEmpty());

        // The comment line, blank line and spaces around the class name test that the registration
        // text is trimmed and filtered.
        jar("a-echo.jar", "# the command\n\n velbevio.server.servico.plugin.EchoCommand \n");
        jar("b-missing-class.jar", "no.such.Command\n");
        jar("c-no-service.jar", null);
        new File(folder.getRoot(), "notes.txt").createNewFile();

        ArrayList plugins = PluginManager.load(folder.getRoot());
        // Three jars give three entries; notes.txt is not counted.
        assertEquals(3, plugins.size());
        PluginEntry echo = (PluginEntry)plugins.get(0);
        assertEquals("echo", echo.getCommand().getName());
        assertTrue(echo.getActive());
        assertNull(((PluginEntry)plugins.get(1)).getCommand());
        assertNull(((PluginEntry)plugins.get(2)).getCommand());
    }

    @Test
    public void clientListsAndRunsOnlyActivePlugins() throws Exception {
        Messages.setLanguage("en");
        jar("echo.jar", "velbevio.server.servico.plugin.EchoCommand");
        PluginEntry entry = (PluginEntry)PluginManager.load(folder.getRoot()).get(0);
        // Loading alone does not register a plug-in; the server consults this shared list.
        PluginManager.getPlugins().add(entry);
        TestClient client = new TestClient();
        PlainServer server = new PlainServer(client);
        server.setPort(TestClient.freePort());
        server.setTimeout(1);
        server.setPassword("pw");
        server.start();
        try {
            assertTrue(client.login(new Socket("127.0.0.1", server.getPort()), "pw"));
            assertEquals("echo", client.settings(false, true, 0, 24, 0).get(0));
            client.send("CMD echo hello world");
            // EchoCommand gets the text after the command name and reverses it: "hello world"
            // becomes "dlrow olleh".
            assertEquals("dlrow olleh", client.in.readUTF());
            client.send("CMD echo fail");
            // The client sees only a generic message, while the exception text goes to the log.
            assertEquals("Plug-in command failed: echo", client.in.readUTF());
            assertTrue(client.logged("failed on purpose"));

            // Changing the shared entry takes effect for a client that is already connected.
            entry.setActive(false);
            client.send("CMD echo hello");
            assertEquals("No active plug-in command: echo", client.in.readUTF());

            TestClient second = new TestClient();
            assertTrue(second.login(new Socket("127.0.0.1", server.getPort()), "pw"));
            // Only the screen size follows: no command name is sent.
            assertEquals(1, second.settings(false, true, 0, 24, 0).size());
        }
        finally {
            // The plug-in list is shared, so the entry is removed even on failure to keep it out
            // of other tests.
            PluginManager.getPlugins().remove(entry);
            server.stop();
        }
    }
}
