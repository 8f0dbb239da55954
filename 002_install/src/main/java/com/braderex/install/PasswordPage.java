/*
 * Wizard page that collects an administrator user ID and a password typed twice. The constructor
 * lays out a description above three label and field rows, and links the page to the host name
 * page before it and, depending on the platform, to the service or licence page after it.
 * acceptData() reads and checks the fields, and either stores the values or records an error
 * through _refuse(). writeData() then prints the stored user ID and password as two lines, so it
 * depends on acceptData() having run first.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.platform.Platform;
import com.braderex.common.util.IResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * BradeRex server administrator user ID and password panel.
 */
public class PasswordPage extends WizardPagePanel
{
  /**
   * Shared resource manager that all the text keys below are looked up in; a key missing from its
   * properties yields null.
   */
  private static IResourceManager rm = CommonResourceManager.getInstance();

  /**
   * Common prefix of every key of this page, so _TEXT, for example, is wizard.PasswordPage.text.
   */
  private static String _PREFIX = "wizard.";

  private static String _TEXT = _PREFIX + "PasswordPage.text";

  private static String _TITLE = _PREFIX + "PasswordPage.title";

  private static String _USER_ID = _PREFIX + "PasswordPage.userID";

  private static String _PASSWORD = _PREFIX + "PasswordPage.password";

  private static String _CONFIRM = _PREFIX + "PasswordPage.confirm";

  private static String _USER_MESG = _PREFIX + "PasswordPage.userMesg";

  private static String _PASSWORD_MESG = _PREFIX + "PasswordPage.passwordMesg";

  private static String _CONFIRM_MESG = _PREFIX + "PasswordPage.confirmMesg";

  /**
   * Key of the title used for every refusal, whichever field is wrong.
   */
  private static String _PASSWORD_ERR = _PREFIX + "PasswordPage.passwordError";

  /**
   * Set by acceptData() even when it refuses, and read by writeData() and getUserID(); null until
   * acceptData() first runs.
   */
  private String userID;

  private String password;

  String description = rm.getString(_TEXT);

  JTextArea descriptionTextArea = new JTextArea(description, 5, 40);

  private JLabel _userIDLable = new JLabel(rm.getString(_USER_ID));

  private JTextField _userIDTextField = new JTextField(30);

  private JLabel _passwordLable = new JLabel(rm.getString(_PASSWORD));

  private JPasswordField _passwordField = new JPasswordField(30);

  private JLabel _confirmLable = new JLabel(rm.getString(_CONFIRM));

  private JPasswordField _confirmField = new JPasswordField(30);

  public PasswordPage( SANinstallWizard sanInstallWizard )
  {
    super(sanInstallWizard);
    setValidated(true);

    try
    {
      // A failure here is only printed, so the page is still built and linked even if the layout
      // is incomplete.
      jbInit();
    } catch( Exception ex )
    {
      ex.printStackTrace();
    }
    // On Windows the next page is the service page; elsewhere it is the licence page.
    nextPanel = Platform.isWindowsPlatform() ? ServicePage.getID() : LicensePage.getID();
    previousPanel = HostNamePage.getID();
  }

  private void jbInit( ) throws Exception
  {
    this.setLayout(new GridBagLayout());

    descriptionTextArea.setLineWrap(true);
    descriptionTextArea.setWrapStyleWord(true);
    descriptionTextArea.setEditable(false);
    descriptionTextArea.setOpaque(false);
    descriptionTextArea.setRequestFocusEnabled(false);

    // The description fills row 0 across both columns, so the field rows start at row 1.
    this.add(descriptionTextArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
                                                         , GridBagConstraints.CENTER
                                                         , GridBagConstraints.HORIZONTAL
                                                         , new Insets(0, 0, 0, 0)
                                                         , 0, 0));
    // The two arrays pair up by index, so they must keep the same length and order; the loop bound
    // is taken from fields.
    JLabel[] labels = { _userIDLable, _passwordLable, _confirmLable };
    JTextField[] fields = { _userIDTextField, _passwordField, _confirmField };
    for( int i = 0; i < fields.length; i++ )
    {
      // Labels go in column 0 with a 25-pixel right inset before the fields; for example, i = 2
      // puts the confirm label and field on row 3.
      this.add(labels[i], new GridBagConstraints(0, i + 1, 1, 1, 1.0, 1.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 0, 25)
                                                 , 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 1.0
                                                 , GridBagConstraints.CENTER
                                                 , GridBagConstraints.HORIZONTAL
                                                 , new Insets(0, 0, 0, 0), 0, 0));
    }
  }

  // --------------------------------------------------------------------------
  // These methods stores information about this Panel.
  // --------------------------------------------------------------------------

  /**
   * Accepts the user ID and the password when neither is empty and the
   * confirmation equals the password.
   */
  public boolean acceptData( )
  {
    // The user ID is trimmed, so '  admin ' is stored as 'admin' and an all-blank ID is refused;
    // the password is kept exactly as typed.
    userID = _userIDTextField.getText().trim();
    password = new String(_passwordField.getPassword());

    // The checks stop at the first failure, so only one message is reported: empty ID first, then
    // empty password, then mismatch.
    if( userID.length() == 0 )
    {
      return _refuse(_USER_MESG, _userIDTextField);
    }
    if( password.length() == 0 )
    {
      return _refuse(_PASSWORD_MESG, _passwordField);
    }
    // The confirmation is compared character for character with the password and is never stored.
    if( !password.equals(new String(_confirmField.getPassword())) )
    {
      return _refuse(_CONFIRM_MESG, _confirmField);
    }

    return true;
  }

  /**
   * Records the message for the key, the shared error title and the field to blame, then returns
   * false so callers can return its result directly.
   */
  private boolean _refuse( String messageKey, JComponent component )
  {
    errorMessage = rm.getString(messageKey);
    errorTitle = rm.getString(_PASSWORD_ERR);
    errorComponent = component;
    return false;
  }

  /**
   * Prints the values from the last acceptData() call, user ID first and password second.
   */
  public void writeData( PrintWriter pw )
  {
    pw.println(userID);
    pw.println(password);
  }

  public JComponent getInitialFocusedComponent( )
  {
    return _userIDTextField;
  }

  public JComponent[] getFocusRingComponents( )
  {
    return new JComponent[] { _userIDTextField, _passwordField, _confirmField };
  }

  // --------------------------------------------------------------------------
  // These methods stores information about this Panel.
  // --------------------------------------------------------------------------

  public String getTitle( )
  {
    return rm.getString(_TITLE);
  }

  public String getUserID( )
  {
    return userID;
  }

  public static String getID( )
  {
    return "passwordPage";
  }

}
