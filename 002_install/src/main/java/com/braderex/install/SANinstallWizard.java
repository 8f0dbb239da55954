/*
 * Runs the install configuration wizard. Seven pages share one card layout, and the Next, Back,
 * Cancel and Finish buttons step between them. The wizard listens for property change events whose
 * new value turns Next on or off. Each page names its neighbours by card ID, with LAST_PAGE_MARKER
 * standing for the end of the chain at either side. Finishing writes page data to files under the
 * working directory, may run a service install command and a migration, then exits the JVM. main
 * shows the wizard only while the server init file is absent.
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
import com.braderex.server.license.InstallFileGenerator;
import com.braderex.server.util.RegistrationCheck;
import com.braderex.transmogrifier.Transmogrifier;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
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
 *  Container Panel/Card Panel for BradeRex Install Wizard which implements Wizard functionality.
 */
public class SANinstallWizard extends JPanel implements PropertyChangeListener {
    private final static DebugTag _TAG = DebugTag.createDebugTag("install", null);
   
    /**
     * Card ID text that pages return as their previous or next panel to mark the start or end of
     * the chain; it is matched with indexOf, so any ID containing it counts.
     */
    public final static String LAST_PAGE_MARKER = "NONE";

    private final static String _PREFIX = "wizard.";
    private final static String _ERROR_TITLE = _PREFIX + "errorDialogTitle";
    private final static String _SANav_WIZARD = _PREFIX + "SANinstallWizard" + ".wizard";
    private final static String _MIGRATE_ERROR = _PREFIX + "SANinstallWizard" + ".migrateError";
    private final static String _SANav_MIGRATE = _PREFIX + "SANinstallWizard" + ".migrate";
    private final static String _SANavCONFIGWIZARD = _PREFIX + "SANinstallWizard" + ".configWizard";
    private final static String _CANCEL_INSTALL_MSG = _PREFIX + "SANinstallWizard" + ".cancelMessage";
    private final static String _FAILED_SERVICE_INSTALL_ERROR = _PREFIX + "SANinstallWizard" + ".failedServiceInstallMessage";
    private final static String _FAILED_SERVERINIT_INSTALL_ERROR = _PREFIX + "SANinstallWizard" + ".failedServerInitInstallMessage";

    private final static String _nextButton = _PREFIX + "SANinstallWizard" + ".next";
    private final static String _backButton = _PREFIX + "SANinstallWizard" + ".back";
    private final static String _cancelButton = _PREFIX + "SANinstallWizard" + ".cancel";
    private final static String _finishButton = _PREFIX + "SANinstallWizard" + ".finish";

    /**
     * These paths resolve against the process working directory, which is also passed as the
     * install directory to the service command and the migration.
     */
    private final static String licenseFilePath = "." + File.separator + "Server" + File.separator + "Config" + File.separator + "Other" + File.separator + ".license";
    private final static String userinfoFilePath = "." + File.separator + "Server" + File.separator + "serverinit.txt";
    private final static String serverFilePath = "." + File.separator + "lib" + File.separator + "BradeRexServer.jar";
    /**
     * System property giving the longest wait, in milliseconds, for a started service to create
     * its event log; the default passed below is 12*1000, i.e. 12000 ms.
     */
    private static final String _SERVICE_WAIT_ARG = "braderex.wizard.serviceWait";
    /**
     * Both flags are fixed in the constructor; the license file is written on finish only when
     * both are true.
     */
    private boolean licenseIsRegistered;
    private boolean serverIsInstalled;
    /**
     * Opened and closed by finish; licenseFileWriter stays null unless both flags above are true.
     */
    PrintWriter licenseFileWriter;
    PrintWriter userinfoFileWriter;

    JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel middlePanel = new JPanel(new BorderLayout());
    JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    GraphicPage graphicPage;
    HostNamePage hostNamePage;
    PasswordPage passwordPage;
    ServicePage servicePage;
    MigrationPage migrationPage;
    LicensePage licensePage;
    MessagePage messagePage;

    JPanel cardPanel = new JPanel(new CardLayout());
    JPanel buttonPanel = new JPanel(new GridLayout());
    JLabel titleLabel = new JLabel();
        
    private static JFrame _frame = null; // parent of the cancel confirmation dialog

    private final static Font H1 = new Font("Dialog", Font.PLAIN, 18);
    private final static Font H2 = new Font("Dialog", Font.BOLD, 12);

    private static IResourceManager rm = CommonResourceManager.getInstance();

    JButton nextButton = new JButton(rm.getString(_nextButton));
    JButton backButton = new JButton(rm.getString(_backButton));
    JButton cancelButton = new JButton(rm.getString(_cancelButton));
    JButton finishButton = new JButton(rm.getString(_finishButton));

    /**
     * Appended, in this order, after each page's own focus components to form the tab ring.
     */
    private JComponent[] _focusRingExtension = {cancelButton, backButton, nextButton, finishButton};

    /**
     * Listeners are attached before jbInit because setCancelButton reuses the cancel button's
     * first action listener. When the server jar exists, an install file is generated and the
     * registration status is read; otherwise the license counts as unregistered. Layout failures
     * are only printed.
     */
    public SANinstallWizard(JFrame frame) {
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
				    next();
				} catch (Exception ex) {
					Debug.printStackTrace(Debug.CRITICAL, ex);
				}
            }
        });
        backButton.addActionListener(new BackAction(this));
        cancelButton.addActionListener(new CancelAction(this));
        finishButton.addActionListener(new FinishAction(this));
        
        File serverFile = new File(serverFilePath);
        serverIsInstalled = serverFile.exists();
        if (serverIsInstalled) {
        	InstallFileGenerator instFileGen = new InstallFileGenerator();
        	instFileGen.generateFile();
        	licenseIsRegistered = RegistrationCheck.registeredStatus();
        } else {
        	licenseIsRegistered = false;
        }
       
        graphicPage = new GraphicPage(this);
        hostNamePage = new HostNamePage(this);
        passwordPage = new PasswordPage(this);
        servicePage = new ServicePage(this);
        // Only the migration page receives the frame in addition to the wizard.
        migrationPage = new MigrationPage(frame, this);
        licensePage = new LicensePage(this);
        messagePage = new MessagePage(this);
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     *  @inheritdoc
     */
    public void addNotify() {
        super.addNotify();
        setDefaultButton(nextButton); // the root pane is only available once added
    }
    
    /**
    *    Main initialization method, instantiates and lays out all Panels, and adds wizard pages as cards.
    */
    
    private void jbInit() throws Exception {
        setLayout(new BorderLayout());
        titleLabel.setFont(H1);
        middlePanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        
        // next button should be initialy enabled for the welcome panel only
        backButton.setEnabled(false);
        finishButton.setEnabled(false);
        
        backButton.setMnemonic('B');
        nextButton.setMnemonic('N');
        cancelButton.setMnemonic('C');
        finishButton.setMnemonic('F');

        // CardLayout initially shows the first card added, so the graphic page opens the wizard
        // and supplies the starting title set at the end of this method.
        cardPanel.add(graphicPage, GraphicPage.getID());
        cardPanel.add(hostNamePage, HostNamePage.getID());
        cardPanel.add(passwordPage, PasswordPage.getID());
        cardPanel.add(servicePage, ServicePage.getID());
        cardPanel.add(migrationPage, MigrationPage.getID());
        cardPanel.add(licensePage, LicensePage.getID());
        cardPanel.add(messagePage, MessagePage.getID());
        
        topPanel.add(titleLabel);
        topPanel.setBackground(Color.white);

        middlePanel.add(cardPanel, BorderLayout.CENTER);

        buttonPanel.add(cancelButton);
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);

        bottomPanel.add(buttonPanel);
        
        add(topPanel, BorderLayout.NORTH);
        add(middlePanel, BorderLayout.CENTER);
        add(bottomPanel, BorderLayout.SOUTH);

        // Depends on the CancelAction attached in the constructor, since it takes the button's
        // first listener.
        setCancelButton(cancelButton);

        titleLabel.setText(graphicPage.getTitle());// add title to the first page
    }

    /**
     * True only when every card, cast to WizardPage, reports itself validated; with no cards it
     * returns true.
     */
    private boolean isWizardValidated() {
        Component[] children = cardPanel.getComponents();
        for (int i = 0; i < children.length; i++) {
            WizardPage page = (WizardPage) children[i];
            if (!page.isValidated()) {
                return false;
            }
        }
        return true;
    }

    /**
     * CardLayout keeps only the shown card visible, so the first visible child is the current
     * page; null only if no card is visible.
     */
    private WizardPage getCurrentPage() {
        Component[] children = cardPanel.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isVisible()) {
                return (WizardPage) children[i];
            }
        }
        return null;
    }

    /**
     * Builds the tab order as the page's own components followed by the four buttons; a page
     * returning [a, b] gives [a, b, cancel, back, next, finish].
     */
    private void _setFocusRing(WizardPage page) {
        JComponent[] focusRing = page.getFocusRingComponents();

        List<JComponent> list = new ArrayList<JComponent>();
        for (int i = 0; i < focusRing.length; i++) {
            list.add(focusRing[i]);
        }
        for (int i = 0; i < _focusRingExtension.length; i++) {
            list.add(_focusRingExtension[i]);
        }

        focusRing = new JComponent[list.size()];
        for (int i = 0; i < list.size(); i++) {
            focusRing[i] = list.get(i);
        }

        GUIUtil.setFocusRing(focusRing);
    }

    /**
     * Advances one card only when the current page accepts its data; otherwise a warning with the
     * page's message is shown and focus moves to the page's error component, if it names one.
     */
    void next() {
        StringBuffer sb = new StringBuffer("Page after ");
        WizardPage page = getCurrentPage();
        sb.append(page);
        if (!page.acceptData()) {
            JOptionPane.showMessageDialog(this, page.getErrorMessage(), page.getErrorTitle(), JOptionPane.WARNING_MESSAGE);
            if (page.getErrorComponent() != null) {
                page.requestFocusFor(page.getErrorComponent());
            }
            return;
        }

        String nextPanel = page.getNextPanel();
        String previousPanel = page.getPreviousPanel();
        sb.append(" is ");

        if (page.getNextPanel() == null) {
            sb.append("null");
        } else {
            sb.append(page.getNextPanel());
        }

        Debug.println(Debug.INFORMATIONAL, _TAG, sb.toString());

        // Leaving the first page, whose previous is the marker, is when Back becomes usable.
        if (previousPanel.indexOf(LAST_PAGE_MARKER) >= 0) {
            backButton.setEnabled(true);
            titleLabel.setFont(H1);
        }

        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, nextPanel);

        // Re-read after showing so the checks below apply to the newly shown page.
        page = getCurrentPage();
        nextPanel = page.getNextPanel();
        titleLabel.setText(page.getTitle());
        _setFocusRing(page);

        // A page whose next is the marker is the last one: Next is disabled, and Finish is enabled
        // and becomes the Enter default.
        if (nextPanel != null && nextPanel.indexOf(LAST_PAGE_MARKER) >= 0) {
            nextButton.setEnabled(false);
            finishButton.setEnabled(true);
            setDefaultButton(finishButton);
        }
        
        // Only the message page is asked for its validation state on arrival; the returned value
        // is not used here.
        if (page == messagePage) {
            page.isValidated();
        }
        page.requestInitialFocus();
    }

    /**
     * Steps back one card. Data on a validated page is accepted first so it is kept, while input
     * on an unvalidated page is left unaccepted, with no warning.
     */
    void back() {
        WizardPage page = getCurrentPage();
        if (page.isValidated()) {
            page.acceptData();
        }

        String previousPanel = page.getPreviousPanel();

        CardLayout cardLayout = (CardLayout) cardPanel.getLayout();
        cardLayout.show(cardPanel, previousPanel);

        page = getCurrentPage();
        page.getNextPanel();
        previousPanel = page.getPreviousPanel();
        titleLabel.setText(page.getTitle());
        _setFocusRing(page);

        // Focus is moved off Back before it is disabled on the first page, since a disabled button
        // cannot keep keyboard focus.
        if (previousPanel.indexOf(LAST_PAGE_MARKER) >= 0) {
            backButton.transferFocus();
            backButton.setEnabled(false);
            titleLabel.setFont(H1);
        }
        
        // Whatever page is reached, Next is re-enabled as the Enter default and Finish turned off;
        // a later property change event can switch Next off again.
        nextButton.setEnabled(true);
        setDefaultButton(nextButton);
        finishButton.setEnabled(false);
        page.requestInitialFocus();
    }

    /**
     * Commits the last page, writes the configuration files, optionally installs the service and
     * migrates, then exits. If the page rejects its data or a file cannot be opened, it returns
     * early with the wizard still open; later failures are reported but the JVM still exits.
     */
    void finish() {
        WizardPage page = getCurrentPage();
        if (!page.acceptData()) {
            JOptionPane.showMessageDialog(this, page.getErrorMessage(), page.getErrorTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        
        try {
			if (serverIsInstalled && licenseIsRegistered) {
	           		// Each writer overwrites any existing file, encodes UTF-8 and flushes on each
	           		// println.
	           		licenseFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(licenseFilePath, false), "UTF8")), true);
	        }
       		userinfoFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(userinfoFilePath, false), "UTF8")), true);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, rm.getString(_FAILED_SERVERINIT_INSTALL_ERROR),
				rm.getString(_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// License data goes to its own file; host name data, then password data, go in that order
		// to the server init file.
		if (serverIsInstalled && licenseIsRegistered) {
			licensePage.writeData(licenseFileWriter);
		}
        hostNamePage.writeData(userinfoFileWriter);
       	passwordPage.writeData(userinfoFileWriter);
       	// Close failures are only printed; finishing continues.
       	try {
			if (serverIsInstalled && licenseIsRegistered) {
		        licenseFileWriter.close();
			}
			userinfoFileWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // The first line of Install_Service.ini is the command template: {0} becomes auto or
        // manual start, {1} whether to start now, and {2} the working directory's absolute path. A
        // token such as {2}/bin stays a single argument even when the directory contains spaces.
        if (servicePage.isService()) {
    	    try {
                File f = new File("Install_Service.ini");
                BufferedReader bi = new BufferedReader(new FileReader(f));
                String command = bi.readLine();
                bi.close();
                String[] values = new String[]{
                	servicePage.isAutoStart() ? "auto" : "manual", 
        			servicePage.isStartImmediately() ? "true" : "false",
					new File("").getAbsolutePath(),
   				};
                // each argument is formatted alone, so that a path with spaces stays one argument
                List<String> commandLine = new ArrayList<String>();
                for (StringTokenizer st = new StringTokenizer(command); st.hasMoreTokens(); ) {
                    commandLine.add(MessageFormat.format(st.nextToken(), values));
                }
   				           		
   			    Debug.println(Debug.INFORMATIONAL, _TAG, "SANavService command line: \n" + String.join(" ", commandLine));
                                                     
   			    // Blocks the event thread until the command ends; a nonzero exit becomes an
   			    // IOException so the catch below reports it.
   			    Process proc = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
			    
			    proc.waitFor();
			    int exitValue = proc.exitValue();
                Debug.println(Debug.INFORMATIONAL, _TAG, "Install_Service.bat exit value: " + exitValue);
                if (exitValue != 0) {
                    throw new IOException("SANavService exit value: " + exitValue);
                }
			    
			    // wait until the started service has created its event log, or the maximum wait has passed
			    if (servicePage.isStartImmediately()) {
                    // Polls every 333 ms and logs the wait on every sixth poll, about every two
                    // seconds, stopping when the log appears or maxWait elapses; the 12000 ms
                    // default allows about 36 polls. A timeout is only logged.
                    int maxWait = PropertiesUtil.getInt(System.getProperties(), _SERVICE_WAIT_ARG, 12*1000);
                    Debug.println(Debug.INFORMATIONAL, _TAG, "Waiting maximum of " + maxWait + "ms for service to start");
                    long start = System.currentTimeMillis();
                    
                    //setting event log path
			        File serverLog = new File("Server/Local_Root/BradeRexEventStorageProvider/event.log");
			        boolean foundServerLog = false;
			        int count = 0;
			        do {
                        try {Thread.currentThread().sleep(333);} catch (Exception ex) {}
                        
                        foundServerLog = serverLog.exists();
			            if (foundServerLog) {
			                Debug.println(Debug.INFORMATIONAL, _TAG, "Found server log: " + serverLog.getAbsolutePath() + " in " + (System.currentTimeMillis() - start) + "ms");
			            }
			            else if (count % 6 == 0) {
			                Debug.println(Debug.INFORMATIONAL, _TAG, "Waiting for creation of " + serverLog.getAbsolutePath());
			            }
                        count++;
			        } while (!foundServerLog && (System.currentTimeMillis() - start < maxWait));
			        long time = System.currentTimeMillis() - start;
			        if (foundServerLog) {
			            Debug.println(Debug.INFORMATIONAL, _TAG, "Found server log after " + time + "ms");
			        }
			        else {
			            Debug.println(Debug.INFORMATIONAL, _TAG, "Timed out waiting on server log after " + time + "ms");
			        }
                }
                
			} catch (Exception ex) {
			    // Any failure while reading, running or checking the command lands here; it is
			    // shown to the user, and finishing continues with the migration.
			    Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to install NT service", ex);
			    JOptionPane.showMessageDialog(this, 
			        rm.getString(_FAILED_SERVICE_INSTALL_ERROR), 
					rm.getString(_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
			}
        }
        
        // The source location is preferred over the zip file; with neither set, retVal stays 0 and
        // no error is shown. Transmogrifier gets the source and the working directory as its two
        // paths.
        MigrationPage mp = (MigrationPage) getWizardPage(MigrationPage.getID());
        if (mp.isMigrate()) {
        	int retVal = 0;
        	if (null != migrationPage.getMigrationSourceLocation()) {
            	retVal = Transmogrifier.main(migrationPage.getMigrationSourceLocation().getAbsolutePath(), new File("").getAbsolutePath());
        	} else if (null != migrationPage.get2_7_ZipFile()){
            	retVal = Transmogrifier.main(migrationPage.get2_7_ZipFile().getAbsolutePath(), new File("").getAbsolutePath());
        	}
            if (retVal != 0) {
                JOptionPane.showMessageDialog(this, rm.getString(_MIGRATE_ERROR), 
                                              rm.getString(_SANav_MIGRATE), JOptionPane.ERROR_MESSAGE);
            }
        }
        
        //Nothing else to do, close the frame and exit
        GUIUtil.getNearestContainingFrame(this).dispose();
        // Reached whether or not the service install or migration failed.
        System.exit(0);
    }

    /**
     *   The method will be called when Help button at the Wizard page is pushed.
     */
     
	void help() {
		getCurrentPage();
	}

    /**
     * getRootPane returns null until the panel sits in a window's hierarchy, so this works only
     * after addNotify.
     */
    private void setDefaultButton(JButton button) {
        getRootPane().setDefaultButton(button);
    }

    /**
     * Escape anywhere in the window, or Enter while the button has focus, triggers the button's
     * first action listener.
     */
    private void setCancelButton(JButton button) {
        ActionListener action = button.getActionListeners()[0];
        button.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        button.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
    }

    private void setHelpButton(JButton button) {
        Action action = button.getAction();
        button.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        button.registerKeyboardAction(action, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
            JComponent.WHEN_FOCUSED);
    }

    /**
     * Sets the wizard as the frame's content and shows it centered. The close button does nothing
     * by itself, leaving closing to a window listener such as the one main adds. On Linux the size
     * is fixed at 600x400 instead of packed; the size is clamped to the screen, so 600x400 on a
     * 1024x768 screen is placed at (212, 184).
     */
    public static void showFrame(JFrame frame) {
        frame.setTitle(rm.getString(_SANavCONFIGWIZARD));
        frame.setResizable(false);

        SANinstallWizard wizard = new SANinstallWizard(frame);

        frame.setContentPane(wizard);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        if (System.getProperty("os.name").indexOf("Linux") >= 0)
            frame.setSize(600,400);
        else
            frame.pack();

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = frame.getSize();

        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        frame.setLocation((screenSize.width - frameSize.width)/2, (screenSize.height - frameSize.height)/2);

        frame.setVisible(true);
    }
    
	/**
	 * Maps a card ID to its page field, or returns null for an unknown ID.
	 */
	WizardPage getWizardPage(String pageID) {
		if (GraphicPage.getID().equals(pageID)) {
			return graphicPage;
		} else if (HostNamePage.getID().equals(pageID)) {
			return hostNamePage;
		} else if (PasswordPage.getID().equals(pageID)) {
			return passwordPage;
		} else if (ServicePage.getID().equals(pageID)) {
			return servicePage;
		} else if (MigrationPage.getID().equals(pageID)) {
			return migrationPage;
		} else if (LicensePage.getID().equals(pageID)) {
			return licensePage;
		} else if (MessagePage.getID().equals(pageID)) {
			return messagePage;
		} else {
			return null;
		}
	}
	
    /**
     *  Ascertains if Next Button is to be enabled or disabled.
     *
     *  @param evt      event fired by a card panel, carrying its validation state.
     */

    
    public void propertyChange(PropertyChangeEvent evt) {
        //checks if data is validated for particular card panel, if it is Next Button is enabled, else disabled.
        boolean validated = (Boolean)evt.getNewValue();
        // Each event's new value sets Next directly, without checking which page fired it or which
        // page is shown.
        nextButton.setEnabled(validated);
    }

    /**
     *  Confirms if the cancel is warranted when cancel button is pushed.
     */


    public static boolean cancelInstall() { 
        // Parented to _frame, which main sets; closing the dialog without choosing counts as No.
        int choice = JOptionPane.showConfirmDialog(_frame, 
								rm.getString(_CANCEL_INSTALL_MSG), 
								rm.getString(_SANav_WIZARD), 
								JOptionPane.YES_NO_OPTION, 
								JOptionPane.QUESTION_MESSAGE);
        return (choice == JOptionPane.YES_OPTION);
    
    }

 /**
  * Setting the debug system property starts debug output along with its control. A look-and-feel
  * failure is logged and the default look is kept. The wizard appears only when the server init
  * file does not exist yet; otherwise main ends without a window.
  */
 public static void main(String[] args) {
       if (System.getProperty("debug") != null) {
            Debug.quickStart();
            Debug.setShowDebugControl(true);
        }
        try {
            UIManager.setLookAndFeel(new ClientLookAndFeel());
        } catch (UnsupportedLookAndFeelException ex) {
            Debug.printStackTrace(Debug.CRITICAL, _TAG, "Failed to set look and feel to new ClientLookAndFeel()", ex);
        }
        File serverInit = new File(userinfoFilePath);
        if (!serverInit.exists()) {
            _frame = new JFrame();
            _frame.setIconImage(BradeRexImageManager.getInstance().
                               getImage("branding/title_bar_16x16.gif"));        
            // Replaces default closing: the window closes, by exiting the JVM, only when the user
            // confirms cancelling.
            _frame.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent evt) {
                    //Exit if the user confirms cancelling the install.
                    if (cancelInstall()) {
                        System.exit(0);
                    }
                }
            });
            showFrame(_frame);
        }
    }
}
