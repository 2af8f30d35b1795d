package velbevio.server.servico;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import velbevio.cmd.Command;
import velbevio.server.conexao.ClientSettings;
import velbevio.server.i18n.Messages;
import velbevio.server.log.Logger;
import velbevio.server.servico.plugin.PluginEntry;
import velbevio.server.servico.plugin.PluginManager;

/**
 * Serves the requests of an authenticated client, one text line each:
 * SCREEN x y width height, MOVE x y, CLICK button, KEY keyCode, CMD name text and CLOSE.
 */
public final class ClientSession {

    private static final int[] BUTTONS =
        {InputEvent.BUTTON1_MASK, InputEvent.BUTTON2_MASK, InputEvent.BUTTON3_MASK};

    private Logger logger;

    private String user;

    private ClientSettings settings;

    private DataOutputStream output;

    private Robot robot;

    private long lastScreen;

    private boolean closed = false;

    public ClientSession(Logger logger, String user, ClientSettings settings, OutputStream out)
    throws IOException {
        this.logger = logger;
        this.user = user;
        this.settings = settings;
        this.output = new DataOutputStream(out);
        try {
            robot = new Robot();
        }
        catch (AWTException ex) {
            throw new IOException(ex.toString());
        }
    }

    public final boolean isClosed() {
        return closed;
    }

    /**
     * Serves one request line; an unknown or malformed line is logged and ignored.
     */
    public final void handleRequest(String line) throws IOException {
        String[] p = line.split(" ");
        try {
            if (p[0].equals("SCREEN") && p.length == 5) {
                sendScreen(new Rectangle(Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                        Integer.parseInt(p[3]), Integer.parseInt(p[4])));
            }
            else if (p[0].equals("MOVE") && p.length == 3) {
                int x = Integer.parseInt(p[1]);
                int y = Integer.parseInt(p[2]);
                if (allowed(line)) robot.mouseMove(x, y);
            }
            else if (p[0].equals("CLICK") && p.length == 2) {
                int button = Integer.parseInt(p[1]);
                if (button < 1 || button > BUTTONS.length) throw new IllegalArgumentException();
                if (allowed(line)) {
                    robot.mousePress(BUTTONS[button - 1]);
                    robot.mouseRelease(BUTTONS[button - 1]);
                }
            }
            else if (p[0].equals("KEY") && p.length == 2) {
                int key = Integer.parseInt(p[1]);
                if (allowed(line)) {
                    robot.keyPress(key);
                    robot.keyRelease(key);
                }
            }
            else if (p[0].equals("CMD") && p.length >= 2) {
                String[] c = line.split(" ", 3);
                runCommand(c[1], c.length == 3 ? c[2] : "");
            }
            else if (line.equals("CLOSE")) {
                closed = true;
            }
            else {
                throw new IllegalArgumentException();
            }
        }
        catch (IllegalArgumentException ex) {
            // NumberFormatException too, and the Robot's refusal of a bad key code or rectangle.
            logger.log(new Date() + ": " + user + " " + Messages.translate("badRequest") + ": " + line);
        }
    }

    /**
     * A view-only client may not drive the mouse or the keyboard; its request is logged as refused.
     */
    private boolean allowed(String line) {
        if (!settings.getViewOnly()) return true;
        logger.log(new Date() + ": " + user + " " + Messages.translate("viewOnlyRefused") + ": " + line);
        return false;
    }

    /**
     * Captures the rectangle and replies with the byte count and the PNG or JPEG bytes, at most
     * frameRate times a second.
     */
    private void sendScreen(Rectangle area) throws IOException {
        int fps = settings.getFrameRate();
        if (fps > 0) {
            long wait = lastScreen + 1000 / fps - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                }
                catch (InterruptedException ex) {
                }
            }
        }
        lastScreen = System.currentTimeMillis();

        BufferedImage image = reduce(robot.createScreenCapture(area));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (settings.getCompression() == 0) {
            ImageIO.write(image, "png", bytes);
        }
        else {
            ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(Math.max(0, Math.min(100, settings.getQuality())) / 100f);
            ImageOutputStream stream = ImageIO.createImageOutputStream(bytes);
            writer.setOutput(stream);
            // JPEG takes RGB pixels only; the reduced colours stay.
            writer.write(null, new IIOImage(convert(image, BufferedImage.TYPE_INT_RGB), null, null), param);
            stream.close();
            writer.dispose();
        }
        output.writeInt(bytes.size());
        bytes.writeTo(output);
        output.flush();
    }

    /**
     * Reduces the image to the client's colour depth: 1, 8 or 16 bits; any other is full colour.
     */
    private BufferedImage reduce(BufferedImage image) {
        switch (settings.getColorDepth()) {
        case 1:
            return convert(image, BufferedImage.TYPE_BYTE_BINARY);
        case 8:
            return convert(image, BufferedImage.TYPE_BYTE_INDEXED);
        case 16:
            return convert(image, BufferedImage.TYPE_USHORT_565_RGB);
        default:
            return image;
        }
    }

    private static BufferedImage convert(BufferedImage image, int type) {
        BufferedImage result = new BufferedImage(image.getWidth(), image.getHeight(), type);
        Graphics2D g = result.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return result;
    }

    /**
     * Runs the active plug-in with that name and replies with its result's text, or with an
     * error text when there is none or it fails.
     */
    private void runCommand(String name, String text) throws IOException {
        Command command = null;
        ArrayList plugins = PluginManager.getPlugins();
        for (int i = 0; i < plugins.size() && command == null; i++) {
            PluginEntry entry = (PluginEntry)plugins.get(i);
            Command c = entry.getCommand();
            if (entry.getActive() && c != null && name.equals(c.getName())) command = c;
        }

        String reply;
        if (command == null) {
            reply = Messages.translate("commandNotFound") + ": " + name;
            logger.log(new Date() + ": " + user + " " + reply);
        }
        else {
            try {
                reply = String.valueOf(command.execute(text));
                logger.logMessage(new Date() + ": " + user + " " + Messages.translate("commandRun") + ": " + name);
            }
            catch (Exception ex) {
                reply = Messages.translate("commandError") + ": " + name;
                logger.log(new Date() + ": " + user + " " + reply + " - " + ex);
            }
        }
        output.writeUTF(reply);
        output.flush();
    }
}
