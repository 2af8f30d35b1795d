package velbevio.server.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import velbevio.server.TestClient;
import velbevio.server.i18n.Language;
import velbevio.server.i18n.LanguageComboBox;
import velbevio.server.i18n.Messages;
import velbevio.server.log.FileLogger;

public class ServidorFrameTest {

    private static final File SETTINGS = new File("velbevio_server.properties");

    private static final File SAVED = new File("target/velbevio_server.properties.saved");

    @Before
    public void keepSettings() {
        SAVED.delete();
        SETTINGS.renameTo(SAVED);
    }

    @After
    public void restoreSettings() {
        SETTINGS.delete();
        SAVED.renameTo(SETTINGS);
        Messages.setLanguage("en");
    }

    private static Component find(Container parent, Class type, String text) {
        Component[] children = parent.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i]) && (text == null
                    || text.equals(((AbstractButton)children[i]).getText()))) return children[i];
            if (children[i] instanceof Container) {
                Component found = find((Container)children[i], type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int saveSettingsWithFreePort() throws Exception {
        int port = TestClient.freePort();
        Properties settings = new Properties();
        settings.put("port", String.valueOf(port));
        settings.put("savelog", "false");
        FileOutputStream out = new FileOutputStream(SETTINGS);
        settings.store(out, null);
        out.close();
        return port;
    }

    @Test
    public void commandLineStartsTheServerAndShowsTheMonitorThere() throws Exception {
        int port = saveSettingsWithFreePort();
        ServidorFrame.main(new String[] {"-password", "pw", "10", "10"});

        assertTrue(new TestClient().login(new Socket("127.0.0.1", port), "pw"));
        boolean monitorShown = false;
        // The window system may report the place a moment later.
        for (int wait = 0; wait < 50 && !monitorShown; wait++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (windows[i] instanceof TrayWindow && windows[i].isVisible())
                    monitorShown = new Point(10, 10).equals(windows[i].getLocation());
            }
        }
        assertTrue(monitorShown);
    }

    @Test
    public void monitorMenuStartsAndStopsTheServer() throws Exception {
        int port = saveSettingsWithFreePort();
        ServidorFrame frame = new ServidorFrame();
        frame.setPasswords("pw");
        final TrayMenu menu = new TrayMenu(frame.getMonitorWindow());
        menu.startItem.getActionListeners()[0].actionPerformed(null);
        Socket client = new Socket("127.0.0.1", port);
        assertTrue(new TestClient().login(client, "pw"));

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                menu.stopItem.getActionListeners()[0].actionPerformed(null);
            }
        });
        AbstractButton yes = null;
        for (int wait = 0; wait < 50 && yes == null; wait++) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length && yes == null; i++) {
                if (windows[i] instanceof JDialog && windows[i].isVisible())
                    yes = (AbstractButton)find((JDialog)windows[i], AbstractButton.class, "Yes");
            }
        }
        yes.doClick();
        client.setSoTimeout(5000);
        assertEquals(-1, client.getInputStream().read());
        frame.dispose();
    }

    @Test
    public void chosenLanguageRelabelsTheFrameAndComesBackAtTheNextStart() throws Exception {
        ServidorFrame frame = new ServidorFrame();
        LanguageComboBox selector = (LanguageComboBox)find(frame, LanguageComboBox.class, null);
        selector.setSelectedIndex(1);
        assertNotNull(find(frame, AbstractButton.class, "Iniciar"));
        assertEquals("Salvar log", Messages.translate("saveLog"));
        frame.saveSettings();
        frame.dispose();

        Messages.setLanguage("en");
        ServidorFrame next = new ServidorFrame();
        LanguageComboBox nextSelector = (LanguageComboBox)find(next, LanguageComboBox.class, null);
        assertEquals("pt", ((Language)nextSelector.getSelectedItem()).getCode());
        assertNotNull(find(next, AbstractButton.class, "Iniciar"));
        next.dispose();
    }

    @Test
    public void logViewWritesEveryLineToTheLogFileOfThePort() throws Exception {
        int port = TestClient.freePort();
        File file = new File("velbevio_server_" + port + ".log");
        try {
            LogArea view = new LogArea(new Font("Monospaced", Font.PLAIN, 12), new TrayWindow(null));
            FileLogger logger = new FileLogger(port);
            view.setLogger(logger);
            view.logMessage("started\nwaiting");
            view.log("an error");
            logger.close();
            // A client thread may still log between a stop's close and detach.
            logger.logMessage("after close");
            view.setLogger(null);
            view.logMessage("not saved");

            FileLogger again = new FileLogger(port);
            again.logMessage("next run");
            again.close();

            ArrayList lines = new ArrayList();
            BufferedReader reader = new BufferedReader(new FileReader(file));
            for (String line; (line = reader.readLine()) != null; ) lines.add(line);
            reader.close();
            assertEquals("[started, waiting, an error, next run]", lines.toString());
            assertTrue(view.getText().endsWith("not saved"));
        }
        finally {
            file.delete();
        }
    }
}
