/*
 * Checks the message bundles against the source code and checks that language choice ignores the
 * machine locale. One test walks the main source tree and collects every key passed as a literal
 * to translate("..."). It requires each such key in the English bundle, and the Portuguese bundle
 * to hold exactly the English keys. The other test switches languages while the default locale is
 * Brazilian Portuguese.
 */
package velbevio.server.i18n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

public class MessagesTest {

    /**
     * Runs after each test, passed or failed, so the language a test picked never carries into
     * later tests.
     */
    @After
    public void english() {
        Messages.setLanguage("en");
    }

    /**
     * The path is relative, so tests must run from the project root.
     */
    private static Properties bundle(String name) throws Exception {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream("src/main/resources/velbevio/server/i18n/" + name);
        p.load(in);
        in.close();
        return p;
    }

    /**
     * listFiles returns null for a plain file, which is then scanned, while a directory recurses.
     * A key seen in several files keeps the last file's name.
     */
    private static void collectKeys(File file, Properties keys) throws Exception {
        File[] files = file.listFiles();
        if (files == null) {
            // The end-of-input delimiter makes next() return the whole file as one token.
            Scanner scanner = new Scanner(file, "UTF-8").useDelimiter("\\Z");
            // Only literal word-character keys match, e.g. translate("yes"). A key built at run
            // time or written with spaces inside the parentheses is not collected.
            Matcher m = Pattern.compile("translate\\(\"(\\w+)\"\\)").matcher(scanner.next());
            while (m.find()) keys.put(m.group(1), file.getName());
            scanner.close();
            return;
        }
        for (int i = 0; i < files.length; i++) collectKeys(files[i], keys);
    }

    @Test
    public void everyKeyTheCodeTranslatesIsInBothLanguages() throws Exception {
        Properties used = new Properties();
        collectKeys(new File("src/main/java"), used);
        Properties english = bundle("messages.properties");
        Properties portuguese = bundle("messages_pt.properties");
        // Guards against a wrong path: an empty set would pass containsAll trivially.
        assertTrue(used.size() > 40);
        assertTrue(english.keySet().containsAll(used.keySet()));
        assertEquals(english.keySet(), portuguese.keySet());
    }

    @Test
    public void englishIsShownWhateverTheMachineLocale() {
        Locale machine = Locale.getDefault();
        try {
            // With a Portuguese default locale, the English result below can only come from
            // setLanguage.
            Locale.setDefault(new Locale("pt", "BR"));
            Messages.setLanguage("pt");
            assertEquals("Sim", Messages.translate("yes"));
            Messages.setLanguage("en");
            assertEquals("Yes", Messages.translate("yes"));
        }
        finally {
            Locale.setDefault(machine);
        }
    }
}
