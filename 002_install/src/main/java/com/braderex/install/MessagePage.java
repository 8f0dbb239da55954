/*
 * Shows a read-only summary of the choices made on the other wizard pages, as the final step.
 * acceptData and isValidated both rebuild the text with _getMessage. That method fetches the host
 * name, password, service and migration pages from the wizard by id and reads their current
 * values. It then appends the text for the static license held by LicensePage. Host name and user
 * lines appear only when migration is off, and the startup line only on Windows. writeData adds
 * nothing to the output, and Next is set to the wizard's last-page marker.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.platform.Platform;
import com.braderex.common.util.IResourceManager;
import com.braderex.server.license.License_53;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

public class MessagePage extends WizardPagePanel
{
  private static IResourceManager rm = CommonResourceManager.getInstance();

  private static final String _PREFIX = "wizard.";

  private static final String _TITLE = _PREFIX + "MessagePage.title";

  private static final String _TEXT = _PREFIX + "MessagePage.text";

  private static final String _SERVER = _PREFIX + "MessagePage.server";

  private static final String _USER = _PREFIX + "MessagePage.user";

  private static final String _STARTUP = _PREFIX + "MessagePage.startup";

  private static final String _START_DAEMON = _PREFIX + "MessagePage.startDaemon";

  private static final String _MIGRATE = _PREFIX + "MessagePage.migrate";

  /**
   * The startup-mode labels reuse the service page's keys, so both pages show the same wording.
   */
  private static final String _AUTO = _PREFIX + "ServicePage.auto";

  private static final String _MANUAL = _PREFIX + "ServicePage.manual";

  /**
   * The page title reuses the license page's title key.
   */
  private static final String _SERVER_TITLE = _PREFIX + "LicensePage.serverLicense";

  // IWizardPage pane components
  // --------------------------------------------------------------------------
  JLabel licenseLable = new JLabel(rm.getString(_TITLE));
  String text = rm.getString(_TEXT);
  JTextArea description = new JTextArea(text, 5, 40);
  /**
   * Summary area of 11 rows by 40 columns. It stays empty until _getMessage fills it.
   */
  JTextArea message = new JTextArea(11, 40);

  public MessagePage( SANinstallWizard sanInstallWizard )
  {
    super(sanInstallWizard);
    setValidated(true);

    try
    {
      jbInit();
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
    nextPanel = SANinstallWizard.LAST_PAGE_MARKER;
    previousPanel = LicensePage.getID();
  }

  private void jbInit( ) throws Exception
  {
    this.setLayout(new GridBagLayout());

    description.setLineWrap(true);
    description.setWrapStyleWord(true);
    description.setEditable(false);
    description.setOpaque(false);
    description.setRequestFocusEnabled(false);

    message.setFont(new Font("Monospaced", Font.PLAIN, 12));
    message.setLineWrap(true);
    message.setWrapStyleWord(true);
    message.setEditable(false);
    message.setOpaque(true);
    message.setRequestFocusEnabled(false);

    // The description in row 0 and the summary in row 1 both span the two columns. The 5-pixel
    // bottom inset separates them.
    this.add(description, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 5, 0)
                                                 , 0, 0));

    this.add(message, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                                             , GridBagConstraints.CENTER
                                             , GridBagConstraints.HORIZONTAL
                                             , new Insets(0, 0, 0, 0)
                                             , 0, 0));

  }

  // --------------------------------------------------------------------------
  // These methods represent the WizardPage pane.
  // --------------------------------------------------------------------------
  public JComponent getInitialFocusedComponent( )
  {
    return null;
  }

  public JComponent[] getFocusRingComponents( )
  {
    return new JComponent[0];
  }

  // --------------------------------------------------------------------------
  // These methods stores information about this Panel.
  // --------------------------------------------------------------------------

  /**
   * Accepts the user input data. Typically, the Page implementor will store all
   * change in the data model used by the specific page. The method should
   * return true to accept the changes, false to reject the changes and require
   * the display to stay on the current page.
   */
  public boolean acceptData( )
  {
    // Show message.
    message.setText(_getMessage());
    return true;
  }

  private String _getMessage( )
  {
    StringBuffer sb = new StringBuffer();

    // Each lookup is cast to its page class, so each id must map to a page of that type in the
    // wizard. The service page is fetched on every platform but read only inside the Windows
    // check.
    HostNamePage servername = (HostNamePage)getSANinstallWizard().getWizardPage(HostNamePage.getID());
    PasswordPage p = (PasswordPage)getSANinstallWizard().getWizardPage(PasswordPage.getID());
    ServicePage service = (ServicePage)getSANinstallWizard().getWizardPage(ServicePage.getID());
    MigrationPage migrate = (MigrationPage)getSANinstallWizard().getWizardPage(MigrationPage.getID());

    // With migration on, the server and user lines are left out. For a non-migrating Windows
    // install with auto start, the text has five parts in order: server, user, startup with the
    // auto label, migration "No", then the license text.
    if( !migrate.isMigrate() )
    {
      sb.append(rm.getString(_SERVER) + servername.getHostname() + "\n");
      sb.append(rm.getString(_USER) + p.getUserID() + "\n");
    }


    if( Platform.isWindowsPlatform() )
    {
      sb.append(rm.getString(_STARTUP)
                  + ((service.isAutoStart()) ? rm.getString(_AUTO)
                                            : rm.getString(_MANUAL))
                  + "\n");

    }

    // Yes and No are fixed English words, not resource lookups like the labels.
    sb.append(rm.getString(_MIGRATE) + ((migrate.isMigrate()) ? "Yes" : "No") + "\n");
    // getLicense is static, so this reads whatever LicensePage last parsed. That value is null
    // when no valid key has been accepted.
    sb.append(_getLicenseMessage(com.braderex.install.LicensePage.getLicense()));

    return sb.toString();
  }

  public String getTitle( )
  {
    return rm.getString(_SERVER_TITLE);
  }

  public static String getID( )
  {
    return "messagePage";
  }

  public boolean isValidated( )
  {
    // Refresh the summary message.
    message.setText(_getMessage());
    return true;
  }

  private synchronized String getContent( File f ) throws FileNotFoundException, IOException
  {
    BufferedReader br = null;
    String s = new String("");
    String line = null;
    try
    {
      // Opens the file as UTF-8 and passes the reader to the overload below. A missing file
      // surfaces as FileNotFoundException.
      br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
    } catch( FileNotFoundException fne )
    {
      throw fne;
    }
    return getContent(br);
  }

  private synchronized String getContent( BufferedReader br ) throws IOException
  {
    String s = new String("");
    String line = null;
    try
    {
      while( (line = br.readLine()) != null )
      {
        // Each line gets a "\n" after it, whatever the file's own line endings.
        s = s + line + "\n";
      }
      return s;
    } catch( IOException ioe )
    {
      throw ioe;
    } finally
    {
      // Runs on success and on failure. Closing the BufferedReader also closes the wrapped file
      // stream.
      br.close();
    }
  }

  public void writeData( PrintWriter pw ) { }

  private String _getLicenseMessage( Object license )
  {
    // A non-null value of any other type yields an empty string. Null passes this check and is
    // cast and passed on, so toViewerString decides how an absent license is shown.
    if( license != null && !(license instanceof License_53 ))
    {
      return  "";
    }

    return License_53.toViewerString( (License_53)license );
  }
}
