/*
 * Builds the wizard's last page, a summary of the chosen settings and license details in two
 * read-only text areas set side by side, one for labels and one for values. _getMessageLists reads
 * state from the host name, password, service and migration pages and from the license exposed by
 * LicensePage.getLicense. It appends each label and its value in step, so line N of each area
 * forms one row. _setMessage turns both lists into newline-separated text. It runs on every
 * acceptData and isValidated call, so the summary reflects the other pages as they stand whenever
 * it is checked.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.license.ILicense;
import com.braderex.common.platform.Platform;
import com.braderex.common.sanmgr.InitFileReader;
import com.braderex.common.util.IResourceManager;
import com.braderex.server.ServerVersion;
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
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * Summary Page
 */
public class MessagePage extends WizardPagePanel{
    /**
     * Tag for the migration messages logged while the summary is built.
     */
    private static final DebugTag _TAG = DebugTag.createDebugTag("install", null);
    private static IResourceManager rm = CommonResourceManager.getInstance();
    private static final String _YES = "common.message.yes.text";
    private static final String _NO = "common.message.no.text";

    private static final String _WIZARD_PREFIX = "wizard.";
    private static final String _PREFIX = "wizard.MessagePage.";
    private static final String _TITLE = _PREFIX + "title";
    private static final String _TEXT = _PREFIX + "text";
    private static final String _SERVER = _PREFIX + "server";
    private static final String _USER = _PREFIX + "user";
    private static final String _STARTUP = _PREFIX + "startup";
    private static final String _START_DAEMON = _PREFIX + "startDaemon";
    private static final String _MIGRATE = _PREFIX + "migrate";
    private static final String _AUTO = "wizard.ServicePage.auto";

    private static final String _MANUAL = "wizard.ServicePage.manual";
    private static final String _SERVER_TITLE = "wizard.LicensePage.serverLicense";
    private static final String _NOW = "wizard.MessagePage.now";
    private static final String _REBOOT = "wizard.MessagePage.reboot";

    private static final String _DISABLED = "wizard.common.disabled";
    private static final String _ENABLED = "wizard.common.enabled";
    private static final String _NONE = "wizard.common.none";

    private static final String _NO_LICENSE = "wizard.MessagePage.nolicense";

    private static final String _VERSION_KEY = "wizard.MessagePage.version";
    private static final String _PORT_KEY = "wizard.MessagePage.ports";
    private static final String _CLIENTS_KEY = "wizard.MessagePage.clients";
    private static final String _PERFORMANCE_KEY = "wizard.MessagePage.performance";
    private static final String _POLICY_KEY = "wizard.MessagePage.policy";
    private static final String _PLANNING_KEY = "wizard.MessagePage.planning";
    private static final String _EXPIRATION_KEY = "wizard.MessagePage.expiration";

    JLabel licenseLable = new JLabel(rm.getString(_TITLE));
    String text = rm.getString(_TEXT);
    JTextArea description = new JTextArea(text, 5, 40);

    private JTextArea _labelsTA = new JTextArea(5, 4);
    private JTextArea _valuesTA = new JTextArea(5, 4);

    public MessagePage (SANinstallWizard sanInstallWizard){
        super(sanInstallWizard);
        setValidated(true);
        try{
            jbInit();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // There is no page after this one; the previous page is always LicensePage, whatever the
        // platform.
        nextPanel = SANinstallWizard.LAST_PAGE_MARKER;
        previousPanel = LicensePage.getID();
    }

    private void jbInit() throws Exception{
        setLayout(new GridBagLayout());
        description.setLineWrap(true);
        description.setWrapStyleWord(true);
        description.setEditable(false);
        description.setOpaque(false);
        description.setRequestFocusEnabled(false);

        // Both areas use the same font, so their lines have equal height and each label lines up
        // with its value.
        _labelsTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
        _labelsTA.setLineWrap(true);
        _labelsTA.setWrapStyleWord(true);
        _labelsTA.setEditable(false);
        _labelsTA.setOpaque(true);
        _labelsTA.setRequestFocusEnabled(false);

        _valuesTA.setFont(new Font("Monospaced", Font.PLAIN, 12));
        _valuesTA.setLineWrap(true);
        _valuesTA.setWrapStyleWord(true);
        _valuesTA.setEditable(false);
        _valuesTA.setOpaque(true);
        _valuesTA.setRequestFocusEnabled(false);

        add(description, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                                               GridBagConstraints.CENTER,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(0, 0, 5, 0),
                                               0, 0));
        // Labels sit in column 0 and values in column 1 of row 1, with equal horizontal weight, so
        // the two areas share the width.
        add(_labelsTA, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0),
                                         0, 0));

        add(_valuesTA, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.CENTER,
                                         GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0),
                                         0, 0));
    }

    /**
     * Nothing on this page takes input, so there is no initial focus and the focus ring is empty.
     */
    public JComponent getInitialFocusedComponent(){
        return null;
    }

    public JComponent[] getFocusRingComponents(){
        return new JComponent[0];
    }


    /**
     * Refreshes the summary; always accepts.
     */
    public boolean acceptData(){
        // Update the message...
        _setMessage();
        return true;
    }

    private void _setMessage(){

        // Relies on _getMessageLists putting labels at index 0 and values at index 1.
        List l = _getMessageLists();
        List labels = (List)l.get(0);
        List values = (List)l.get(1);

        _labelsTA.setText(_formulateString(labels));
        _valuesTA.setText(_formulateString(values));
    }

    /**
     * Each item, the last one included, is followed by '\n'. For example ["Server", "User"]
     * becomes "Server\nUser\n", and an empty list gives "".
     */
    private String _formulateString(List stringList){

        StringBuffer sb = new StringBuffer();
        Iterator iter = stringList.iterator();
        while(iter.hasNext()){
            sb.append(iter.next()).append('\n');
        }

        return sb.toString();
    }

    private List _getMessageLists(){

        // Each branch below adds one entry to both labels and values for each row, so the two
        // lists stay the same length and in row order.
        List labels = new ArrayList();
        List values = new ArrayList();
        StringBuffer message = new StringBuffer();

        // The casts need the wizard to hold pages of these types under their IDs; servername and p
        // are read only when not migrating.
        HostNamePage servername = (HostNamePage)getSANinstallWizard().getWizardPage(HostNamePage.getID());
        PasswordPage p = (PasswordPage)getSANinstallWizard().getWizardPage(PasswordPage.getID());
        ServicePage service = (ServicePage)getSANinstallWizard().getWizardPage(ServicePage.getID());
        MigrationPage migrate = (MigrationPage)getSANinstallWizard().getWizardPage(MigrationPage.getID());

        // Migrate from previous install - so we want to use the server configuration from the
        // serverinit.txt in the directory we are migrating from not from what was enter in the
        // hostNamePage and the PasswordPage.
        if( migrate.isMigrate() &&
               migrate.getMigrationSourceLocation() != null){

            // For a source of /old on Unix, this resolves to /old/Server/serverinit.txt.
            File initFile = new File(migrate.getMigrationSourceLocation().getAbsolutePath() +
                                     File.separator + "Server" + File.separator + "serverinit.txt");

            Debug.println(Debug.INFORMATIONAL, _TAG,
                    "Summary page showing info that will be migrated from " +
                    initFile.getAbsolutePath());

            try {
                // The rows are added only after readInitFile returns. If it throws, the catch logs
                // the error and neither list gets a server or user row, so the summary starts at
                // the startup row and stays paired.
                InitFileReader.InitFileContents contents = InitFileReader.readInitFile(initFile);

                labels.add(rm.getString(_SERVER));
                labels.add(rm.getString(_USER));

                values.add(contents.getServerName());
                values.add(contents.getUserName());

                Debug.println(Debug.INFORMATIONAL, _TAG, "migrating serverinit.txt " +
                              "with contents: " + contents);
            }
            catch(Exception ex) {
                Debug.printStackTrace(Debug.CRITICAL,
                                      _TAG,
                                      "Failed to read serverinit.txt file from proposed " +
                                      "migration location: "+ initFile.getAbsolutePath(),
                                      ex);
            }
        }
        else {
            labels.add(rm.getString(_SERVER));
            labels.add(rm.getString(_USER));
            values.add(servername.getHostname());
            values.add(p.getUserID());
        }

        // Adds exactly one startup row. A Windows service gives auto/now, auto/reboot, manual/now
        // or manual, from its auto-start and start-immediately choices; a Windows install that is
        // not a service, and any other platform, shows the "no" text.
        if(Platform.isWindowsPlatform()){
            if(service.isService()){
                if(service.isAutoStart()){
                    if(service.isStartImmediately()){
                        labels.add(rm.getString(_STARTUP));
                        values.add(new StringBuffer().append(rm.getString(_AUTO)).append('/').
                                   append(rm.getString(_NOW)).toString());
                    }
                    else{
                        labels.add(rm.getString(_STARTUP));
                        values.add(new StringBuffer().append(rm.getString(_AUTO)).append('/').
                                   append(rm.getString(_REBOOT)).toString());
                    }
                }
                else{
                    if(service.isStartImmediately()){
                        labels.add(rm.getString(_STARTUP));
                        values.add(new StringBuffer().append(rm.getString(_MANUAL)).append('/').
                                   append(rm.getString(_NOW)).toString());
                    }
                    else{
                        labels.add(rm.getString(_STARTUP));
                        values.add(rm.getString(_MANUAL));
                    }
                }
            }
            else{
                labels.add(rm.getString(_STARTUP));
                values.add(rm.getString(_NO));
            }
        }
        else{
            labels.add(rm.getString(_STARTUP));
            values.add(rm.getString(_NO));
        }

        labels.add(rm.getString(_MIGRATE));
        // Reports yes whenever isMigrate is true, even if no source location is set and the server
        // and user rows came from the host name and password pages.
        values.add(migrate.isMigrate() ? rm.getString(_YES) :
                   rm.getString(_NO));


        // Both helpers get the same license, so both arrays are empty for a license that is not a
        // License_53 and hold seven entries otherwise, which keeps the lists paired.
        String[] licenseLabels = _getLicenseLabels(LicensePage.getLicense());
        for(int i=0; i<licenseLabels.length; i++)
            labels.add(licenseLabels[i]);

        String[] licenseValues = _getLicenseValues(LicensePage.getLicense());
        for(int i=0; i<licenseValues.length; i++)
            values.add(licenseValues[i]);

        List l = new ArrayList();
        l.add(labels);
        l.add(values);

        return l;
    }


    public String getTitle(){
        return rm.getString(_SERVER_TITLE);
    }

    public static String getID(){
        return "messagePage";
    }

    /**
     * Rebuilds the rows on every validation check as well as in acceptData, then always reports
     * the page as valid.
     */
    public boolean isValidated(){
        // update the labels and values
        _setMessage();
        return true;
    }

    private synchronized String getContent(File f)
            throws FileNotFoundException, IOException{
        BufferedReader br = null;
        String s = new String("");
        String line = null;
        try{
            br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF8"));
        }
        catch(FileNotFoundException fne){
            throw fne;
        }
        return getContent(br);
    }

    /**
     * The finally block closes the reader whether the loop ends normally or an IOException is
     * rethrown.
     */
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
        finally{
            br.close();
        }
        return s;
    }

    public void writeData(PrintWriter pw){
        // Nothing to record
    }

    /**
     * A null license still yields all seven labels; _getLicenseValues matches them with seven
     * no-license values.
     */
    private String[] _getLicenseLabels(ILicense license){

        if((license != null) &&
                !(license instanceof License_53)){
            return new String[0];
        }

        String[] labels = new String[7];

        labels[0] = rm.getString(_VERSION_KEY);
        labels[1] = rm.getString(_PORT_KEY);
        labels[2] = rm.getString(_CLIENTS_KEY);
        labels[3] = rm.getString(_PERFORMANCE_KEY);
        labels[4] = rm.getString(_POLICY_KEY);
        labels[5] = rm.getString(_PLANNING_KEY);
        labels[6] = rm.getString(_EXPIRATION_KEY);

        return labels;
    }

    private String[] _getLicenseValues(ILicense license){

        if((license != null) &&
                !(license instanceof License_53)){
            return new String[0];
        }

        String version, port, clients, performance, policy, planning, adsi, expDate;
        String NO_LICENSE = rm.getString(_NO_LICENSE);
        // Without a license, every value row shows the same no-license text.
        if(license == null){
            version = port = clients = performance = policy = planning = NO_LICENSE;
            String expirationDate = NO_LICENSE;
            adsi = NO_LICENSE;
            expDate = NO_LICENSE;
        }
        else{
            if(license.isPerformanceEnabled()){
                performance = rm.getString(_ENABLED);
            }
            else{
                performance = rm.getString(_DISABLED);
            }

            if(license.isPolicyEngineEnabled()){
                policy = rm.getString(_ENABLED);
            }
            else{
                policy = rm.getString(_DISABLED);
            }

            if(license.isPlanningEnabled()){
                planning = rm.getString(_ENABLED);
            }
            else{
                planning = rm.getString(_DISABLED);
            }

            if(license.isADSIEnabled()){
                adsi = rm.getString(_ENABLED);
            }
            else{
                adsi = rm.getString(_DISABLED);
            }

            // An evaluation license shows its expiration, which Date reads as milliseconds since
            // the epoch, in the default locale's FULL date style; other licenses show the _NONE
            // text.
            if(license.isEvalLicense()){
                if(!license.isRegistered()){
                    expDate = DateFormat.getDateInstance(DateFormat.FULL).format(
                                                                 new Date(license.getExpirationDate()));
                }
                else{
                    expDate = DateFormat.getDateInstance(DateFormat.FULL).format(
                                                                 new Date(license.getExpirationDate()));
                }
            }
            else{
                expDate = rm.getString(_NONE);
            }

            // Prefixes the server version: if getVersion returned 5.3, the row reads "BradeRex
            // V5.3".
            version = new StringBuffer("BradeRex V").append(new ServerVersion().getVersion()).toString();
            port = String.valueOf(license.getPortCountLimit());
            clients = String.valueOf(license.getClientLimit());
        }

        // Must follow the label order in _getLicenseLabels: version, ports, clients, performance,
        // policy, planning, expiration.
        String[] result = new String[7];
        StringBuffer message = new StringBuffer();
        result[0] = version;
        result[1] = port;
        result[2] = clients;
        result[3] = performance;
        result[4] = policy;
        result[5] = planning;
        result[6] = expDate;

        return result;
    }
}
