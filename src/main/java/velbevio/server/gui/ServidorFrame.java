/*
 * Builds the server's main Swing window and drives the server's life cycle from it. The
 * constructor lays out the controls, restores saved preferences from a properties file in the
 * working directory, and packs the window. startServer checks the port, password and confirmation,
 * optionally attaches a FileLogger to the log view, picks an SSL or plain BaseServer and then
 * locks the fields. stopServer reverses this after a confirmation. The tray window and the plug-in
 * and about dialogs all take this frame as owner, and exit saves the preferences before ending the
 * JVM.
 */
package velbevio.server.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import velbevio.server.conexao.BaseServer;
import velbevio.server.conexao.PlainServer;
import velbevio.server.conexao.ssl.SslServer;
import velbevio.server.i18n.Language;
import velbevio.server.i18n.LanguageComboBox;
import velbevio.server.i18n.Messages;
import velbevio.server.log.FileLogger;

/**
 * Main frame of the server.
 */
public class ServidorFrame extends JFrame {

   /**
    * GUI components
    */
   private JButton  startButton, stopButton;

   /**
    * If selected when the server starts, a FileLogger is created for the chosen port and handed to
    * the log view.
    */
   private JCheckBox saveLogCheckBox;

   /**
    * Chooses between SslServer and PlainServer at start; it is disabled while the server runs, so
    * the choice cannot change mid-run.
    */
   private JCheckBox sslCheckBox;

   private JButton aboutButton, exitButton;

   private JLabel   portLabel, passwordLabel, confirmLabel, timeoutLabel;

   private JPanel   topPanel, buttonPanel, fieldPanel;

   /**
    * Both fields must hold the same non-empty text before startServer will go on.
    */
   private JPasswordField passwordField, confirmField;
   
   /**
    * Timeout in whole minutes, limited by its model to 1..60 with a default of 15.
    */
   private JSpinner timeoutSpinner;

   private JScrollPane logScrollPane;

   private LogArea  logView;

   private JTextField    portField;

   private JLabel        languageLabel;

   private LanguageComboBox languageSelector;

   /**
    * Shown in place of the frame when the frame is iconified, and told by start and stop whether
    * the server is active.
    */
   private TrayWindow    monitorWindow;
   
   private AboutDialog	aboutDialog;
   
   private JTextArea footerArea;

   /**
    * Server
    */
   private BaseServer      server;

   /**
    * Server logger
    */
   private FileLogger serverLog;

   /**
    * Plug-in dialog.
    */
   private PlugInDialog plugInDialog = new PlugInDialog(this);
   
   /**
    * Button to invoke the plugIn window
    */
   private JButton plugInButton;
   
   /**
    * Stores server settings.
    */
   private Properties settings = new Properties();


   /**
    * Constructs the main frame.
    */
   public ServidorFrame() {
      super("VELBEVIO Server   v1.9.9");
      buildComponents();
      // Settings are loaded after the components exist, because loadSettings writes into the port
      // field, spinner, checkboxes and language selector. The only IOException that reaches here
      // comes from closing the file, since loadSettings catches read errors itself.
      try {
    	  loadSettings();
      }
      catch (IOException ex) {
    	  ex.printStackTrace();
      }
      // Packs again after loading so the window fits whatever text the loaded values put in place.
      pack();
   }

   /**
    * Creates the components for the GUI.
    */
   private void buildComponents() {
      // Two rows of equal height: the button row above the field row.
      topPanel = new JPanel(new GridLayout(2,1));
      fieldPanel = new JPanel();
      buttonPanel = new JPanel();

      startButton = new JButton(Messages.translate("start"));
      startButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            startServer();
         }
      });

      stopButton = new JButton(Messages.translate("stop"));
      stopButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            stopServer();
         }
      });

      portLabel = new JLabel();
      portField = new JTextField();

      timeoutLabel = new JLabel();

      passwordLabel = new JLabel();
      confirmLabel  = new JLabel();

      passwordField = new JPasswordField();
      confirmField  = new JPasswordField();
      

      aboutButton = new JButton(Messages.translate("about"));
      aboutButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            showAbout();
         }
      });

      saveLogCheckBox = new JCheckBox(Messages.translate("saveLog"));
      saveLogCheckBox.setSelected(true);

      sslCheckBox = new JCheckBox("SSL");
      sslCheckBox.setSelected(false);

      // Created before the log view, because LogArea receives the monitor window in its
      // constructor.
      monitorWindow = new TrayWindow(this);
      
      aboutDialog = new AboutDialog(this);

      plugInButton = new JButton("Plug-In");
      plugInButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
        	 plugInDialog.setVisible(true);
         }
      });

      exitButton = new JButton(Messages.translate("exit"));
      exitButton.addActionListener(new ActionListener() {
         public final void actionPerformed(ActionEvent evt) {
            exit();
         }
      });

      Font font = new Font("Monospaced", Font.PLAIN, 12);
      logView = new LogArea(font,monitorWindow);
      logScrollPane = new JScrollPane(logView);
      
      footerArea = new JTextArea(1,20);
      footerArea.setFont(font);
      footerArea.setText("          VELBEVIO Server  ---  © 2005-2007 Sample Author  -  www.project-site.example");
      footerArea.setEditable(false);
      
      // No server runs yet, so only Start is usable; startServer and stopServer keep the two
      // buttons in opposite states.
      stopButton.setEnabled(false);

      buttonPanel.add(startButton);
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(stopButton);

      portLabel.setText(Messages.translate("port") + ":");
      fieldPanel.add(portLabel);
      portField.setColumns(4);
      // 8888 is the same default that loadSettings falls back to when the file has no port key.
      portField.setText("8888");
      fieldPanel.add(portField);

      fieldPanel.add(new JSeparator());

      timeoutLabel.setText(Messages.translate("timeout") + " (min):");
      fieldPanel.add(timeoutLabel);
      Integer max = new Integer(60);
      Integer min = new Integer(1);
      Integer value = new Integer(15);
      Integer step = new Integer(1);
      // Integer bounds and step make the spinner's value an Integer, which startServer relies on
      // when it casts.
      SpinnerNumberModel model = new SpinnerNumberModel(value, min, max, step);
      timeoutSpinner = new JSpinner(model);
      timeoutSpinner.setPreferredSize(new Dimension(33,18));
      fieldPanel.add(timeoutSpinner);

      fieldPanel.add(new JSeparator());

      passwordLabel.setText(Messages.translate("password") + ":");
      fieldPanel.add(passwordLabel);
      passwordField.setColumns(7);
      fieldPanel.add(passwordField);

      confirmLabel.setText(Messages.translate("passwordConfirm") + ":");
      fieldPanel.add(confirmLabel);
      confirmField.setColumns(7);
      fieldPanel.add(confirmField);

      // Separators serve only as spacers between groups in the panel's default flow layout.
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(sslCheckBox);
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));

      languageLabel = new JLabel(Messages.translate("language"));

      languageSelector = new LanguageComboBox(this);

      buttonPanel.add(languageLabel);
      buttonPanel.add(languageSelector);
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(saveLogCheckBox);
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(plugInButton);
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(aboutButton);
      buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL));
      buttonPanel.add(exitButton);

      fieldPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

      // Assemble the window
      topPanel.add(buttonPanel);
      topPanel.add(fieldPanel);
      getContentPane().add(topPanel, BorderLayout.NORTH);
      getContentPane().add(logScrollPane, BorderLayout.CENTER);
      getContentPane().add(footerArea, BorderLayout.SOUTH);

      // The window icon is the large icon with a black screen.
      setIconImage(IconFactory.createLargeIcon(Color.black));
      pack();
      setLocationRelativeTo(null);
      setResizable(false);

      // Setup the close operations
      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      // Because the default close is DO_NOTHING_ON_CLOSE, the close button goes through exit's
      // confirmation, and answering no leaves the window open.
      addWindowListener(new WindowAdapter() {
         public final void windowClosing(WindowEvent ev) {
            exit();
         }
         // Iconifying hides the frame and shows the monitor window in its place.
         public final void windowIconified(WindowEvent ev) {
            minimizeToMonitor();
         }
      });
   } // buildComponents

   /**
    * Sets the password fields
    */
   protected final void setPasswords(String password) {
      // Fills both fields with the same text so the confirmation check in startServer passes; main
      // uses this for auto-start.
      passwordField.setText(password);
      confirmField.setText(password);
   }


   /**
    * Updates all texts of the form's components for the 
    * current selected language.
    */
   public final void refreshLanguage() {
      startButton.setText(Messages.translate("start"));
      stopButton.setText(Messages.translate("stop"));
      languageLabel.setText(Messages.translate("language"));
      saveLogCheckBox.setText(Messages.translate("saveLog"));
      aboutButton.setText(Messages.translate("about"));
      exitButton.setText(Messages.translate("exit"));

      portLabel.setText(Messages.translate("port") + ":");
      timeoutLabel.setText(Messages.translate("timeout") + " (min):");
      passwordLabel.setText(Messages.translate("password") + ":");
      confirmLabel.setText(Messages.translate("passwordConfirm") + ":");

      //refresh the look of the child components
      for (int i = 0; i < this.getComponentCount(); i++) {
         // The frame's direct children are its root pane, so the cast to JComponent holds here.
         JComponent child = (JComponent)this.getComponent(i);
         child.updateUI();
      }
      
      // update monitor labels
      monitorWindow.updateLabels();
      
      // update plugIn dialog
      plugInDialog.refreshTexts();
      
      // update about dialog
      aboutDialog.refreshTexts();
      
      // Packs so the window resizes to the new text lengths.
      pack();
   }


   /**
    * Starts the server on the specified port.<br>
    * Must take care of invalid values for the port.
    */
   public final void startServer() {
      int port;
      try {
         // getPort throws for text such as "abc" or "70000"; the user gets an error dialog and
         // focus returns to the port field.
         port = getPort();
      }
      catch (NumberFormatException ex) {
         JOptionPane.showMessageDialog(this,Messages.translate("errorPortNumber"),
            Messages.translate("error"),JOptionPane.ERROR_MESSAGE);
         portField.requestFocus();
         return;
      }

      int timeout = ((Integer)timeoutSpinner.getValue()).intValue();

      //Check for blank password
      String pass1;
      // getPassword returns a char array, which is turned into a String so it can be compared and
      // passed to the server.
      pass1 = new String(passwordField.getPassword());
      if (pass1.length() == 0) {
         JOptionPane.showMessageDialog(this,Messages.translate("errorNoPassword"),
            Messages.translate("error"),JOptionPane.ERROR_MESSAGE);
         passwordField.requestFocus();
         return;
      }
      //Check the password confirmation
      String pass2;
      pass2 = new String(confirmField.getPassword());
      // Any mismatch, for example "abc" against "abd", stops the start and moves focus to the
      // confirmation field.
      if (!pass2.equals(pass1)) {
         JOptionPane.showMessageDialog(this,
                            Messages.translate("errorPasswordConfirm"),
                            Messages.translate("error"),JOptionPane.ERROR_MESSAGE);
         confirmField.requestFocus();
         return;
      }

      try {
         // A new logger is made on each start, and it is the one the log view writes to; with the
         // box cleared the view gets no logger.
         if (saveLogCheckBox.isSelected() == true) {
            serverLog = new FileLogger(port);
            logView.setLogger(serverLog);
         }
         else {
            logView.setLogger(null);
         }

         if (sslCheckBox.isSelected()) {
            server = new SslServer(logView);
         }
         else {
            server = new PlainServer(logView);
         }

         // Port, timeout and password are all set before start, so the server starts with these
         // values.
         server.setPort(port);
         server.setTimeout(timeout);
         server.setPassword(pass1);
         // If start throws, the button and field states below are skipped and the frame stays in
         // the stopped state.
         server.start();

         startButton.setEnabled(false);
         stopButton.setEnabled(true);
         setFieldsEnabled(false);
         
         monitorWindow.setActive(true);
      }
      catch (IOException ex) {
         // A null exception message adds nothing, leaving just the translated prefix.
         StringBuffer msg = new StringBuffer(Messages.translate("errorStartServer")+": \n\t");
         String s = ex.getMessage();
         if (s != null) msg.append(s);
         logView.log(msg.toString());
         // A failed start keeps no log file open.
         if (serverLog != null) {
            serverLog.close();
            serverLog = null;
            logView.setLogger(null);
         }
      }
   } // startServer

   /**
    * Returns the port number if all is ok.
    */
   public final int getPort()
   throws NumberFormatException {
      // parseInt throws on empty or non-numeric text, and the range check adds its own rejection,
      // so "-1" parses but is still refused.
      int result = Integer.parseInt(portField.getText());
      if (result < 0 || result > 65535) throw new NumberFormatException();
      return result;
   }

   /**
    * Enable / Disable text fields and checkboxes
    */
   private void setFieldsEnabled(boolean flag) {
      portField.setEnabled(flag);
      timeoutSpinner.setEnabled(flag);
      passwordField.setEnabled(flag);
      confirmField.setEnabled(flag);
      saveLogCheckBox.setEnabled(flag);
      sslCheckBox.setEnabled(flag);
   }

   /**
    * Stops the server socket connection
    */
   public final void stopServer() {
      String[] optButtons = {Messages.translate("yes"),Messages.translate("no")};
      // The returned value is the index of the chosen option, so "yes" at index 0 matches
      // YES_OPTION. Closing the dialog returns -1 and counts as no, and "no" is the default
      // button.
      if (JOptionPane.showOptionDialog(this,Messages.translate("stopServerConfirm"),
         Messages.translate("confirm"),JOptionPane.YES_NO_OPTION,
         JOptionPane.QUESTION_MESSAGE,null,optButtons,optButtons[1]) == JOptionPane.YES_OPTION)
      {
         try {
            // If stop throws, the buttons and fields stay in the running state and the logger
            // stays attached.
            server.stop();
            stopButton.setEnabled(false);
            startButton.setEnabled(true);
            setFieldsEnabled(true);
            monitorWindow.setActive(false);

            // close the log
            if (serverLog == null) return;
            // The logger is closed only after the server has stopped, so messages from the
            // shutdown can still reach the file.
            serverLog.close();
            serverLog = null;
            logView.setLogger(null);
         }
         catch (IOException ex) {
            logView.log(Messages.translate("errorStopServer")+": \n\t"+ex.getMessage());
         }
      }
   }


   /**
    * Hides the frame and shows the monitor window instead.
    */
   private void minimizeToMonitor() {
      // The monitor window is shown before the frame is hidden, so some window stays on screen the
      // whole time.
      monitorWindow.setVisible(true);
      setVisible(false);
   }

   /**
    * Asks for confirmation and exit the program
    */
   public final void exit() {
      String[] optButtons = {Messages.translate("yes"),Messages.translate("no")};
      if (JOptionPane.showOptionDialog(this,Messages.translate("exitConfirm"),
         Messages.translate("confirm"),JOptionPane.YES_NO_OPTION,
         JOptionPane.QUESTION_MESSAGE,null,optButtons,optButtons[1]) == JOptionPane.YES_OPTION)
      {
         if (serverLog != null) {
            // A time-stamped closing line is written before the file is closed.
            serverLog.logMessage(new Date()+": "+Messages.translate("exitLog"));
            serverLog.close();
         }
         try {
            saveSettings();
         }
         catch (Exception ex) {
        	 ex.printStackTrace();
         }
         finally {
            // The finally block ends the program even when saving the settings throws.
            System.exit(0);
         }
      }
   } // exit

   /**
    * Shows the about dialog.
    */
   private void showAbout() {
      aboutDialog.setVisible(true);
   }

   /**
    * Save user preferences for the server.
    */
   public final void saveSettings()
   throws IOException {
	  // Clearing first drops any keys loaded from the file that are not among the five written
	  // below.
	  settings.clear();
      settings.put("port",portField.getText());
      settings.put("timeout",timeoutSpinner.getValue().toString());
      settings.put("savelog",String.valueOf(saveLogCheckBox.isSelected()));
      settings.put("ssl",String.valueOf(sslCheckBox.isSelected()));
      Language selected = (Language)languageSelector.getSelectedItem();
      // The selected Language's code is what loadSettings later reads back into the selector.
      settings.put("language",selected.getCode());

      FileOutputStream fos = null;
      try {
         // Passing false overwrites the file instead of appending to it.
         fos = new FileOutputStream("velbevio_server.properties", false);
         settings.store(fos, "VELBEVIO Server preferences");
      }
      catch (FileNotFoundException ex) {
         System.out.println("File not found: "+ex.toString());
      }
      catch (IOException ex) {
         System.out.println("IO error: "+ex.toString());
         ex.printStackTrace();
      }
      finally {
    	  if (fos != null)
    		  fos.close();
      }
   }

   /**
    * Loads user preferences
    */
   public final void loadSettings()
   throws IOException {
	  FileInputStream fis = null;
      try {
    	 // If the file is missing, the catch below leaves every control with its build-time
    	 // default.
    	 fis = new FileInputStream("velbevio_server.properties");
    	 settings.load(fis);
         String s;
         // port
         s = settings.getProperty("port", "8888");
         portField.setText(s);
         
         // timeout
         s = settings.getProperty("timeout", "15");
         try {
            // A timeout that is not a number is ignored, so the spinner keeps its current value.
            int timeout = Integer.parseInt(s);
            timeoutSpinner.setValue(new Integer(timeout));
         }
         catch (NumberFormatException ex) {
         }
         
         // savelog
         s = settings.getProperty("savelog", "true");
         // parseBoolean gives true only for "true" in any case; any other text clears the box.
         saveLogCheckBox.setSelected(Boolean.parseBoolean(s));
         
         // ssl
         s = settings.getProperty("ssl", "false");
         sslCheckBox.setSelected(Boolean.parseBoolean(s));
         
         // language
         s = settings.getProperty("language", "en");
         // A Language that carries only the stored code is passed to the selector to pick the
         // matching entry.
         Language language = new Language();
         language.setCode(s);
         languageSelector.selectLanguage(language);
      }
      catch (FileNotFoundException ex) {
      }
      catch (IOException ex) {
      }
      finally {
    	  if (fis != null)
    		  fis.close();
      }
   } // loadSettings

   /**
    * Returns the instance of TrayWindow for this form.
    */
   protected final TrayWindow getMonitorWindow() {
      return monitorWindow;
   }

   /**
    * Shows the frame and starts the server if a password
    * is given (-password "xpto" [x y]).
    */
   public static void main(String[] args) {
      ServidorFrame sFrame;
      // The constructor has already loaded the saved settings, so an auto-start uses the saved
      // port, timeout, SSL and log choices.
      sFrame = new ServidorFrame();
      sFrame.setVisible(true);

      String flag, password;
      // Expected form is "-password secret" with an optional "x y", for example "-password abc 10
      // 20".
      if (args.length >= 2) {
         flag = args[0];
         if (flag.equals("-password")) {
            password = args[1];
            // A password that is blank after trimming skips the auto-start and leaves the frame
            // open for manual input.
            if (password.trim().length() > 0) {
               sFrame.setPasswords(password);
               sFrame.startServer();
               // Coordinates count only when there are exactly four arguments. Negative or
               // non-numeric values leave the frame visible.
               if (args.length == 4) {
                  try {
                     int x = Integer.parseInt(args[2]);
                     int y = Integer.parseInt(args[3]);
                     if (x < 0 || y < 0) return;
                     sFrame.minimizeToMonitor();
                     // The frame is minimized first, so the monitor window is already visible when
                     // it is moved to x, y.
                     sFrame.getMonitorWindow().setLocation(x,y);
                  }
                  catch (NumberFormatException ex1) {
                  }
               }
            }
         }
      }
   } // main

}// fim da classe
