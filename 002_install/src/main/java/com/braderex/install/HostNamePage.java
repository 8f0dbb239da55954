/*
 * Collects the server's host name. The text field is prefilled with the local machine's name.
 * acceptData trims the entry and refuses an empty one, and writeData prints the accepted name as
 * one line. Other pages read the result through getHostname, which returns whatever the last
 * acceptData call stored, or the prefill if acceptData has not run yet. Navigation runs from the
 * migration page to this page and on to the password page.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.IResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * BradeRex server host name panel.
 */
public class HostNamePage extends WizardPagePanel
{
  /**
   * Shared lookup for all visible strings. The constants below are keys into it, not the displayed
   * text.
   */
  private static IResourceManager rm = CommonResourceManager.getInstance();

  private static String _PREFIX = "wizard.";

  private static String _TEXT = _PREFIX + "HostNamePage.text";

  private static String _TITLE = _PREFIX + "HostNamePage.serverTitle";

  private static String _HOST_MESG = _PREFIX + "HostNamePage.hostMesg";

  private static String _HOST_ERR = _PREFIX + "HostNamePage.hostError";

  /**
   * Holds the prefilled local name until acceptData replaces it with the trimmed field text. It is
   * an empty string when the local name could not be resolved.
   */
  private String hostname;

  String description = rm.getString(_TEXT);

  JTextArea descriptionTextArea = new JTextArea(description, 5, 40);

  private JLabel _hostnameLable = new JLabel(rm.getString(_TITLE));

  private JTextField _hostnameTextField = new JTextField(30);

  public HostNamePage( SANinstallWizard sanInstallWizard )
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
    nextPanel = PasswordPage.getID();
    previousPanel = MigrationPage.getID();
  }

  private void jbInit( ) throws Exception
  {
    this.setLayout(new GridBagLayout());

    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);
    descriptionTextArea.setEditable(false);
    descriptionTextArea.setOpaque(false);
    descriptionTextArea.setRequestFocusEnabled(false);

    // Default the hostname to the machine's hostname.
    //
    // Note: If the machine's name can not be determined,
    // then leave the hostname blank.
    //
    try
    {
      // getLocalHost throws UnknownHostException when the machine's own name cannot be resolved.
      // The field then stays empty, and acceptData rejects the page until the user types a name.
      hostname = InetAddress.getLocalHost().getHostName();
      _hostnameTextField.setText(hostname);
    } catch( UnknownHostException uhe )
    {
      hostname = "";
    }

    // The description spans both columns of row 0, while the label and field share row 3. Rows 1
    // and 2 hold nothing, so GridBagLayout gives them no height.
    this.add(descriptionTextArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                         , GridBagConstraints.CENTER
                                                         , GridBagConstraints.HORIZONTAL
                                                         , new Insets(0, 0, 0, 0)
                                                         , 0, 0));
    // The 25-pixel right inset keeps the label apart from the text field in the next column.
    this.add(_hostnameLable, new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                                                    , GridBagConstraints.CENTER
                                                    , GridBagConstraints.HORIZONTAL
                                                    , new Insets(0, 0, 0, 25)
                                                    , 0, 0));
    this.add(_hostnameTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                                                        , GridBagConstraints.CENTER
                                                        , GridBagConstraints.HORIZONTAL
                                                        , new Insets(0, 0, 0, 0), 0, 0));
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
    hostname = _hostnameTextField.getText();
    // Trimming comes before the length check, so an entry of only spaces, such as "   ", counts as
    // empty and is rejected.
    hostname = hostname.trim();

    if( hostname.length() == 0 )
    {
      // On rejection, the message, the title and the field at fault are recorded in inherited
      // fields, and returning false keeps the display on this page.
      errorMessage = rm.getString(_HOST_MESG);
      errorTitle = rm.getString(_HOST_ERR);
      errorComponent = _hostnameTextField;
      return false;
    }

    return true;
  }

  public void writeData( PrintWriter pw )
  {
    // Prints the name stored by the last acceptData call; writeData adds no check of its own.
    pw.println(hostname);
  }

  public JComponent getInitialFocusedComponent( )
  {
    return _hostnameTextField;
  }

  public JComponent[] getFocusRingComponents( )
  {
    // The text field is the only focus stop on this page.
    return new JComponent[] { _hostnameTextField };
  }

  // --------------------------------------------------------------------------
  // These methods stores information about this Panel.
  // --------------------------------------------------------------------------

  public String getTitle( )
  {
    // The title uses the same key as the field label, so both show the same string.
    return rm.getString(_TITLE);
  }

  public String getHostname( )
  {
    return hostname;
  }

  public static String getID( )
  {
    return "hostNamePage";
  }

}
