/*
 * Collects a license key on an install wizard page, checks it, and passes the result to later
 * pages. acceptData trims the typed key and accepts an empty one outright. Otherwise it builds a
 * License_53 from the key and keeps it in a static field only when its reported version is 53; a
 * rejected key sets the page's error text and returns false. The summary page reads that license
 * through the static getLicense, so acceptData must run before the summary is built. The next page
 * depends on the stored key, and the previous page depends on the platform and the migration
 * page's state.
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
 * @description This is the wizard page for entering the license key for this
 * installation.
 */
public class LicensePage extends WizardPagePanel{
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private static final String _TITLE = "common.message.title.text";
    private static final String _PREFIX = "wizard.LicensePage.";
    private static final String _KEY = _PREFIX + "key";
    private static final String _DESCRIPTION = _PREFIX + "description";
    private static final String _KEY_MESG = _PREFIX + "keyMesg";
    private static final String _MISSING_KEY_MESG = _PREFIX + "missingKeyMesg";
    private static final String _KEY_ERROR = _PREFIX + "keyError";
    private static final String _SRV_LICENSE = _PREFIX + "serverLicense";
    /**
     * Assigned only in acceptData, so it stays null until the page has been accepted once;
     * getNextPanel checks _firstTime before reading it.
     */
    private String _licenseKey = null;
    /**
     * Static so other pages can reach the parsed key through getLicense without holding this page;
     * null means no key of version 53 has been accepted.
     */
    private static ILicense _license = null;
    /**
     * Cleared by the first acceptData; while it is true, getNextPanel answers without touching the
     * still-null _licenseKey.
     */
    private boolean _firstTime = true;
    private File _fd = null;

    private JLabel _licenseLable = new JLabel("License Key");
    private JTextField _licenseTextField = new JTextField(30);
    String description = rm.getString(_DESCRIPTION);
    JTextArea descriptionTextArea = new JTextArea(description, 5, 40);

    public LicensePage (SANinstallWizard sanInstallWizard){
        super(sanInstallWizard);
        setValidated(true);
        try{
            jbInit();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // Default target; getNextPanel picks the real target from the accepted key.
        nextPanel = MessagePage.getID();
    }

    private void jbInit() throws Exception{
        setLayout(new GridBagLayout());
        descriptionTextArea.setLineWrap(true);
        descriptionTextArea.setWrapStyleWord(true);
        descriptionTextArea.setEditable(false);
        descriptionTextArea.setOpaque(false);
        descriptionTextArea.setRequestFocusEnabled(false);
        // The description spans both grid columns in row 0, above the label and field, which share
        // row 3.
        add(descriptionTextArea, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 0, 0),
                                                       0, 0));
        add(_licenseLable, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 0, 25),
                                                       0, 0));
        add(_licenseTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets(0, 0, 0, 0),
                                                       0, 0));
    }

    public JComponent getInitialFocusedComponent(){
        return _licenseTextField;
    }

    public JComponent[] getFocusRingComponents(){
        return new JComponent[]{_licenseTextField};
    }

    public String getNextPanel(){
        // Before acceptData, and after an accepted key, the summary page follows. An empty key
        // sends the user to RegistrationPage instead: "" leads to RegistrationPage, "ABC" leads to
        // MessagePage.
        if(_firstTime){
            return MessagePage.getID();
        }
        if(_licenseKey.length() == 0){
            return RegistrationPage.getID();
        }
        return MessagePage.getID();
    }

    public String getPreviousPanel(){

        // On windows, the service page comes before this one
        if(Platform.isWindowsPlatform()){
            return ServicePage.getID();
        }

        // The cast needs the wizard to hold a MigrationPage under that ID; migration counts only
        // when a source location is also set.
        MigrationPage p = (MigrationPage)getSANinstallWizard().getWizardPage(MigrationPage.getID());
        if(p.isMigrate() && p.getMigrationSourceLocation() != null){

            // On unix platform, previous is the migration page
            return MigrationPage.getID();
        }

        // If not migration, then go to password page
        return PasswordPage.getID();
    }


    /**
     * @return boolean whether this page's data was successfully validated
     * and used.
     */
    public boolean acceptData(){
        boolean ok = true;
        _firstTime = false;
        _licenseKey = _licenseTextField.getText();
        // Trimming makes a key of only spaces count as empty, so it takes the unregistered path
        // below.
        _licenseKey = (_licenseKey == null ? "" : _licenseKey.trim());

        // Returns before the parse, so no error is set and _license is left unchanged.
        if(_licenseKey.length() == 0){
            // allow for unregistered license
            return true;
        }

        // only version 53 license keys are accepted
        try{
            // A malformed key can make the constructor or getLicenseVersion throw; the catch gives
            // it the same null result as a wrong version, so both cases produce the same error.
            _license = new License_53(_licenseKey);
            int version = ((License_53)_license).getLicenseVersion();
            if(version != 53)
                _license = null;
        }
        catch(Exception e){
            _license = null;
        }

        // Fills the inherited errorMessage and errorTitle fields and returns false so the page is
        // not accepted.
        if(_license == null){
            errorMessage = rm.getString(_KEY_MESG);
            errorTitle = rm.getString(_TITLE);
            ok = false;
        }
        return ok;
    }

    private synchronized String getContent(File f)
            throws FileNotFoundException, IOException{
        BufferedReader br = null;
        String s = new String("");
        String line = null;
        try{
            // Decodes the file as UTF-8 and hands the reader to the overload below, which joins
            // all lines and ends each one with "\n".
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
        }
        catch(FileNotFoundException fne){
            throw fne;
        }
        return getContent(br);
    }

   private synchronized String getContent(BufferedReader br)
            throws IOException{
        String s = new String("");
        String line = null;
        try{
            while((line = br.readLine()) != null){
                s = s + line + "\n";
            }
        }
        catch(IOException ioe){
            throw ioe;
        }
        return s;
    }

    public String getTitle(){
        return rm.getString(_SRV_LICENSE);
    }

    public static String getID(){
        return "licensePage";
    }

    public String getLicenseKey(){
        return _licenseKey;
    }

    public static ILicense getLicense(){
        return _license;
    }

    /**
     *This function writes all the data contained in this wizard page to a
     * file. This will record the values.
     * In this case, just write the license key as a single line.
     */
    public void writeData(PrintWriter pw){
        //Writes the license key in one line
        pw.println(getLicenseKey());

        // After the key line is written, deletes a file named LicenseVerifier in the current
        // working directory. File.delete returns false rather than throwing when the file is
        // absent, and the result is not checked.
        File fd = new File(new StringBuffer().append(".").
                           append(File.separator).
                           append("LicenseVerifier").toString());

        fd.delete();
    }
}
