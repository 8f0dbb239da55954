/*
 * Wizard page that asks whether to migrate from an earlier install and, on Yes, takes a path that
 * is typed or picked through a file chooser. acceptData checks that path in one of two ways. A
 * directory must have a version the version guesser can read, and that version must be neither 2.7
 * nor 3.1. A plain file must load as a valid Manifest whose version is SN2.7. Each success stores
 * the path in one of two fields and nulls the other, and getNextPanel and the wizard read them
 * back through the public getters; each failure fills errorMessage, errorTitle and errorComponent
 * and returns false.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.Spacer;
import com.braderex.common.gui.SuffixFileFilter;
import com.braderex.common.platform.Platform;
import com.braderex.common.sanmgr.data.export.Manifest;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;
import com.braderex.transmogrifier.BradeRexVersionGuesser;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel in the SANinstall wizard used to solicit information from the user -
 * Migration Option And Properties Page
 */

public class MigrationPage extends WizardPagePanel
{
	/**
	 * Shared source of localized text; the constants below are resource keys looked up through it,
	 * not display text.
	 */
	private static IResourceManager	rm				= CommonResourceManager.getInstance();

	/**
	 * Most keys carry the wizard prefix, but the error title and the No label come from common
	 * keys.
	 */
	private static String			_PREFIX			= "wizard.";
	private static String			_ERR_TITLE		= "common.message.title.text";
	private static String			_TITLE			= _PREFIX + "MigrationPage.title";
	private static String			_TEXT			= _PREFIX + "MigrationPage.text";
	private static String			_NO				= "common.message.no.text";
	private static String			_YES			= _PREFIX + "MigrationPage.yes";
	private static String			_YES2			= _PREFIX + "MigrationPage.yes2_7";
	private static String			_SELECT			= _PREFIX + "MigrationPage.select";
	private static String			_CHOOSE_SOURCE	= _PREFIX + "MigrationPage.chooseSource";
	private static String			_MISS_SOURCE	= _PREFIX + "MigrationPage.missSource";
	private static String			_EXIST			= _PREFIX + "MigrationPage.exist";
	private static String			_EX_FILES		= _PREFIX + "MigrationPage.exportFiles";
	private static String			_ERR_MESG		= _PREFIX + "MigrationPage.errorMesg";
	private static String			_INST_MESG		= _PREFIX + "MigrationPage.installMesg";
	private static String			_V27			= _PREFIX + "MigrationPage.v27";
	private static String			_V31			= _PREFIX + "MigrationPage.v31";
	private static String			_EXPORT			= _PREFIX + "MigrationPage.export";
	private static String			_VERSION		= _PREFIX + "MigrationPage.version";
	private static String			_ROOT			= _PREFIX + "MigrationPage.root";
	private static String			_PATH			= _PREFIX + "common.path";
	private static String			_BROWSE			= _PREFIX + "common.browse";

	/**
	 * Owner window for the file chooser dialog opened by Browse.
	 */
	private JFrame					_parentFrame	= null;
	private String					_description	= rm.getString(_TEXT);
	private JTextArea				_descriptionTextArea	= new JTextArea(_description, 5, 40);
	private JRadioButton			_noRB			= new JRadioButton(rm.getString(_NO));
	private JRadioButton			_yesRB			= new JRadioButton(rm.getString(_YES));
	private JLabel					_pathLabel		= new JLabel(rm.getString(_PATH));
	private JTextField				_pathField		= new JTextField();
	private JButton					_browseButton	= new JButton(rm.getString(_BROWSE));
	/**
	 * Set only by acceptData for an accepted directory; null otherwise, including after an export
	 * zip is accepted.
	 */
	private File					_migrationSourceFile	= null;
	/**
	 * Set only by acceptData for an accepted export zip; cleared when a directory is accepted
	 * instead.
	 */
	private File					_2_7_ZipFile	= null;
	/**
	 * Created on the first Browse click and then reused, so the filter added then stays in place
	 * for later dialogs.
	 */
	private JFileChooser 			_chooser 		= null;
 
	// ==============================================================

	/**
	 * Constructor, supplying the parent frame and underlying wizard
	 */
	public MigrationPage(JFrame parentFrame, SANinstallWizard sanInstallWizard)
	{
		super(sanInstallWizard);
		_parentFrame = parentFrame; 

		setValidated(true);
		// Layout errors are only printed, so construction always completes.
		try { jbInit(); }
		catch (Exception e) { e.printStackTrace(); }

		// Default values
		previousPanel = GraphicPage.getID();
	}

	// ==============================================================

	public String getNextPanel()
	{
		// If we're migrating and we found a valid source, we go further,
		// else we ignore the migration and skip to hostname
		return (isMigrate() && getMigrationSourceLocation() != null)
			? (Platform.isWindowsPlatform() ? ServicePage.getID() : LicensePage.getID())
			: HostNamePage.getID();
	}

	public JComponent getInitialFocusedComponent()
	{
		return _noRB;
	}

	public JComponent[] getFocusRingComponents()
	{
		return new JComponent[] { _noRB, _yesRB, _pathField, _browseButton };
	}

	// ---------------------- Private ----------------------

	private void jbInit() throws Exception
	{
		setLayout(new GridBagLayout());
		// Read-only, transparent and word-wrapped, so the description reads like a multi-line
		// label and takes no focus.
		_descriptionTextArea.setLineWrap(true);
		_descriptionTextArea.setWrapStyleWord(true);
		_descriptionTextArea.setEditable(false);
		_descriptionTextArea.setOpaque(false);
		_descriptionTextArea.setRequestFocusEnabled(false);

		// Set "plain" fonts for JRadioButtons
		Font font = new JLabel().getFont();
		// Both radio buttons get a plain-weight copy of the default label font, drawn in black.
		font = new Font(font.getName(), Font.PLAIN, font.getSize());
		_noRB.setFont(font);
		_noRB.setForeground(Color.black);
		_yesRB.setFont(font);
		_yesRB.setForeground(Color.black);

		// Make sure one is always selected
		ButtonGroup bg = new ButtonGroup();
		// The group makes Yes and No mutually exclusive; No starts selected.
		bg.add(_noRB);
		bg.add(_yesRB);
		_noRB.setSelected(true);

		// Yes enables the path label, field and Browse button, and No disables them; these two
		// listeners are the only code that changes their enabled state.
		_yesRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				_pathLabel.setEnabled(true);
				_pathField.setEnabled(true);
				_browseButton.setEnabled(true);
	 }
	  });
				
		_noRB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				_pathLabel.setEnabled(false);
				_pathField.setEnabled(false);
				_browseButton.setEnabled(false);
	 }
	  });
				
	  _browseButton.addActionListener(new _BrowseActionListener());

		// Setup the GUI components
		final int botgap = 5;
		final int leadSpace = 14;
		// Rows: 0 description, 1 No, 2 Yes, 3 an indented note, 4 indented path label and field, 5
		// Browse; only the path field and the full-width rows stretch horizontally.
		add(_descriptionTextArea, new GridBagConstraints(
			0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		add(_noRB, new GridBagConstraints(
			0, 1, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, botgap, 0), 0, 0));
		add(_yesRB, new GridBagConstraints(
			0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 0), 0, 0));
		// Indents the note under Yes by leadSpace plus 28, deeper than the single leadSpace spacer
		// on the path row.
		add(new Spacer(leadSpace + 28), new GridBagConstraints(
			0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, botgap, 5), 0, 0));	// extra space
		add(new JLabel(rm.getString(_YES2)), new GridBagConstraints(
			2, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, botgap + 3, 5), 0, 0));	// extra space
		add(new Spacer(leadSpace), new GridBagConstraints(
			0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, botgap, 5), 0, 0));
		add(_pathLabel, new GridBagConstraints(
			1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			new Insets(0, 0, botgap, 5), 0, 0));
		add(_pathField, new GridBagConstraints(
			2, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, botgap, 5), 0, 0));
		// Browse sits in column 2, right-aligned under the path field.
		add(_browseButton, new GridBagConstraints(
			2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
			new Insets(0, 0, 0, 5), 0, 0));

		// Initialize
		_noRB.doClick();
	}

	private class _BrowseActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent ev)
		{
			// The chooser and its zip filter are built only once; later clicks reuse them.
			if (_chooser == null) {
				_chooser = new JFileChooser(new File(""));

				SuffixFileFilter filter = new SuffixFileFilter(new String[]{"zip"}, rm.getString(_EX_FILES));
				_chooser.addChoosableFileFilter(filter);
			}
			// Directories are selectable too, because acceptData treats a directory as an install
			// to migrate and a file as an export zip.
			_chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			_chooser.setDialogTitle(rm.getString(_SELECT));
			int result = _chooser.showOpenDialog(_parentFrame);
			// Only an approved choice overwrites the field, so cancelling keeps whatever was
			// typed; the path itself is checked later in acceptData.
			if (result == JFileChooser.APPROVE_OPTION) {
				_pathField.setText(_chooser.getSelectedFile().getAbsolutePath());
			}
		}
	} 

	// ==============================================================

	public boolean acceptData()
	{
		// User says "No"
		if (_noRB.isSelected()) return true;

		// Only the Yes case gets here, because No returns true above without touching the stored
		// files.
		String s = _pathField.getText();
		// User didn't choose any file
		if (StringUtil.isStringEmpty(s)) {
			errorMessage = rm.getString(_CHOOSE_SOURCE);
			errorTitle = rm.getString(_ERR_TITLE);
			errorComponent = _pathField;

			return false;
		}

		// File doesn't exist
		File f = new File(s);
		// The error text ends with the absolute path, so a relative entry is shown fully resolved.
		if (!f.exists()) {
			errorMessage = rm.getString(_EXIST) + f.getAbsolutePath();
			errorTitle = rm.getString(_ERR_TITLE);
			errorComponent = _pathField;

			return false;
		}

		String version = null;
		Manifest manifest = null;

		// The path type picks the check: a directory is read as an install tree, anything else as
		// an export archive.
		if (f.isDirectory()) {  // Migrate from directory
			version = BradeRexVersionGuesser.getBradeRexVersion(f);

			// A null version means the guesser could not recognise the directory as an install.
			if (version == null) {  // Couldn't determine version
				errorMessage = rm.getString(_INST_MESG) + f.getAbsolutePath();
				errorTitle = rm.getString(_ERR_MESG);
				errorComponent = _pathField;
	
				return false;
			}

			// A 2.7 directory is refused; the chooser, if it exists, is also pointed at that
			// folder.
			if ("2.7".equals(version)) {  // 2.7 found on the system... error
				errorMessage = rm.getString(_V27);
				errorTitle = rm.getString(_ERR_TITLE);
				errorComponent = _pathField;
				// The chooser exists only once the user has browsed
				if (_chooser != null)
					_chooser.setSelectedFile(f);
	
				return false;
			}

			// A 3.1 directory is refused as well, with its path appended to the message.
			if ("3.1".equals(version)) {  // 3.1 root
				errorMessage = rm.getString(_V31) + f.getAbsolutePath();
				errorTitle = rm.getString(_ERR_TITLE);
				errorComponent = _pathField;
	
				return false;
			}

			// Any other detected version is accepted, and the zip field is cleared so only one
			// source stays set.
			_migrationSourceFile = f;
			_2_7_ZipFile = null;
		}
		else {  // Migrate from zip file
			// Any exception while reading the archive gives the same export error as an invalid
			// manifest.
			try {
				manifest = new Manifest(f);
			} catch (Exception ex) {
				errorMessage = rm.getString(_EXPORT) + f.getAbsolutePath();
				errorTitle = rm.getString(_ERR_TITLE);
				errorComponent = _pathField;

				return false;
			}

			if (!manifest.isValid()) {
				errorMessage = rm.getString(_EXPORT) + f.getAbsolutePath();
				errorTitle = rm.getString(_ERR_TITLE);
				errorComponent = _pathField;

				return false;
			}

			// Version must be SN2.7
			if (!"SN2.7".equals(manifest.getVersion())) {
				// The message places the reported manifest version between two resource strings.
				errorMessage = rm.getString(_VERSION) + manifest.getVersion() + rm.getString(_ROOT);
				errorTitle = rm.getString(_ERR_TITLE);
				errorComponent = _pathField;

				return false;
			}

			// With the directory field cleared, getNextPanel returns the host name page for an
			// accepted zip, as it does for No.
			_2_7_ZipFile = f;
			_migrationSourceFile = null;
		}

		return true;
	}

	public String getTitle()
	{
		return rm.getString(_TITLE);
	}

	public static String getID()
	{
		return "migrationPage";
	}

	// ---------------------- Public ----------------------

	public File getMigrationSourceLocation()
	{
		return	_migrationSourceFile;
	}

	public File get2_7_ZipFile()
	{
		return	_2_7_ZipFile;
	}

	/**
	 * Reads the radio state directly, so this can be true before acceptData has stored any source.
	 */
	public boolean isMigrate()
	{
		return _yesRB.isSelected();
	}
}
