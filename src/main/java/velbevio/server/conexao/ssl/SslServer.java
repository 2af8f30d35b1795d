/*
 * builds an SSL server socket from a JKS keystore and accepts clients on a background thread,
 * serving each in its own SslClientHandler thread. start loads the key material, creates the
 * listening socket, sets running and logs, then returns while the accept thread loops until stop
 * clears running and closes the sockets. Of the exceptions, only a BindException leaves start,
 * rewrapped as an IOException. Keystore, certificate, algorithm and all other errors are logged,
 * and running stays false.
 */
package velbevio.server.conexao.ssl;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.BindException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

import velbevio.server.conexao.BaseServer;
import velbevio.server.i18n.Messages;
import velbevio.server.log.Logger;

public final class SslServer extends BaseServer {

    public SslServer(Logger l) {
        super(l);
        clients = 0;
    }

    @Override
    public final void start() throws IOException {
        try {
            char[] passphrase = "KEYSTORE_PASSWORD".toCharArray();
            char[] keyPassphrase = "KEYSTORE_PASSWORD".toCharArray();

            // the path is relative to the working directory, and the same passphrase opens the
            // store and recovers the key.
            FileInputStream fis = new FileInputStream("ssl/M2PC.jks");
            KeyStore ks = KeyStore.getInstance("JKS");
            ks.load(fis, passphrase);
            fis.close();

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
            kmf.init(ks, keyPassphrase);
            KeyManager[] kms = kmf.getKeyManagers();

            SSLContext sslContext = SSLContext.getInstance("SSL");
            // only key managers are supplied, and the null trust managers and null random let the
            // context use its defaults.
            sslContext.init(kms, null, null);

            SSLServerSocketFactory ssf = sslContext.getServerSocketFactory();
            serverSocket = (SSLServerSocket) ssf.createServerSocket(getPort());
            setRunning(true);
            logServerStart("SSL");
            Thread t = new Thread() {

                @Override
                public final void run() {
                    // after stop clears the flag and closes the listener, the blocked accept
                    // throws, the empty catch takes it, and the loop exits.
                    while (getRunning()) {
                        try {
                            SSLSocket s = (SSLSocket) serverSocket.accept();
                            handleClient(s);
                        } catch (IOException ex) {
                        }
                    }
                }
            };
            t.start();
        } catch (BindException be) {
            throw new IOException(Messages.translate("port") + " [" + getPort() + "] - " + Messages.translate("portAlreadyUse"));
        }
        catch (KeyStoreException kse) {
            getLogger().log("Erro no registro de chaves");
        } catch (CertificateException ce) {
            getLogger().log("Erro no certificado");
        } catch (NoSuchAlgorithmException nsae) {
            getLogger().log("Algoritmo invalido!");
        }
        catch (Exception e) {
            getLogger().log("Erro genérico " + e.toString());
        }
    }

    private void handleClient(SSLSocket s) throws IOException {
        addClient(s);

        // ids start at 1 and only grow, also across a stop and restart of the same server, since
        // only the constructor resets the counter.
        clients++;

        SslClientHandler handler = new SslClientHandler(s, getLogger(), clients, getPassword(), getTimeout());

        Thread t = new Thread(handler);
        t.start();
    }

    @Override
    public final void stop() throws IOException {
        // running is cleared before the listener closes, so the accept thread sees false once its
        // blocked accept fails.
        setRunning(false);
        disconnectAll();
        if (serverSocket != null) {
            serverSocket.close();
        }
        logServerStopped();
    }
    private SSLServerSocket serverSocket;
    private int clients;
}
