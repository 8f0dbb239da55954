/*
 * Last wizard page, which collects optional registration details and posts them over HTTP. The
 * constructor checks for a connection once and stores the answer. That flag picks the description
 * text, decides whether jbInit adds the four labelled fields, and decides whether acceptData does
 * anything. With a connection, acceptData lets a blank form through, rejects values that
 * LicenseRegistration.validateData flags, and otherwise posts the values and shows the outcome in
 * a dialog before letting the wizard finish.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.HttpConnection;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.LicenseRegistration;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
*An info page for registration      --  RegistrationPage
*/
public class RegistrationPage extends WizardPagePanel
{

	/**
	 * Shared source of localized text; every constant below is a resource key.
	 */
	private static IResourceManager rm =CommonResourceManager.getInstance();
	private static String _PREFIX = "wizard.RegistrationPage.";
	private static String _TITLE = _PREFIX +"title";          //Tab title
  private static String _NAME = _PREFIX + "name";           // name
	private static String _COMPANY = _PREFIX + "company";     //company name
	private static String _EMAIL = _PREFIX + "email";         //email
	private static String _PHONE = _PREFIX + "phone";         //phone no
	/**
	 * Contact strings added to the no-connection text and to the non-zero results of a post.
	 */
	private static String _IBM_EMAIL = _PREFIX + "ibmEmail";
	private static String _IBM_LINK = _PREFIX + "ibmLink";
	private static String _IBM_PHONE = _PREFIX + "ibmPhone";
	private static String _NO_CONNECTION = _PREFIX + "noConnection";
	private static String _CONNECTION = _PREFIX + "connection";
	private static String _EMAIL_TEXT = _PREFIX + "emailText";
	private static String _REG_STATUS_TITLE = _PREFIX + "regStatusTitle";
	private static String _REG_STATUS_1 = _PREFIX + "regStatusMsg1";
	private static String _REG_STATUS_2 = _PREFIX + "regStatusMsg2";
	private static String _REG_STATUS_3 = _PREFIX + "regStatusMsg3";
	private static String _REG_ERROR = _PREFIX + "regError";
	
	/**
	 * One message per field, in the order of validateData's result array: name, company, email,
	 * phone.
	 */
	private static String _NAME_ERROR = _PREFIX + "nameError";
	private static String _COMPANY_ERROR = _PREFIX + "companyError";
	private static String _EMAIL_ERROR = _PREFIX + "emailError";
	private static String _PHONE_ERROR = _PREFIX + "phoneError";

	      
	JLabel registrationLable = new JLabel(rm.getString(_TITLE));
	/**
	 * Its text is chosen in the constructor; 5 rows by 40 columns sets its preferred size.
	 */
	JTextArea description = new JTextArea(5,40);
  /**
   * Fixed at construction, so a connection that appears or drops later has no effect on this page.
   */
  private boolean httpConnectionExists;

	private JLabel _nameLabel = new JLabel(rm.getString(_NAME));
	private JLabel _companyLabel = new JLabel(rm.getString(_COMPANY));
	private JLabel _emailLabel = new JLabel(rm.getString(_EMAIL));
	private JLabel _telephoneLabel = new JLabel(rm.getString(_PHONE));
	
    
	/**
	 * Each field is 15 columns wide; all four are read and trimmed in acceptData.
	 */
	private JTextField _nameField = new JTextField(15);
  private JTextField _companyField = new JTextField(15);
  private JTextField _emailField = new JTextField(15);
  private JTextField _telephoneField = new JTextField(15);

    
	
 // ==============================================================

	/**
	 * Constructor, supplying the underlying wizard
	 */
	public RegistrationPage(SANinstallWizard sanInstallWizard)
	{
		super(sanInstallWizard);
		setValidated(true);
		
		// Checked before jbInit runs, because the layout depends on the result.
		httpConnectionExists = HttpConnection.isConnectionAvailable();

		if (httpConnectionExists) {

		String connectionText = rm.getString(_CONNECTION)+"\n\n"+rm.getString(_EMAIL_TEXT);
			description.setText(connectionText);
		}
		else {
			// Without a connection the text lists the contact options, then the same closing text
			// used in the connected case.
			String noConnectionText = rm.getString(_NO_CONNECTION)+"\n\n"+
							rm.getString(_IBM_EMAIL)+" ,\n"+
							rm.getString(_IBM_LINK)+" ,  Or\n"+
							rm.getString(_IBM_PHONE)+"\n\n"+
							rm.getString(_EMAIL_TEXT);
			description.setText(noConnectionText);
		}

		// Layout errors are only printed, so construction always completes.
		try { jbInit(); }
		catch (Exception e) { e.printStackTrace(); }

		// Default values
		nextPanel = SANinstallWizard.LAST_PAGE_MARKER;  
		// Next is the wizard's last-page marker, so this page ends the wizard; Back returns to the
		// license page.
		previousPanel = LicensePage.getID();
	}
//--------------------------------------------------------------
	private void jbInit() throws Exception
	{
				
	 setLayout(new GridBagLayout());
	 description.setLineWrap(true);
	 description.setWrapStyleWord(true);
	 description.setEditable(false);
	 description.setOpaque(false);
	 description.setRequestFocusEnabled(false);
			
	 if (httpConnectionExists) {
			
		// Connected layout: the description spans both columns, labels sit in column 0 with 10
		// extra width, and fields fill column 1.
		add(description, new GridBagConstraints(
			0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0,5,0), 0, 0));
		add(_nameLabel, new GridBagConstraints(
			0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 10, 0));
		add(_companyLabel, new GridBagConstraints(
			0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 10, 0));
		add(_emailLabel, new GridBagConstraints(
			0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 10 , 0));
		add(_telephoneLabel, new GridBagConstraints(
			0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 0), 10, 0));
			
		add( _nameField, new GridBagConstraints(
			1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 0, 0), 0, 0));
		add( _companyField, new GridBagConstraints(
			1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 0, 0), 0, 0));
		add( _emailField, new GridBagConstraints(
			1, 3, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 0, 0), 0, 0));
		add( _telephoneField, new GridBagConstraints(
			1, 4, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(5, 0, 0, 0), 0, 0));
	}	
	else {
		// Without a connection only the description is added.
		add(description, new GridBagConstraints(
			0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0,5,0), 0, 0));

		}
	}
//--------------------------------------------------------------

	public boolean acceptData()
		{
			// Without a connection nothing is sent and the page always accepts.
			if (httpConnectionExists)	{
				
				// Trimming means a field holding only spaces counts as blank.
				String name = _nameField.getText().trim();
				String company = _companyField.getText().trim();
				String email = _emailField.getText().trim();
				String phone = _telephoneField.getText().trim();
				// The type property is always sent as the fixed value "1".
				String oem = "1";
			// ignore http post if all is blank
			if (name.length() == 0 && company.length() == 0 && email.length() == 0 && phone.length() == 0) 
						return true;
			// validate before post
				int[] result = LicenseRegistration.validateData(name, company, email, phone);
				// Any non-zero entry among the first four results rejects the form; for example,
				// {0, 0, 3, 0} gives the general error line followed by the email error line.
				if (result[0] != 0 || result[1] != 0 || result[2] != 0 || result[3] != 0) {           

	 	  		errorMessage =  rm.getString(_REG_ERROR)+"\n" ;
					// The loop covers the whole array, but only indices 0 to 3 add text.
					for (int i=0; i < result.length; ++i) {
					
							if (result[i] != 0) {
		      		switch(i) {

								case 0: 
									errorMessage += rm.getString(_NAME_ERROR)+"\n";
									break;
		      	  						
								case 1: 
									errorMessage += rm.getString(_COMPANY_ERROR)+"\n";
									break;
			
								case 2: 
									errorMessage += rm.getString(_EMAIL_ERROR)+"\n";
									break;
			
								case 3: 
									errorMessage += rm.getString(_PHONE_ERROR)+"\n";
		       	  		break;
		     		}
					}
				}
	   	 	return false; 
			}
				
				// Values are posted as properties keyed name, company, email, phone and type.
				Properties properties = new Properties();
		  properties.setProperty("name",name);
			properties.setProperty("company", company);
			properties.setProperty("email", email);
			properties.setProperty("phone", phone);
			properties.setProperty("type", oem);
			String regStatusMessage = null;
			int postResult = HttpConnection.httpPostToBraderex(properties);
			
			
			// The post result picks the dialog text: 0 appends the entered email, 1 and any other
			// value each give their own status line followed by the contact strings.
			switch (postResult) {

				case 0 :
					regStatusMessage = rm.getString(_REG_STATUS_1)+" "+email;
					break;

				case 1:
					regStatusMessage = rm.getString(_REG_STATUS_2)+"\n\n"
														+rm.getString(_IBM_EMAIL)+" ,\n"
														+rm.getString(_IBM_LINK)+" ,  Or\n"
														+rm.getString(_IBM_PHONE);
					break;
			
				default :
					regStatusMessage = rm.getString(_REG_STATUS_3)+"\n\n"
													+rm.getString(_IBM_EMAIL)+" ,\n"
													+rm.getString(_IBM_LINK)+" ,  Or\n"
													+rm.getString(_IBM_PHONE);
					break;
			
				}
			
				// A modal information dialog over this page, so acceptData returns only after the
				// user closes it.
				JOptionPane.showMessageDialog(this,regStatusMessage,rm.getString(_REG_STATUS_TITLE), JOptionPane.INFORMATION_MESSAGE);

			}

		// A post is accepted whatever its result, so a failed registration never stops the user
		// from finishing.
		return true;
	}

	// ==============================================================

	public void writeData(PrintWriter pw)
	
	{
		
		// Adds nothing to the written output.
		return;
	}
	// ==============================================================

	public JComponent getInitialFocusedComponent()
	{
		return _nameField;
	}

	public JComponent[] getFocusRingComponents()
	{
		// Lists the four fields even when no connection exists and they were never added to the
		// layout.
		return new JComponent[] { _nameField, _companyField, _emailField, _telephoneField};
	}

	public String getTitle()
	{
		return rm.getString(_TITLE);
	}

	public static String getID()
	{
		// Fixed key that identifies this page within the wizard.
		return "registrationPage";
	}

}
