/*
 * Drives the installer wizard through its buttons to check page order, the refusals of each page,
 * the summary and what Finish writes. Each test starts from a fixture reset: no open windows and
 * an empty Server folder. Private helpers reach a page by clicking through the pages before it,
 * and migrateFrom only selects and types a source without going on. Tests that check a refusal
 * read the dialog that Next opens and then confirm the page did not change. Finishing runs through
 * main in a child JVM, which prints the dialog that Finish opens to child.log.
 */
package com.braderex.install;

import static com.braderex.install.WizardFixture.*;
import static org.junit.Assert.*;

import com.braderex.common.CommonResourceManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of part 002's wizard, driven through its buttons from its install folder.
 */
public class SANinstallWizardTest {
    /**
     * Set by start() in the page helpers; setUp leaves it alone.
     */
    private SANinstallWizard w;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private static String text(String key) {
        // Adds the common "wizard." prefix, so the tests write keys relative to it.
        return CommonResourceManager.getInstance().getString("wizard." + key);
    }

    private void toMigrationPage() throws Exception {
        w = start();
        click(w.nextButton);
    }

    private void migrateFrom(String path) throws Exception {
        // Radio button 1 selects migration, and field 0 takes the source path; nothing is checked
        // until Next.
        click(find(w.migrationPage, JRadioButton.class, 1));
        type(w.migrationPage, 0, path);
    }

    private void toPasswordPage() throws Exception {
        toMigrationPage();
        click(w.nextButton);
        // The default host name is replaced so the summary and serverinit.txt are predictable.
        type(w.hostNamePage, 0, "braderex-host");
        click(w.nextButton);
    }

    private void enterUser(String user, String password, String confirmation) throws Exception {
        // Fields 0 to 2 are user, password and confirmation, in depth-first order.
        type(w.passwordPage, 0, user);
        type(w.passwordPage, 1, password);
        type(w.passwordPage, 2, confirmation);
    }

    private void toLicensePage() throws Exception {
        toMigrationPage();
        click(w.nextButton);
        enterHostAndUser(w);
    }

    @Test
    public void startShowsTheWelcomePageWithItsImage() throws Exception {
        w = start();
        assertTrue(w.graphicPage.isVisible());
        assertEquals("Welcome", w.titleLabel.getText());
        assertTrue(find(w.graphicPage, ImagePanel.class, 0).image.getWidth(null) > 0);
        // The frame's icon is expected to be set along with the welcome image and title.
        assertNotNull(((JFrame) SwingUtilities.getWindowAncestor(w)).getIconImage());
    }

    @Test
    public void startDoesNotOpenOnceTheServerIsConfigured() throws Exception {
        // reset has just made an empty Server folder, so only serverinit.txt is added.
        write(new File("Server/serverinit.txt"), "host\nadmin\nsecret\n");
        SANinstallWizard.main(new String[0]);
        assertNull(wizard());
    }

    @Test
    public void debugStartPrintsTheTraceAndShowsTheDebugControl() throws Exception {
        assertTrue(debugStart().contains("[install] Page after com.braderex.install.GraphicPage is migrationPage"));
    }

    @Test
    public void migrationNoGoesOnToTheHostNamePage() throws Exception {
        toMigrationPage();
        assertTrue(w.migrationPage.isVisible());
        click(w.nextButton);
        assertTrue(w.hostNamePage.isVisible());
        // The default choice is not to migrate.
        assertFalse(w.migrationPage.isMigrate());
    }

    @Test
    public void migrationFromAPriorInstallFolderSkipsToTheLicenseAndSummary() throws Exception {
        File prior = priorInstall("prior", "3.2");
        toMigrationPage();
        migrateFrom(prior.getAbsolutePath());
        click(w.nextButton);
        assertTrue(w.licensePage.isVisible());
        // The typed path comes back as an absolute File.
        assertEquals(prior.getAbsoluteFile(), w.migrationPage.getMigrationSourceLocation());
        click(w.nextButton);
        // With a prior install the summary lists only Migrate and License; host and user are not
        // asked for.
        assertEquals("Migrate: Yes\nLicense: no licence\n", find(w.messagePage, JTextArea.class, 1).getText());
        click(w.backButton);
        // Two Backs go from the summary to the license page and then straight to migration,
        // skipping host name and password.
        click(w.backButton);
        assertTrue(w.migrationPage.isVisible());
    }

    @Test
    public void migrationFromA27ExportGoesOnToTheHostNamePage() throws Exception {
        File zip = exportZip("export.zip", "version=SN2.7\n");
        toMigrationPage();
        migrateFrom(zip.getAbsolutePath());
        click(w.nextButton);
        assertTrue(w.hostNamePage.isVisible());
        // The export zip is recorded apart from a prior folder, through get2_7_ZipFile.
        assertEquals(zip.getAbsoluteFile(), w.migrationPage.get2_7_ZipFile());
    }

    @Test
    public void migrationRefusesWhatCannotBeMigrated() throws Exception {
        // Each row pairs a typed source with the refusal expected: blank, not existing, the
        // install's own Server folder, prior 2.7 and 3.1 installs, and export zips with no
        // manifest, no version, or version SN2.6.
        String[][] refusals = {
            { "", text("MigrationPage.chooseSource") },
            { "missing", text("MigrationPage.exist") },
            { "Server", text("MigrationPage.installMesg") },
            { priorInstall("v27", "2.7").getPath(), text("MigrationPage.v27") },
            { priorInstall("v31", "3.1").getPath(), text("MigrationPage.v31") },
            { exportZip("nomanifest.zip", null).getPath(), text("MigrationPage.export") },
            { exportZip("noversion.zip", "date=2007\n").getPath(), text("MigrationPage.export") },
            { exportZip("v26.zip", "version=SN2.6\n").getPath(),
                text("MigrationPage.version") + "SN2.6" + text("MigrationPage.root") },
        };
        toMigrationPage();
        for (String[] refusal : refusals) {
            // Each row's path overwrites the last one, since the page stays put after every
            // refusal.
            migrateFrom(refusal[0]);
            // A message ending in a space is followed by the absolute path of what was typed; for
            // example, "missing" gives the exist text plus the absolute path of missing.
            String expected = refusal[1].endsWith(" ") ? refusal[1] + new File(refusal[0]).getAbsolutePath() : refusal[1];
            assertEquals(expected, message(w.nextButton));
            assertTrue(w.migrationPage.isVisible());
        }
    }

    @Test
    public void browseOpensTheChooserWithTheExportFilter() throws Exception {
        toMigrationPage();
        click(find(w.migrationPage, JRadioButton.class, 1));
        // The chooser is modal, so Browse runs through invokeLater and the test polls for the
        // dialog instead of blocking.
        JDialog dialog = dialogAfter(find(w.migrationPage, JButton.class, 0)::doClick);
        JFileChooser chooser = find(dialog, JFileChooser.class, 0);
        FileFilter filter = Arrays.stream(chooser.getChoosableFileFilters())
            .filter(f -> text("MigrationPage.exportFiles").equals(f.getDescription())).findFirst().get();
        assertTrue(filter.accept(exportZip("export.zip", "version=SN2.7\n")));
        // Folders are accepted as well as export zips, so prior install folders can be browsed to.
        assertTrue(filter.accept(new File("Server")));
        assertFalse(filter.accept(new File("pom.xml")));
        // Cancelling ends the chooser's modal loop so the event thread is free again.
        onEdt(chooser::cancelSelection);
    }

    @Test
    public void hostNameDefaultsToTheMachineNameAndMayNotBeEmpty() throws Exception {
        toMigrationPage();
        click(w.nextButton);
        // The default is this machine's host name. A single space is refused the same as an empty
        // field.
        assertEquals(InetAddress.getLocalHost().getHostName(), find(w.hostNamePage, JTextField.class, 0).getText());
        type(w.hostNamePage, 0, " ");
        assertEquals(text("HostNamePage.hostMesg"), message(w.nextButton));
        assertTrue(w.hostNamePage.isVisible());
    }

    @Test
    public void passwordPageRefusesAnEmptyOrUnconfirmedEntry() throws Exception {
        toPasswordPage();
        // Columns are user, password, confirmation, message key, and the index of the field that
        // the page should mark as the error.
        String[][] refusals = {
            { "", "secret", "secret", "PasswordPage.userMesg", "0" },
            { "admin", "", "", "PasswordPage.passwordMesg", "1" },
            { "admin", "secret", "secrets", "PasswordPage.confirmMesg", "2" },
        };
        for (String[] refusal : refusals) {
            enterUser(refusal[0], refusal[1], refusal[2]);
            assertEquals(text(refusal[3]), message(w.nextButton));
            // The error component has to be that very text field instance, not just one of the
            // same type.
            assertSame(find(w.passwordPage, JTextField.class, Integer.parseInt(refusal[4])), w.passwordPage.getErrorComponent());
            assertTrue(w.passwordPage.isVisible());
        }
        enterUser("admin", "secret", "secret");
        click(w.nextButton);
        assertTrue(w.licensePage.isVisible());
        // After the good entry, the user ID is kept for later pages.
        assertEquals("admin", w.passwordPage.getUserID());
    }

    @Test
    public void servicePageComesBetweenPasswordAndLicenseOnWindows() throws Exception {
        String os = System.getProperty("os.name");
        System.setProperty("os.name", "Windows 10");
        try {
            toLicensePage();
            assertTrue(w.servicePage.isVisible());
            click(w.nextButton);
            assertTrue(w.licensePage.isVisible());
            click(w.backButton);
            assertTrue(w.servicePage.isVisible());
            // On Windows, Back from the service page goes to the password page.
            click(w.backButton);
            assertTrue(w.passwordPage.isVisible());
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void licensePageGoesOnWithNoKeyAndRefusesAnyEnteredKey() throws Exception {
        toLicensePage();
        type(w.licensePage, 0, "BRX53-0000-1111-2222");
        assertEquals(text("LicensePage.keyMesg"), message(w.nextButton));
        assertTrue(w.licensePage.isVisible());
        type(w.licensePage, 0, "");
        click(w.nextButton);
        assertTrue(w.messagePage.isVisible());
        assertTrue(w.finishButton.isEnabled());
        // The summary is the last page, so Next is off and Finish is on.
        assertFalse(w.nextButton.isEnabled());
    }

    @Test
    public void summaryShowsWhatWasEntered() throws Exception {
        toLicensePage();
        click(w.nextButton);
        // The summary shows the entered host and user, Migrate No and no licence.
        assertEquals("Server: braderex-host\nUser: admin\nMigrate: No\nLicense: no licence\n",
            find(w.messagePage, JTextArea.class, 1).getText());
    }

    /**
     * Finishes the wizard, migrating the export zip args[0], installing the
     * service if "service" follows, and prints the message of a dialog that
     * finishing opens: run in a JVM of its own.
     */
    public static void main(String[] args) throws Exception {
        SANinstallWizardTest test = new SANinstallWizardTest();
        test.toMigrationPage();
        test.migrateFrom(args[0]);
        click(test.w.nextButton);
        enterHostAndUser(test.w);
        // Any second argument turns on the service install.
        if (args.length > 1) {
            click(find(test.w.servicePage, JCheckBox.class, 0));
        }
        click(test.w.nextButton);
        // Finish is expected to open a dialog in both runs of the finish test; if none opens in
        // about ten seconds, dialogAfter throws and the child exits non-zero.
        JDialog dialog = dialogAfter(test.w.finishButton::doClick);
        // The message goes to standard output, which runJava sends to child.log.
        System.out.println(find(dialog, JOptionPane.class, 0).getMessage());
        answer(dialog, JOptionPane.OK_OPTION);
        // If answering the dialog has not ended the JVM within 30 seconds, exit code 3 tells the
        // parent that it did not.
        Thread.sleep(30000);
        System.exit(3);
    }

    @Test
    public void finishWritesTheServerInitMigratesAndExits() throws Exception {
        toLicensePage();
        click(w.nextButton);
        // Removing Server makes writing serverinit.txt fail, and the wizard has to stay showing.
        delete(new File("Server"));
        assertEquals(text("SANinstallWizard.failedServerInitInstallMessage"), message(w.finishButton));
        assertTrue(w.isShowing());
        // reset disposes the wizard and recreates Server before the child run.
        reset();

        File zip = exportZip("export.zip", "version=SN2.7\n");
        // {2} is the install folder, so the ini's program path is exactly where serviceProgram
        // puts the script.
        serviceProgram("{2}\\SANavService.exe -install {0} -now {1} -home {2}", 0);
        assertEquals(0, runJava(SANinstallWizardTest.class, zip.getAbsolutePath(), "service"));
        assertEquals(Arrays.asList("-install", "auto", "-now", "false", "-home", new File("").getAbsolutePath()),
            lines("service.txt"));
        assertEquals(Arrays.asList("braderex-host", "admin", "secret"), lines("Server/serverinit.txt"));
        assertEquals(Arrays.asList("exported"), lines("Server/Config/data.txt"));
        // The export's manifest is not expected to be copied into Server.
        assertFalse(new File("Server/manifest.properties").exists());

        reset();
        // When the service program exits 1, the child still exits 0, and its log holds the service
        // failure message printed by main.
        serviceProgram("{2}\\SANavService.exe -install {0}", 1);
        assertEquals(0, runJava(SANinstallWizardTest.class, zip.getAbsolutePath(), "service"));
        assertTrue(lines("child.log").contains(text("SANinstallWizard.failedServiceInstallMessage")));
    }

    @Test
    public void backReturnsThroughThePagesToTheWelcomePage() throws Exception {
        toMigrationPage();
        click(w.nextButton);
        // Back from the host name page returns to migration, and one more Back reaches the first
        // page, where Back is disabled.
        click(w.backButton);
        assertTrue(w.migrationPage.isVisible());
        click(w.backButton);
        assertTrue(w.graphicPage.isVisible());
        assertFalse(w.backButton.isEnabled());
    }

    @Test
    public void cancelEscapeAndTheCloseBoxAskFirst() throws Exception {
        // Each of the three ways to cancel must ask this question, and answering No keeps the
        // wizard open.
        assertCancelsAsk(start(), text("SANinstallWizard.cancelMessage"));
    }
}
