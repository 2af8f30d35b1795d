package velbevio.server.servico.plugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import velbevio.cmd.Command;

/**
 * Loads the plug-ins: each .jar of the folder "plugins" in the working folder, whose Command
 * class is named in its META-INF/services/velbevio.cmd.Command.
 */
public final class PluginManager {

    private static final String SERVICE = "META-INF/services/" + Command.class.getName();

    private static ArrayList plugins;

    private PluginManager() {
    }

    /**
     * Returns the PluginEntry of every plug-in, loaded at the first call.
     */
    public static synchronized ArrayList getPlugins() {
        if (plugins == null) {
            plugins = load(new File("plugins"));
        }
        return plugins;
    }

    /**
     * Loads the jars of a folder, in name order; no folder gives an empty list.
     */
    static ArrayList load(File folder) {
        ArrayList result = new ArrayList();
        File[] files = folder.listFiles();
        if (files == null) return result;
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".jar")) {
                result.add(new PluginEntry(files[i].getName(), loadCommand(files[i])));
            }
        }
        return result;
    }

    /**
     * Makes the Command named in the jar's service file, or returns null when it can't.
     */
    private static Command loadCommand(File jar) {
        try {
            String className = null;
            JarFile jarFile = new JarFile(jar);
            try {
                ZipEntry entry = jarFile.getEntry(SERVICE);
                if (entry == null) return null;
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(jarFile.getInputStream(entry), "UTF-8"));
                String line;
                // The first line that is not blank or a comment names the class.
                while (className == null && (line = reader.readLine()) != null) {
                    int hash = line.indexOf('#');
                    if (hash >= 0) line = line.substring(0, hash);
                    line = line.trim();
                    if (line.length() > 0) className = line;
                }
            }
            finally {
                jarFile.close();
            }
            if (className == null) return null;
            ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()},
                    PluginManager.class.getClassLoader());
            return (Command)loader.loadClass(className).newInstance();
        }
        catch (Exception ex) {
            return null;
        }
        catch (LinkageError err) {
            return null;
        }
    }
}
