/*
 * Takes an optional license key and checks it before the wizard moves on. acceptData trims the
 * field and accepts an empty key without parsing. A non-empty key must parse as a License_53 that
 * reports version 53. The parsed object goes into a static field, which getLicense hands to the
 * message page. writeData prints the key as one line and deletes a file in the working directory.
 * The Previous target is worked out at call time from the platform and the migration page's
 * answers, and Next is set to the message page.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.license.ILicense;
import com.braderex.common.platform.Platform;
import com.braderex.common.util.IResourceManager;
import com.braderex.server.license.License_53;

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
import javax.swing.JTextField;

/**
 * BradeRex server license panel.
 */
public class LicensePage extends WizardPagePanel
{
  private static IResourceManager rm = CommonResourceManager.getInstance();

  private static final String _TITLE = "common.message.title.text";

  private static final String _PREFIX = "wizard.";

  private static final String _KEY = _PREFIX + "LicensePage.key";

  private static final String _DESCRIPTION = _PREFIX + "LicensePage.description";

  private static final String _KEY_MESG = _PREFIX + "LicensePage.keyMesg";

  private static final String _KEY_ERROR = _PREFIX + "LicensePage.keyError";

  private static final String _SRV_LICENSE = _PREFIX + "LicensePage.serverLicense";

  private String _licenseKey = null;

  /**
   * Static, so every instance shares the parsed license and getLicense can return it without a
   * page reference. Null means no key has been parsed successfully.
   */
  private static ILicense _license = null;

  private File _fd = null;

  // IWizardPage pane components
  private JLabel _licenseLable = new JLabel("License Key");

  private JTextField _licenseTextField = new JTextField(30);

  String description = rm.getString(_DESCRIPTION);

  JTextArea descriptionTextArea = new JTextArea(description, 5, 40);

  public LicensePage( SANinstallWizard sanInstallWizard )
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
    nextPanel = MessagePage.getID();
  }

  private void jbInit( ) throws Exception
  {
    this.setLayout(new GridBagLayout());

    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);
    descriptionTextArea.setEditable(false);
    descriptionTextArea.setOpaque(false);
    descriptionTextArea.setRequestFocusEnabled(false);

    this.add(descriptionTextArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                         , GridBagConstraints.CENTER
                                                         , GridBagConstraints.HORIZONTAL
                                                         , new Insets(0, 0, 0, 0)
                                                         , 0, 0));
    // Zero weights on the label, against 1.0 on the field, let the text field take the extra width
    // in row 3.
    this.add(_licenseLable, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.CENTER
                                                   , GridBagConstraints.HORIZONTAL
                                                   , new Insets(0, 0, 0, 25)
                                                   , 0, 0));
    this.add(_licenseTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                                                       , GridBagConstraints.CENTER
                                                       , GridBagConstraints.HORIZONTAL
                                                       , new Insets(0, 0, 0, 0)
                                                       , 0, 0));
  }

  // --------------------------------------------------------------------------
  // These methods represent the IWizardPage pane.
  // --------------------------------------------------------------------------

  public JComponent getInitialFocusedComponent( )
  {
    return this._licenseTextField;
  }

  public JComponent[] getFocusRingComponents( )
  {
    return new JComponent[] { this._licenseTextField };
  }

  public String getPreviousPanel( )
  {
    if( Platform.isWindowsPlatform() )
    {
      // On Windows the service page sits just before this one.
      return ServicePage.getID();
    }
    else
    {
      // Off Windows, Previous goes to the migration page only when migration is on and a source
      // location is set; otherwise it goes to the password page. The cast requires the wizard to
      // hold a MigrationPage under that id.
      MigrationPage p = (MigrationPage)getSANinstallWizard().getWizardPage(MigrationPage.getID());
      if( p.isMigrate() )
      {
        if( p.getMigrationSourceLocation() != null )
        {
          return MigrationPage.getID();
        }
      }
      return PasswordPage.getID();
    }
  }

  // --------------------------------------------------------------------------
  // These methods stores information about this Panel.
  // --------------------------------------------------------------------------

  public boolean acceptData( )
  {
    _licenseKey = _licenseTextField.getText();
    // A null field text becomes an empty string, so the length check below cannot throw.
    _licenseKey = (_licenseKey == null) ? "" : _licenseKey.trim();
    if( _licenseKey.length() == 0 )
    {
      // An empty entry means no key. It is accepted without parsing, and _license keeps whatever
      // an earlier pass stored.
      return true;
    }
    try
    {
      // Parse the user entered license key; only version 53 keys are accepted.
      _license = new com.braderex.server.license.License_53(_licenseKey);
      // A key that parses but reports another version is dropped just like one whose constructor
      // throws, so both end in the error branch below.
      int version = ((License_53)_license).getLicenseVersion();
      if( version != 53 )
      {
          _license = null;
      }
    }
    catch( Exception e)
    {
      _license = null;
    }
    if( _license == null )
    {
      // No errorComponent is set here, unlike the host name page. Returning false keeps the
      // display on this page.
      errorMessage = rm.getString(_KEY_MESG);
      errorTitle = rm.getString(_TITLE);
      return false;
    }

    return true;
  }

  /**
   * Opens the file as UTF-8 and hands the reader to the overload below. A missing file surfaces as
   * FileNotFoundException.
   */
  private synchronized String getContent( File f ) throws FileNotFoundException, IOException
  {
    BufferedReader br = null;
    String s = new String("");
    String line = null;
    try
    {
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
      // readLine strips each line ending and a "\n" is appended instead. A file holding the lines
      // "a" and "b" yields "a\nb\n", whatever line endings the file used.
      while( (line = br.readLine()) != null )
      {
        s = s + line + "\n";
      }
      return s;
    } catch( IOException ioe )
    {
      throw ioe;
    }
  }

  public String getTitle( )
  {
    return rm.getString(_SRV_LICENSE);
  }

  public static String getID( )
  {
    return "licensePage";
  }

  public String getLicenseKey( )
  {
    return _licenseKey;
  }
  
  public static ILicense getLicense()
  {
    return _license;
  }

  public void writeData( PrintWriter pw )
  {
    // Prints the trimmed key, which is an empty line when no key was entered.
    pw.println(getLicenseKey());
    // The path is resolved against the working directory. If the file is absent, delete just
    // returns false and nothing is raised.
    File fd = new File("." + File.separator + "LicenseVerifier");
    fd.delete();
  }
}
