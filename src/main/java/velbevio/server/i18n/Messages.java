package velbevio.server.i18n;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Translates the program's texts from the bundles velbevio/server/i18n/messages*.properties.
 * English is the default, whatever the machine's locale.
 */
public final class Messages {

    private static final String BUNDLE = "velbevio.server.i18n.messages";

    private static ResourceBundle bundle = load("en");

    private Messages() {
    }

    private static ResourceBundle load(String code) {
        // No fallback to the machine's locale: a code without its own bundle gets English.
        return ResourceBundle.getBundle(BUNDLE, new Locale(code),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }

    /**
     * Switches every following translation to the language with this code ("en" or "pt").
     */
    public static synchronized void setLanguage(String code) {
        bundle = load(code);
    }

    /**
     * Returns the text of the key in the current language.
     */
    public static synchronized String translate(String key) {
        return bundle.getString(key);
    }
}
