/*
 * A wizard page that asks whether to set the product up as a service and, if so, whether it starts
 * automatically or manually and whether it runs right away. The constructor marks the page valid,
 * builds the layout through jbInit and fixes the next page. A listener on the service checkbox
 * makes the startup-type label, both radio buttons and the run-now checkbox enabled exactly when
 * the checkbox is selected. getPreviousPanel chooses its target from the MigrationPage state, the
 * accessors report the user's choices, and installService runs the install batch file.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.Spacer;
import com.braderex.common.util.IResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * 
 * ServicePage for BradeRex installation Wizard
 */

public class ServicePage extends WizardPagePanel
{
    /**
     * Shared static lookup for localized strings. The instance field initializers below call it
     * while the page is being built.
     */
    private static IResourceManager rm =
        CommonResourceManager.getInstance();

    /**
     * Every key below is this prefix plus the page name plus a suffix, so _AUTO becomes
     * "wizard.ServicePage.auto".
     */
    private static final String _PREFIX = "wizard.";

    private static final String _AS_WIN32               = _PREFIX + "ServicePage" + ".asWin32";
    private static final String _SAN_WIN32               = _PREFIX + "ServicePage" + ".sanWin32";
    private static final String _RUN_WIN32               = _PREFIX + "ServicePage" + ".runWin32";

    private static final String _START_UP               = _PREFIX + "ServicePage" + ".startUp";
    private static final String _AUTO                   = _PREFIX + "ServicePage" + ".auto";
    private static final String _MANUAL                 = _PREFIX + "ServicePage" + ".manual";

    private static final String _SERVICE_DESCRIPTION    = _PREFIX + "ServicePage" + ".serviceDescription";
    private static final String _SERVICE_RUN            = _PREFIX + "ServicePage" + ".serviceRun";
    private static final String _RUN_NOW                = _PREFIX + "ServicePage" + ".runNow";

    private static final String _SERVICE_TITLE          = _PREFIX + "ServicePage" + ".serviceTitle";

    private static final char _TRADEMARK = '\u00AE';  // (registered)


    private String _description = rm.getString(_SERVICE_DESCRIPTION);

    /**
     * Starts with the localized description and asks for a preferred size of 5 rows by 40 columns.
     */
    private JTextArea _descriptionTextArea = new JTextArea(_description, 5, 40);
    private JCheckBox _serviceCB = new JCheckBox(rm.getString(_SERVICE_RUN));
    private JLabel _startupTypeLabel = new JLabel(rm.getString(_START_UP));
    private JRadioButton _autoRB = new JRadioButton(rm.getString(_AUTO));
    private JRadioButton _manualRB = new JRadioButton(rm.getString(_MANUAL));
    private JCheckBox _runNowCB = new JCheckBox(rm.getString(_RUN_NOW));


    public ServicePage(SANinstallWizard sanInstallWizard)
    {
        super(sanInstallWizard);

        // The page has nothing to check, so it is marked valid at once. setValidated also fires
        // the "validated" property change.
        setValidated(true);   // no validation

        try
        {
            // A failure here is only printed and construction goes on, so the page can end up
            // partly laid out.
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        // The next page is fixed, while the previous page is worked out on demand in
        // getPreviousPanel.
        nextPanel = LicensePage.getID();
    }



    private void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());

        _descriptionTextArea.setLineWrap(true);
        _descriptionTextArea.setWrapStyleWord(true);
        _descriptionTextArea.setEditable(false);
        _descriptionTextArea.setOpaque(false);
        _descriptionTextArea.setRequestFocusEnabled(false);


        // Takes the family and size of the default label font but forces PLAIN style.
        Font font= new JLabel().getFont();
        font = new Font( font.getName(), Font.PLAIN, font.getSize());

        _serviceCB.setFont(font);   _serviceCB.setForeground( Color.black );
        _startupTypeLabel.setFont(font); _startupTypeLabel.setForeground( Color.black );
        _autoRB.setFont(font);      _autoRB.setForeground( Color.black );
        _manualRB.setFont(font);    _manualRB.setForeground( Color.black );


        // Create a radio group
        ButtonGroup bg = new ButtonGroup();
        bg.add(_autoRB);
        bg.add(_manualRB);
        // Automatic startup is the default choice, and the button group keeps the two options
        // exclusive.
        _autoRB.setSelected(true);

        // Each click copies the checkbox's selected state into the enabled state of the four
        // dependent controls.
        _serviceCB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                _startupTypeLabel.setEnabled(_serviceCB.isSelected());
                _autoRB.setEnabled(_serviceCB.isSelected());
                _manualRB.setEnabled(_serviceCB.isSelected());
                _runNowCB.setEnabled(_serviceCB.isSelected());
            }
        });

        // Spacers of this width fill column 0 of rows 2 to 4, so the dependent controls sit
        // indented under the checkbox.
        final int lead = 8;
        // Spans all three columns, and its weights of 1.0 let it take the extra width and height.
        add( _descriptionTextArea, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));

        add( _serviceCB, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0, 0));

        add(new Spacer(lead), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0));
        add( _startupTypeLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,10), 0, 0));
        add( _autoRB, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

        add(new Spacer(lead), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        add( _manualRB, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

        add(new Spacer(lead), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        add( _runNowCB, new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));


        // make sure all are disabled
        _serviceCB.doClick();
        // The checkbox starts unselected, so the first click selects it and enables the controls.
        // This second click clears it, which leaves the checkbox unselected and all dependent
        // controls disabled.
        _serviceCB.doClick();
    }


    public JComponent getInitialFocusedComponent()
    {
        return _serviceCB;
    }


    public JComponent[] getFocusRingComponents()
    {
        // Lists the controls the user can focus, from the checkbox through to run-now.
        return new JComponent[] {
            _serviceCB, _autoRB, _manualRB, _runNowCB,
        };
    }


    public String getPreviousPanel()
    {
        // Casts whatever page the wizard holds under MigrationPage's ID to MigrationPage.
        MigrationPage p = (MigrationPage)getSANinstallWizard().getWizardPage(MigrationPage.getID());
        // Goes back to the migration page only when migration is chosen and a source location is
        // set. Otherwise it goes back to the password page.
        if (p.isMigrate() && p.getMigrationSourceLocation() != null)
            return MigrationPage.getID();
        else
            return PasswordPage.getID();
    }


    public boolean acceptData() {
        return true;
    }


    public String getTitle() {
        return rm.getString(_SERVICE_TITLE);
    }


    public static String getID() {
        return "servicePage";
    }


    // Service control accessors
    public boolean isService()           { return _serviceCB.isSelected(); }
    /**
     * The radio buttons keep their selection while disabled, so this value only means something
     * when isService is true.
     */
    public boolean isAutoStart()         { return _autoRB.isSelected(); }
    public boolean isStartImmediately()  { return _runNowCB.isSelected(); }


    /**
     * Runs Install_Service.bat and waits for it.
     * @return boolean  true if it ran and ended without an error
     */
    public boolean installService()
    {
        try
        {
            // waitFor blocks the calling thread until the batch file exits, and only exit code 0
            // counts as success.
            return Runtime.getRuntime().exec("Install_Service.bat").waitFor() == 0;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            // Any failure to start or finish the process, including an interrupted wait, is
            // reported as false.
            return false;
        }

    }
}
