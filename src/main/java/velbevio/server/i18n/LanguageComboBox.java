package velbevio.server.i18n;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

import velbevio.server.gui.ServidorFrame;

/**
 * Selector of the program's language; choosing one switches Messages and relabels the frame.
 */
public final class LanguageComboBox extends JComboBox {

    public LanguageComboBox(final ServidorFrame frame) {
        addItem(new Language("en", "English"));
        addItem(new Language("pt", "Portugu\u00eas"));

        // Registered after the items, so filling the list does not switch the language.
        addItemListener(new ItemListener() {
            public final void itemStateChanged(ItemEvent evt) {
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    Messages.setLanguage(((Language)evt.getItem()).getCode());
                    frame.refreshLanguage();
                }
            }
        });
    }

    /**
     * Selects the language of the list that has the code of the given one.
     */
    public final void selectLanguage(Language language) {
        // JComboBox selects the item of the list that equals the given object.
        setSelectedItem(language);
    }
}
