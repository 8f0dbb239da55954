/*
 * Runs a Swing card wizard that collects install settings page by page, then writes a license file
 * and a serverinit file, optionally migrates prior data through Transmogrifier, and optionally
 * installs a Windows service through an external executable. main shows the wizard only when
 * serverinit.txt is absent, and the constructor decides from the server jar's presence whether
 * registration is checked. next and back move between cards using each page's getNextPanel and
 * getPreviousPanel, and the LAST_PAGE_MARKER substring toggles the buttons. finish hands the file
 * and process work to a _SwingWorker, whose finished method either reports each failed step and
 * clears the busy state, or disposes the frame and exits. The static _frame assigned in main must
 * be set before _setBusy runs.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.BradeRexImageManager;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.PropertiesUtil;
import com.braderex.newclient.application.ClientLookAndFeel;
import com.braderex.newclient.common.SwingWorker;
import com.braderex.server.license.InstallFileGenerator;
import com.braderex.server.util.RegistrationCheck;
import com.braderex.transmogrifier.Transmogrifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Hosts the pages in a CardLayout and listens for property changes whose new value is a Boolean;
 * that value enables or disables Next.
 */
public class SANinstallWizard extends JPanel
implements PropertyChangeListener{
  private static final DebugTag _TAG =
  DebugTag.createDebugTag("install", null);

  /**
   * A page marks the start or end of the sequence by returning an id that contains this text from
   * getPreviousPanel or getNextPanel. The check uses indexOf, so any id containing "NONE" counts
   * as the marker.
   */
  public static final String LAST_PAGE_MARKER = "NONE";

  /**
   * Prefix shared by every resource key below; each key is resolved through rm when a title,
   * message or button label is needed.
   */
  private static final String _PREFIX = "wizard.";

  private static final String _ERROR_TITLE = _PREFIX+"errorDialogTitle";
  private static final String _SANav_WIZARD =
  _PREFIX+"SANinstallWizard.wizard";
  private static final String _MIGRATE_ERROR =
  _PREFIX+"SANinstallWizard.migrateError";
  private static final String _SANav_MIGRATE =
  _PREFIX+"SANinstallWizard.migrate";
  private static final String _SANavCONFIGWIZARD =
  _PREFIX+"SANinstallWizard.configWizard";
  private static final String _CANCEL_INSTALL_MSG =
  _PREFIX+"SANinstallWizard.cancelMessage";
  private static final String _FAILED_SERVICE_INSTALL_ERROR =
  _PREFIX+"SANinstallWizard.failedServiceInstallMessage";
  private static final String _FAILED_LICENSE_INSTALL_ERROR =
  _PREFIX+ "SANinstallWizard.failedLicenseInstallMessage";
  private static final String _FAILED_SERVERINIT_INSTALL_ERROR =
  _PREFIX+ "SANinstallWizard.failedServerInitInstallMessage";

  private static final String _nextButton =
  _PREFIX+"SANinstallWizard.next";
  private static final String _backButton =
  _PREFIX+"SANinstallWizard.back";
  private static final String _cancelButton =
  _PREFIX+"SANinstallWizard.cancel";
  private static final String _finishButton =
  _PREFIX+"SANinstallWizard.finish";
  
  /**
   * All three paths are relative, so they resolve against the process working directory, which
   * must be the install root; the license goes to ./Server/Config/Other/.license.
   */
  private static final String licenseFilePath =
  "."+File.separator+"Server"+File.separator+"Config"+File.separator+
  "Other"+File.separator+".license";
  private static final String userinfoFilePath =
  "."+File.separator+"Server"+File.separator+"serverinit.txt";
  private static final String serverFilePath =
  "."+File.separator+"lib"+File.separator+"BradeRexServer.jar";
  /**
   * System property naming the maximum milliseconds to wait for the service's marker file;
   * construct falls back to 90000 when it is unset.
   */
  private static final String _SERVICE_WAIT_ARG =
  "braderex.wizard.serviceWait";
  
  /**
   * Both flags are set once in the constructor and read by the worker to decide whether the
   * license and serverinit steps run.
   */
  private boolean licenseIsRegistered;
  private boolean serverIsInstalled;

  /**
   * Created, written and closed inside the worker's construct; each is opened in overwrite mode
   * with UTF-8 encoding.
   */
  PrintWriter licenseFileWriter;
  PrintWriter userinfoFileWriter;
  
  // Wizard panels
  JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT)),
  middlePanel = new JPanel(new BorderLayout()),
  bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
  GraphicPage graphicPage;
  HostNamePage hostNamePage;
  PasswordPage passwordPage;
  ServicePage servicePage;
  MigrationPage migrationPage;
  LicensePage licensePage;
  MessagePage messagePage;
  RegistrationPage registrationPage;
  JPanel cardPanel = new JPanel(new CardLayout()),
  buttonPanel = new JPanel(new GridLayout());
  
  JLabel titleLabel = new JLabel();

  /**
   * Shared by _setBusy, cancelInstall and the worker's failure dialogs; main assigns it before
   * showFrame builds the wizard.
   */
  private static JFrame _frame = null;

  private static final Font H1 = new Font("Dialog", Font.PLAIN, 18),
  H2 = new Font("Dialog", Font.BOLD, 12);

  private static IResourceManager rm = CommonResourceManager.getInstance();
  
  JButton nextButton = new JButton(rm.getString(_nextButton)),
  backButton = new JButton(rm.getString(_backButton)),
  cancelButton = new JButton(rm.getString(_cancelButton)),
  finishButton = new JButton(rm.getString(_finishButton));


  /**
   * Stands in for System.out during migration when verbose output is off; the text goes into an
   * in-memory buffer that nothing reads.
   */
  private static class _NullPrintStream extends PrintStream
  {
    _NullPrintStream()
    {
      super(new ByteArrayOutputStream());
    }
  }
  /**
   * Appended after each page's own focus components, so Tab ends on the buttons in the order
   * Cancel, Back, Next, Finish.
   */
  private JComponent[] _focusRingExtension = {
    cancelButton,
    backButton,
    nextButton,
    finishButton,
  };

  /**
   * Registers the button listeners before jbInit, because setCancelButton reads the Cancel
   * button's first listener and needs CancelAction to be in place.
   */
  public SANinstallWizard(JFrame frame) {

    // Any exception from next is logged at critical level rather than propagated, so the wizard
    // stays open on the current page.
    nextButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try
        {
          next();
        }
        catch(Exception ex)
        {
          Debug.printStackTrace(Debug.CRITICAL, ex);
        }
      }
    });

    backButton.addActionListener(new BackAction(this));

    cancelButton.addActionListener(new CancelAction(this));

    finishButton.addActionListener(new FinishAction(this));
    // Checks for the server installation and registration information
    File serverFile = new File(serverFilePath);
    // Server presence is judged only by the existence of lib/BradeRexServer.jar under the working
    // directory.
    serverIsInstalled = serverFile.exists();
    if (serverIsInstalled)
    {
      // Only with an installed server is an install file generated and the registration status
      // queried. Without one, the license counts as unregistered, so step 1 of the worker writes a
      // license whenever a key was entered.
      InstallFileGenerator instFileGen = new InstallFileGenerator();
      instFileGen.generateFile();

      licenseIsRegistered = RegistrationCheck.registeredStatus();
    }
    else
    {
      licenseIsRegistered = false;
    }

    graphicPage = new GraphicPage(this);
    hostNamePage = new HostNamePage(this);
    passwordPage = new PasswordPage(this);
    servicePage = new ServicePage(this);
    // MigrationPage is the only page that also receives the frame.
    migrationPage = new MigrationPage(frame, this);
    licensePage = new LicensePage(this);
    messagePage = new MessagePage(this);
    registrationPage = new RegistrationPage(this);
    // A layout failure is only printed, and the constructor still returns a wizard.
    try  {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * getRootPane returns null until the panel sits inside a root pane, so the default button can
   * only be set once the component is added to its frame.
   */
  public void addNotify()
  {
    super.addNotify();
    setDefaultButton(nextButton);
  }

  /**
   * Lays out the title at the top, the cards in the middle and the buttons at the bottom. Back and
   * Finish start disabled because the first card shown is the opening page.
   */
  private void jbInit() throws Exception {

    setLayout(new BorderLayout());
    titleLabel.setFont(H1);

    middlePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

    bottomPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

    backButton.setEnabled(false);
    finishButton.setEnabled(false);

    backButton.setMnemonic('B');
    nextButton.setMnemonic('N');
    cancelButton.setMnemonic('C');
    finishButton.setMnemonic('F');

    // CardLayout shows the first card added, so graphicPage is the start page. getCurrentPage and
    // isWizardValidated scan the cards in this order.
    cardPanel.add(graphicPage, GraphicPage.getID());
    cardPanel.add(hostNamePage, HostNamePage.getID());
    cardPanel.add(passwordPage, PasswordPage.getID());
    cardPanel.add(servicePage, ServicePage.getID());
    cardPanel.add(migrationPage, MigrationPage.getID());
    cardPanel.add(licensePage, LicensePage.getID());
    cardPanel.add(messagePage, MessagePage.getID());
    cardPanel.add(registrationPage, RegistrationPage.getID());

    topPanel.add(titleLabel);

    topPanel.setBackground(Color.white);
    middlePanel.add(cardPanel, "South");
    buttonPanel.add(cancelButton);
    buttonPanel.add(backButton);
    buttonPanel.add(nextButton);
    buttonPanel.add(finishButton);
    bottomPanel.add(buttonPanel);
    add(topPanel, BorderLayout.NORTH);
    add(middlePanel, BorderLayout.CENTER);
    add(bottomPanel, BorderLayout.SOUTH);

    // Must follow the listener registration in the constructor, since setCancelButton takes the
    // button's first ActionListener.
    this.setCancelButton(cancelButton);

    titleLabel.setText(graphicPage.getTitle());
  }

  /**
   * Casts every card to WizardPage and returns true only when each one validates; with no cards it
   * returns true.
   */
  private boolean isWizardValidated() {
    // iterate through all pages.  if any of them
    // don't validate return false.
    for (Component c: cardPanel.getComponents())
      if (!((WizardPage)c).isValidated())
        return false;
    return true;
  }

  /**
   * CardLayout keeps only the shown card visible, so the first visible child is the current page;
   * if none is visible it returns null.
   */
  private WizardPage getCurrentPage()
  {
    WizardPage out = null;
    Component[] children = cardPanel.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i].isVisible())
      {
        out = (WizardPage)children[i];
        break;
      }
    }

    return out;
  }

  /**
   * Builds the focus order as the page's components followed by the four buttons. For example, a
   * page with two fields yields a ring of six components.
   */
  private void _setFocusRing(WizardPage p)
  {
    JComponent[] focusRing = p.getFocusRingComponents();
    List<JComponent> l = new ArrayList<JComponent>();
    for (int i = 0; i < focusRing.length; i++)
    {
      l.add(focusRing[i]);
    }
    for (int i = 0; i < _focusRingExtension.length; i++)
    {
      l.add(_focusRingExtension[i]);
    }
    focusRing = new JComponent[l.size()];
    for (int i = 0; i < l.size(); i++)
    {
      focusRing[i] = l.get(i);
    }

    GUIUtil.setFocusRing(focusRing);
  }

  /**
   * Leaves the current page only when its acceptData succeeds; otherwise it shows the page's
   * warning, focuses the offending component if there is one, and stays put.
   */
  void next() {
    StringBuffer sb = new StringBuffer("Page after ");
    WizardPage p = getCurrentPage();
    sb.append(p);
    if (!p.acceptData())
    {
      JOptionPane.showMessageDialog(this, p.getErrorMessage(),
          p.getErrorTitle(), JOptionPane.WARNING_MESSAGE);
      if (p.getErrorComponent() != null)
      {
        p.requestFocusFor(p.getErrorComponent());
      }
      return;
    }

    // Both ids are read from the page being left. previousPanel must be non-null, because it is
    // searched with indexOf below.
    String nextPanel = p.getNextPanel();
    String previousPanel = p.getPreviousPanel();
    sb.append(" is ");
    if (p.getNextPanel() == null)
    {
      sb.append("null");
    }
    else
    {
      sb.append(p.getNextPanel());
    }
    Debug.println(Debug.INFORMATIONAL, _TAG, sb.toString());

    // A page whose previous id holds the marker is the first page, so moving forward from it is
    // what enables Back.
    if (previousPanel.indexOf(LAST_PAGE_MARKER) >= 0) {
      backButton.setEnabled(true);
      titleLabel.setFont(H1);
    }
    CardLayout c = (CardLayout) cardPanel.getLayout();
    // CardLayout.show does nothing for a name that matches no card, in which case the lookup below
    // finds the same page again.
    c.show(cardPanel, nextPanel);

    // Re-reads the visible page so the title, focus ring and Finish state reflect the page just
    // shown.
    p = getCurrentPage();
    nextPanel = p.getNextPanel();
    titleLabel.setText(p.getTitle());
    _setFocusRing(p);

    // When the new page's next id holds the marker, it is the last page: Next is disabled, and
    // Finish is enabled and made the Enter default.
    if ( null != nextPanel &&
        nextPanel.indexOf(LAST_PAGE_MARKER)>=0)
    {
      nextButton.setEnabled(false);
      finishButton.setEnabled(true);
      setDefaultButton(finishButton);
    }
    
    if (p == messagePage)
    {
      p.isValidated();
    }
    p.requestInitialFocus();
  }

  /**
   * Saves the current page's data only if it validates, so the user can go back without fixing
   * invalid input.
   */
  void back() {
    WizardPage p = getCurrentPage();

    if (p.isValidated()) {
      p.acceptData();
    }

    String previousPanel = p.getPreviousPanel();
    CardLayout c = (CardLayout) cardPanel.getLayout();
    c.show(cardPanel, previousPanel);
    p = getCurrentPage();
    p.getNextPanel();
    previousPanel = p.getPreviousPanel();

    titleLabel.setText(p.getTitle());
    _setFocusRing(p);

    // On reaching the first page, focus is moved off Back before Back is disabled, so keyboard
    // focus is not left on a disabled button.
    if (previousPanel.indexOf(LAST_PAGE_MARKER) >= 0) {
      backButton.transferFocus();
      backButton.setEnabled(false);
      titleLabel.setFont(H1);
    }

    // Any backward step leaves the last page, so Next is restored as the default and Finish is
    // always disabled here.
    nextButton.setEnabled(true);
    setDefaultButton(nextButton);
    finishButton.setEnabled(false);
    p.requestInitialFocus();
  }

  /* Does the work of finishing the wizard in the background:
   * writes the license and serverinit files, runs the migration
   * and installs the service, then disposes the frame.
   */
  private static class _SwingWorker extends SwingWorker
  {
    /**
     * Combined outcome read by finished; it starts TRUE and is replaced at the end of construct.
     */
    private Boolean _status;
    private boolean _licenseSucceeded;
    private boolean _serverinitSucceeded;
    private boolean _migrationSucceeded;
    private boolean _serviceSucceeded;

    private final SANinstallWizard wizard;

    /**
     * Did the writing of the license file succeed?
     */
    boolean licenseSucceeded()
    {
      return _licenseSucceeded;
    }

    /**
     * Did the writing of the server init file succeed?
     */
    boolean serverinitSucceeded()
    {
      return _serverinitSucceeded;
    }

    /**
     * Did the migrations succeed?
     */
    boolean migrationSucceeded()
    {
      return _migrationSucceeded;
    }

    boolean serviceSucceeded()
    {
      return _serviceSucceeded;
    }

    /**
     * Every step flag starts true, so a step that is skipped counts as a success.
     */
    _SwingWorker(SANinstallWizard wizard)
    {
      this.wizard = wizard;

      _status = Boolean.TRUE;
      _licenseSucceeded = true;
      _serverinitSucceeded = true;
      _migrationSucceeded = true;
      _serviceSucceeded = true;
    }

    public Object construct()
    {
      File licenseFile = null;
      wizard.getCurrentPage();
      // getWizardPage returns the same migrationPage field, so mp and wizard.migrationPage below
      // are one object.
      MigrationPage mp = (MigrationPage) wizard.getWizardPage(MigrationPage.getID());

      //----------STEP 1-----------------------------------
      //Write license file in the Config/Other folder

      if (!wizard.licenseIsRegistered && wizard.licensePage.getLicenseKey().length() != 0) {

        // The license is written only when no registration was found and a non-empty key was
        // entered. Setting licenseFile before the try lets the catch report the path.
        licenseFile = new File(licenseFilePath);

        try
        {
          wizard.licenseFileWriter = new PrintWriter(
              new BufferedWriter(
                  new OutputStreamWriter(
                      new FileOutputStream(licenseFile.getAbsolutePath(), false),
                      "UTF8")),
              true);

          wizard.licensePage.writeData(wizard.licenseFileWriter);
          wizard.licenseFileWriter.close();
        }
        catch (Exception ex)
        {
          _licenseSucceeded = false;
          Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to write "+
              "license file: "+licenseFile.getAbsolutePath(), ex);
        }
      }

      //--------- STEP 2-------------------------------------
      //Write hostname and password to serverinit.txt
      if (wizard.serverIsInstalled && (!mp.isMigrate() || null != mp.get2_7_ZipFile()))
      {            

        // Runs only with an installed server and either no migration or a chosen 2.7 zip. For
        // example, an installed server migrating from a source directory, with no zip, takes the
        // last branch and skips serverinit. The host name is written before the password.
        File serverInfoFile = new File(userinfoFilePath);

        try
        {
          
          wizard.userinfoFileWriter = new PrintWriter(new BufferedWriter(
              new OutputStreamWriter(new FileOutputStream(serverInfoFile.getAbsolutePath(), false),"UTF8")), true);
          wizard.hostNamePage.writeData(wizard.userinfoFileWriter);
          wizard.passwordPage.writeData(wizard.userinfoFileWriter);
          wizard.userinfoFileWriter.close();
          
          
        }
        catch (Exception ex)
        {
          _serverinitSucceeded = false;
          Debug.printStackTrace(Debug.CRITICAL, _TAG,
              "Failed in creating serverinfo.txt: "+
              serverInfoFile.getAbsolutePath(), ex);
        }
      }
      else if (!wizard.serverIsInstalled)
      {
        Debug.println(Debug.INFORMATIONAL,
            _TAG, "No server install detected, " +
            "skipping the creation of serverinit");
      }
      else
      {
        Debug.println(Debug.INFORMATIONAL,
            _TAG, "Migrating from prior version, " +
            "no need to create serverinit");
      }



      //--------STEP 3-----------------------------------------
      //Migrate data from the prior version
      if (mp.isMigrate())
      {
        int response = 0;
        PrintStream sysout = System.out;
        
        // Unless the wizard.migration.verbose property is set, migration output is diverted for
        // the call and System.out is restored afterwards.
        if (null == System.getProperty("wizard.migration.verbose"))
        {
          System.setOut(new _NullPrintStream());
        }
        // A source location takes precedence over the 2.7 zip. If neither is set, response stays 0
        // and the migration counts as a success. The target is always the working directory.
        if (null != wizard.migrationPage.getMigrationSourceLocation())
        {
          response =
            Transmogrifier.main(wizard.migrationPage.
                getMigrationSourceLocation().
                getAbsolutePath(),
                new File("").getAbsolutePath());
        }
        else if (null != wizard.migrationPage.get2_7_ZipFile())
        {
          response =
            Transmogrifier.main(wizard.migrationPage.get2_7_ZipFile().
                getAbsolutePath(),
                new File("").getAbsolutePath());
        }


        if (response != 0)
        {
          _migrationSucceeded = false;
        }
        System.setOut(sysout);
      }
      //--------STEP 4-----------------------------------------
      //Runs SANavService.exe with the arguments from Install_Service.ini
      //to install an NT service, and optionally starts it
      if (wizard.servicePage.isService() == true)
      {
        try
        {
          // The first line of Install_Service.ini is a command template. If the file is empty,
          // readLine yields null, the tokenizer fails, and the catch below marks the service step
          // as failed.
          File f = new File("Install_Service.ini");
          BufferedReader bi = new BufferedReader(new FileReader(f));
          String command = bi.readLine();
          bi.close();

          // Supplies MessageFormat arguments {0} as auto or manual, {1} as true or false, and {2}
          // as the working directory. For example, the token "-start={1}" with immediate start
          // becomes "-start=true".
          String values[] = { wizard.servicePage.isAutoStart() ? "auto" :
          "manual", wizard.servicePage.isStartImmediately() ? "true" :
          "false",
          new File("").getAbsolutePath()};

          // each argument is formatted alone, so that a path with spaces stays one argument
          List<String> commandLine = new ArrayList<String>();
          // The executable path is built with a backslash, so this command line assumes a Windows
          // file system.
          commandLine.add(new File("").getAbsolutePath() + "\\SANavService.exe");
          for (StringTokenizer st = new StringTokenizer(command); st.hasMoreTokens(); )
            commandLine.add(MessageFormat.format(st.nextToken(), values));

          Debug.println(Debug.INFORMATIONAL, _TAG,
              "SANavService command line: \n"+String.join(" ", commandLine));

          Process proc = Runtime.getRuntime().exec(
              commandLine.toArray(new String[0]));

          proc.waitFor();
          int exitValue = proc.exitValue();
          Debug.println(Debug.INFORMATIONAL,
              _TAG, "Install_Service.bat exit value: " + exitValue);
          // A non-zero exit is turned into an exception, so the catch records the service failure
          // with the rest.
          if (exitValue != 0)
            throw new IOException("SANavService exit value: " + exitValue);

          // at this point the exit of waitFor has meant you have
          // installed and possibly started the service
          if (wizard.servicePage.isStartImmediately())
          {
            // The wait ends when Server/.service appears or maxWait elapses. Polls are about 333
            // ms apart, so the default 90000 ms allows roughly 270 polls.
            int maxWait =
            PropertiesUtil.getInt(System.getProperties(),
                _SERVICE_WAIT_ARG,
                90000);
            Debug.println(Debug.INFORMATIONAL, _TAG, "Waiting maximum of "
                +maxWait +"ms for service to start");

            long start = System.currentTimeMillis();
            File serverLog = new File("Server/.service");
            boolean foundServerLog = false;
            int count = 0;
            do
            {
              try
              {
                // Sleep for 0.333s 
                Thread.currentThread().sleep(333);
              }
              catch (Exception ex)
              {
              }
              foundServerLog = serverLog.exists();

              if (foundServerLog)
              {
                Debug.println(Debug.INFORMATIONAL, _TAG, "Found server log: "+
                    serverLog.getAbsolutePath() + " in " +
                    (System.currentTimeMillis()-start) + "ms");
              }
              else
              {
                // A message is logged only on every sixth miss, which is roughly every two
                // seconds, to keep the log short.
                if( count % 6 == 0)
                {
                  Debug.println(Debug.INFORMATIONAL, _TAG,
                      "Waiting for creation of "+
                      serverLog.getAbsolutePath());
                }
                count++;
              }
            }
            while (!foundServerLog && (System.currentTimeMillis() - start <
                maxWait));

            long time = System.currentTimeMillis() - start;
            if (foundServerLog)
            {
              Debug.println(Debug.INFORMATIONAL, _TAG, "Found server log " +
                  "after " +
                  time + "ms");
            }
            else
            {
              // A timeout is only logged; it does not clear _serviceSucceeded, so the finish can
              // still succeed.
              Debug.println(Debug.INFORMATIONAL, _TAG,
                  "Timed out waiting on server log after "+ time +"ms");
            }
          }
        }
        catch (Exception ex)
        {
          _serviceSucceeded = false;
          Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to install " +
          "NT service", ex);
        }
      }
      // The result is true only if all four steps succeeded or were skipped.
      _status = new Boolean(_serverinitSucceeded &&
          _licenseSucceeded && _migrationSucceeded &&
      _serviceSucceeded);
      return _status;
    }

    /* Override finished to close the dialog when the work is done
     */
    public void finished()
    {
      // On failure, shows one dialog per failed step in the order license, serverinit, migration,
      // service. It then clears the busy state so the user can press Finish again.
      if (!_status)
      {        
        JFrame frame = _frame;
        
        if (!licenseSucceeded())
        {
          JOptionPane.showMessageDialog(frame,
              rm.getString(_FAILED_LICENSE_INSTALL_ERROR),
              rm.getString(_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
        }
        if (!serverinitSucceeded())
        {
          JOptionPane.showMessageDialog(frame,
              rm.getString(_FAILED_SERVERINIT_INSTALL_ERROR),
              rm.getString(_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
        }
        if (!migrationSucceeded())
        {
          JOptionPane.showMessageDialog(frame,
              rm.getString(_MIGRATE_ERROR),
              rm.getString(_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
        }
        if (!serviceSucceeded())
        {
          JOptionPane.showMessageDialog(frame,
              rm.getString(_FAILED_SERVICE_INSTALL_ERROR),
              rm.getString(_ERROR_TITLE),
              JOptionPane.ERROR_MESSAGE);
        }
        Debug.println(Debug.INFORMATIONAL, _TAG, 
            "Had some failure, leaving dialog open");
          
        wizard._setBusy(false);
        return;
      }
      // On success, closes the frame holding the wizard and ends the process with status 0.
      GUIUtil.getNearestContainingFrame(wizard).dispose();
      System.exit(0);
    }
  }

  /**
   * Shows the frame's glass pane with a wait cursor while busy and moves focus to it; false hides
   * it and restores the default cursor. It dereferences the static _frame.
   */
  private void _setBusy(boolean b)
  {
    _frame.getGlassPane().setVisible(b);
    if (b)
    {
      _frame.getGlassPane().requestFocus();
    }
    Cursor c = b? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
      Cursor.getDefaultCursor();
    _frame.getGlassPane().setCursor(c);
  }

  /**
   * Only the registration page is checked here, because the other pages were checked by next when
   * the user left them.
   */
  void finish()
  {
    WizardPage p = getCurrentPage();
    // the data of the registration page is checked here
    if (p == registrationPage) 
    {
      if (!p.acceptData())
      {
        JOptionPane.showMessageDialog(this, p.getErrorMessage(),
            p.getErrorTitle(), JOptionPane.WARNING_MESSAGE);
        if (p.getErrorComponent() != null)
        {
          p.requestFocusFor(p.getErrorComponent());
        }
        return;
      }
    }
    _setBusy(true);
    SwingWorker worker = new _SwingWorker(this);
    worker.start();
  }

  void help() {
    getCurrentPage();
  }

  private void setDefaultButton(JButton b)
  {
    getRootPane().setDefaultButton(b);
  }

  /**
   * Binds Escape anywhere in the window, and Enter while the button has focus, to the button's
   * first listener.
   */
  private void setCancelButton(JButton b)
  {
    ActionListener a = b.getActionListeners()[0];
    b.registerKeyboardAction(a,
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    b.registerKeyboardAction(a,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
  }

  /**
   * Binds F1 anywhere in the window, and Enter while the button has focus, to the button's Action.
   */
  private void setHelpButton(JButton b)
  {
    Action a = b.getAction();
    b.registerKeyboardAction(a,
        KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    b.registerKeyboardAction(a,
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        JComponent.WHEN_FOCUSED);
  }

  /**
   * Uses a fixed 600x400 size on Linux and the packed size elsewhere. It then clamps the size to
   * the screen and centres the frame; for example, 600x400 on a 1920x1080 screen is placed at 660,
   * 340.
   */
  public static void showFrame(JFrame frame){

    frame.setTitle(rm.getString(_SANavCONFIGWIZARD));

    frame.setResizable(false);

    SANinstallWizard wizard = new SANinstallWizard(frame);

    frame.setContentPane(wizard);
    // Closing the window does nothing by itself; the listener added in main asks for confirmation
    // first.
    frame.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    if (System.getProperty("os.name").indexOf("Linux") >=0 )
    {
      frame.setSize(600, 400);
    }
    else {
      frame.pack();
    }

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();

    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    frame.setLocation( (screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2 );

    frame.setVisible(true);
  }

  
  /**
   * Maps a page id to its page field, checking ids in card order; an unknown id returns null.
   */
  WizardPage getWizardPage(String pageID) {
    
    if (GraphicPage.getID().equals(pageID))
      return graphicPage;
    
    if (HostNamePage.getID().equals(pageID))
      return hostNamePage;
    
    if (PasswordPage.getID().equals(pageID))
      return passwordPage;
    
    if (ServicePage.getID().equals(pageID))
      return servicePage;
     
    if (MigrationPage.getID().equals(pageID))
      return migrationPage;
    
    if (LicensePage.getID().equals(pageID))
      return licensePage;

    if (MessagePage.getID().equals(pageID))
      return messagePage;

    if (RegistrationPage.getID().equals(pageID))
      return registrationPage;
    
    return null;
  }

  /**
   * The property name is not examined, so every event delivered here must carry a Boolean new
   * value.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    Boolean newState = (Boolean) evt.getNewValue();

    boolean validated = newState.booleanValue();

    nextButton.setEnabled(validated);
  }

  /**
  * Asks the user to confirm cancelling the install.
  * @return boolean  true if the user confirmed
  */
  public static boolean cancelInstall() {

    int result = JOptionPane.showConfirmDialog(_frame,
        rm.getString(_CANCEL_INSTALL_MSG),
        rm.getString(_SANav_WIZARD),
        JOptionPane.YES_NO_OPTION,
        JOptionPane.INFORMATION_MESSAGE);

        return (result == JOptionPane.YES_OPTION);
  }

  /**
   * Setting the debug property turns on debug output and its control. If the look and feel is
   * refused, the default one stays and the error is logged.
   */
  public static void main(String[] args) {
    if (null != System.getProperty("debug")) {
      Debug.quickStart();
      Debug.setShowDebugControl(true);
    }

    try
    {
      UIManager.setLookAndFeel(new ClientLookAndFeel());
    }
    catch(UnsupportedLookAndFeelException ex)
    {
      Debug.printStackTrace(Debug.CRITICAL, _TAG,
          "Failed to set look and feel to new ClientLookAndFeel()", ex);
    }
    // An existing serverinit.txt means setup already ran, so main exits without showing anything.
    // Otherwise, closing the window ends the process only if the user confirms cancellation.
    File serverInit = new File(userinfoFilePath);
    // only show the wizard if serverinit has not yet been written
    if(!serverInit.exists())
    {
      _frame = new JFrame();
      _frame.setIconImage(BradeRexImageManager.getInstance().getImage(
          "branding/title_bar_16x16.gif"));
      
      _frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
              if(cancelInstall())
              System.exit(0);
            }
      });
      
      showFrame(_frame);
    }
  }
}
