package velbevio.server.conexao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import velbevio.server.TestClient;
import velbevio.server.conexao.ssl.SslServer;
import velbevio.server.i18n.Messages;

public class ServerSessionTest {

    private TestClient client = new TestClient();

    private BaseServer server;

    @Before
    public void english() {
        Messages.setLanguage("en");
    }

    @After
    public void stop() throws Exception {
        if (server != null) server.stop();
    }

    private int start(BaseServer s) throws Exception {
        server = s;
        server.setPort(TestClient.freePort());
        server.setTimeout(1);
        server.setPassword("secret");
        server.start();
        return server.getPort();
    }

    private static String screenSize() {
        return Toolkit.getDefaultToolkit().getScreenSize().width + "x"
            + Toolkit.getDefaultToolkit().getScreenSize().height;
    }

    @Test
    public void plainServerRefusesWrongPasswordAndServesTheSession() throws Exception {
        int port = start(new PlainServer(client));
        assertFalse(new TestClient().login(new Socket("127.0.0.1", port), "wrong"));
        assertTrue(client.logged("access denied"));

        assertTrue(client.login(new Socket("127.0.0.1", port), "secret"));
        assertEquals(screenSize(), client.settings(false, false, 0, 1, 0).get(0));

        BufferedImage image = ImageIO.read(new ByteArrayInputStream(client.screen("5 6 40 30")));
        assertEquals(40, image.getWidth());
        assertEquals(30, image.getHeight());
        assertEquals(1, image.getColorModel().getPixelSize());

        client.send("MOVE 33 44");
        client.send("JUMP 1 2");
        client.send("MOVE x 4");
        // The session answers after the lines above, so they have been served.
        client.screen("0 0 1 1");
        assertEquals(new Point(33, 44), MouseInfo.getPointerInfo().getLocation());
        assertTrue(client.logged("malformed request: JUMP 1 2"));
        assertTrue(client.logged("malformed request: MOVE x 4"));

        client.send("CLOSE");
        assertEquals(-1, client.in.read());
    }

    @Test
    public void viewOnlyClientGetsJpegAtItsFrameRateButCannotMoveTheMouse() throws Exception {
        int port = start(new PlainServer(client));
        assertTrue(client.login(new Socket("127.0.0.1", port), "secret"));
        client.settings(true, false, 4, 24, 1);
        client.send("MOVE 1 1");
        client.send("MOVE 71 72");

        long begin = System.currentTimeMillis();
        client.screen("0 0 8 8");
        byte[] jpeg = client.screen("0 0 32 16");
        // At 4 frames a second the second frame waits out 250 ms.
        assertTrue(System.currentTimeMillis() - begin >= 240);
        assertEquals((byte)0xFF, jpeg[0]);
        assertEquals((byte)0xD8, jpeg[1]);
        assertEquals(32, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
        assertFalse(new Point(71, 72).equals(MouseInfo.getPointerInfo().getLocation()));
        assertTrue(client.logged("request refused: MOVE 71 72"));
    }

    @Test
    public void sslServerServesAClientWithTheShippedKeystore() throws Exception {
        int port = start(new SslServer(client));
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {}
            public void checkServerTrusted(X509Certificate[] chain, String type) {}
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        Socket socket = context.getSocketFactory().createSocket("127.0.0.1", port);

        assertTrue(client.login(socket, "secret"));
        assertEquals(screenSize(), client.settings(false, false, 0, 24, 0).get(0));
        assertEquals(20, ImageIO.read(new ByteArrayInputStream(client.screen("0 0 20 10"))).getWidth());
    }
}
