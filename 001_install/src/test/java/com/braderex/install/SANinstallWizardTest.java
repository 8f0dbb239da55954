/*
 * Drives the installer wizard as its user would. It clicks buttons and types into text fields on
 * the Swing event thread through the shared fixture, then asserts which page shows, what each
 * dialog says and what finishing writes. A registration service is started once on a free loopback
 * port; before each test the wizard gets fresh windows, an empty Server folder, an empty
 * lib/BradeRexServer.jar and the service URL as a system property. Private helpers walk the pages
 * in order, each calling the one before, so a test begins on the page it checks. Finishing is
 * tested through main in a child JVM, which the wizard is expected to end with status 0.
 */
package com.braderex.install;

import static com.braderex.install.WizardFixture.*;
import static org.junit.Assert.*;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.util.HttpConnection;
import com.braderex.registration.RegistrationService;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of part 001's wizard, driven through its buttons from its install
 * folder, with the registration service's stand-in on loopback.
 */
public class SANinstallWizardTest {
    /**
     * System property that carries the registration URL to the code under test; the tests clear it
     * to show how that code behaves when it has no service URL.
     */
    private final static String _REGISTRATION_URL = "braderex.registration.url";
    /**
     * Set once by the class setup and shared by every test in the class.
     */
    private static String _registrationService;
    private SANinstallWizard w;

    @BeforeClass
    public static void startRegistrationService() throws Exception {
        // Binding port 0 lets the system pick a free port; the try-with-resources closes the
        // socket before the service binds that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The service's main takes the port as its only argument and has to return, or the class
        // setup would never finish.
        RegistrationService.main(new String[] { String.valueOf(port) });
        _registrationService = "http://127.0.0.1:" + port + "/register";
    }

    @Before
    public void setUp() throws Exception {
        // Disposing every window first means wizard() cannot find a frame that an earlier test
        // left open.
        reset();
        // The install folder gets the same empty jar that priorInstall puts in a prior install.
        new File("lib").mkdir();
        write(new File("lib/BradeRexServer.jar"), "");
        // Set before any test starts the wizard, so the registration page can reach the loopback
        // service.
        System.setProperty(_REGISTRATION_URL, _registrationService);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the URL set here does not carry over into other test classes run in the same
        // JVM.
        System.clearProperty(_REGISTRATION_URL);
        reset();
    }

    /**
     * Assertions compare against the resource bundle's own text rather than copied wording, so
     * rewording a message does not break them.
     */
    private static String text(String key) {
        return CommonResourceManager.getInstance().getString(key);
    }

    private void toMigrationPage() throws Exception {
        w = start();
        // One Next leaves the welcome page.
        click(w.nextButton);
    }

    private void toLicensePage() throws Exception {
        toMigrationPage();
        // With no migration source chosen, Next goes to the host name page. enterHostAndUser then
        // fills that page and the password page, clicking Next after each.
        click(w.nextButton);
        enterHostAndUser(w);
    }

    private void toRegistrationPage() throws Exception {
        toLicensePage();
        // With the key field left empty, Next goes on to the registration page.
        click(w.nextButton);
    }

    private void register(String name, String company, String email, String phone) throws Exception {
        // Fields are counted depth first on the page: 0 name, 1 company, 2 email, 3 phone. Typing
        // alone submits nothing.
        type(w.registrationPage, 0, name);
        type(w.registrationPage, 1, company);
        type(w.registrationPage, 2, email);
        type(w.registrationPage, 3, phone);
    }

    /** The summary's labels and values, as its own code sets them. */
    private List<String> summary() throws Exception {
        // acceptData has to run on the event thread before the text areas hold the summary. Area 1
        // holds the labels and area 2 the values.
        onEdt(w.messagePage::acceptData);
        return Arrays.asList(find(w.messagePage, JTextArea.class, 1).getText(),
            find(w.messagePage, JTextArea.class, 2).getText());
    }

    @Test
    public void startShowsTheWelcomePageUnlessTheServerIsConfigured() throws Exception {
        w = start();
        assertTrue(w.graphicPage.isVisible());
        // getWidth(null) returns -1 until the image is loaded, so a positive width shows it was
        // read.
        assertTrue(find(w.graphicPage, ImagePanel.class, 0).image.getWidth(null) > 0);
        // The first wizard is disposed so that the null below can only mean main opened no new
        // one.
        reset();
        write(new File("Server/serverinit.txt"), "host\nadmin\nsecret\n");
        SANinstallWizard.main(new String[0]);
        assertNull(wizard());
    }

    @Test
    public void debugStartPrintsTheTraceAndShowsTheDebugControl() throws Exception {
        assertTrue(debugStart().contains("[install] Page after com.braderex.install.GraphicPage is migrationPage"));
    }

    @Test
    public void migrationFromAPriorInstallFolderSummarizesItsServerAndUser() throws Exception {
        File prior = priorInstall("prior", "3.2");
        toMigrationPage();
        click(find(w.migrationPage, JRadioButton.class, 1));
        type(w.migrationPage, 0, prior.getAbsolutePath());
        click(w.nextButton);
        assertTrue(w.licensePage.isVisible());
        // The values follow the summary's label order: host and user taken from the prior
        // serverinit.txt, Startup No, Migrate Yes.
        assertTrue(summary().get(1).startsWith("oldhost\nolduser\nNo\nYes\n"));
        click(w.backButton);
        // The export zip holds only a manifest and Config/data.txt. After Back, the test expects
        // the host name page to be asked again.
        type(w.migrationPage, 0, exportZip("export.zip", "version=SN2.7\n").getAbsolutePath());
        click(w.nextButton);
        assertTrue("an export chosen after a folder goes on to the host name", w.hostNamePage.isVisible());
    }

    @Test
    public void hostNameAndPasswordLeadToTheLicensePageAndBackToTheWelcomePage() throws Exception {
        toLicensePage();
        assertTrue(w.licensePage.isVisible());
        click(w.backButton);
        assertTrue(w.passwordPage.isVisible());
        click(w.backButton);
        assertTrue(w.hostNamePage.isVisible());
        // Two Backs are needed here: host name to migration, then migration to welcome.
        click(w.backButton);
        click(w.backButton);
        assertTrue(w.graphicPage.isVisible());
        assertFalse(w.backButton.isEnabled());
    }

    @Test
    public void servicePageComesBeforeTheLicensePageOnWindows() throws Exception {
        String os = System.getProperty("os.name");
        // os.name is changed before start because the page order is fixed when the wizard runs.
        // The finally restores it for later tests.
        System.setProperty("os.name", "Windows 10");
        try {
            toLicensePage();
            assertTrue(w.servicePage.isVisible());
            click(w.nextButton);
            click(w.backButton);
            assertTrue(w.servicePage.isVisible());
        } finally {
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void licensePageGoesOnToRegistrationWithNoKeyAndRefusesAnyEnteredKey() throws Exception {
        toLicensePage();
        // Any non-empty key is refused with the keyMesg dialog, and the page stays.
        type(w.licensePage, 0, "BRX53-0000-1111-2222");
        assertEquals(text("wizard.LicensePage.keyMesg"), message(w.nextButton));
        assertTrue(w.licensePage.isVisible());
        type(w.licensePage, 0, "");
        click(w.nextButton);
        assertTrue(w.registrationPage.isVisible());
        assertTrue(w.finishButton.isEnabled());
    }

    @Test
    public void summaryBehindTheLicenceCheckShowsWhatWasEntered() throws Exception {
        toLicensePage();
        String none = text("wizard.MessagePage.nolicense");
        // Eleven labels are matched by eleven values: host, user, Startup No, Migrate No, then
        // seven copies of the no-license text for Version through Expiration.
        assertEquals(Arrays.asList(
            "Server: \nUser: \nStartup: \nMigrate: \nVersion: \nPorts: \nClients: \nPerformance: \n"
                + "Policy engine: \nPlanning: \nExpiration: \n",
            "braderex-host\nadmin\nNo\nNo\n" + String.join("", Collections.nCopies(7, none + "\n"))),
            summary());
    }

    @Test
    public void registrationFormChecksEachFieldAndPostsGoodData() throws Exception {
        toRegistrationPage();
        boolean[] accepted = new boolean[1];
        // The one-element array carries the lambda's result out of the event thread.
        onEdt(() -> accepted[0] = w.registrationPage.acceptData());
        assertTrue("all fields blank finishes without posting", accepted[0]);

        // All four values are refused: an empty name, a company of one space, and an email and a
        // phone that fail their checks. The dialog lists regError and each field's error, with a
        // newline after each.
        register("", " ", "ada@engine", "12x");
        assertEquals(text("wizard.RegistrationPage.regError") + "\n" + text("wizard.RegistrationPage.nameError") + "\n"
            + text("wizard.RegistrationPage.companyError") + "\n" + text("wizard.RegistrationPage.emailError") + "\n"
            + text("wizard.RegistrationPage.phoneError") + "\n", message(w.finishButton));
        assertTrue(w.registrationPage.isVisible());

        register("Ada Lovelace", "Analytical", "ada@engine.org", "+44 (20) 555-0100");
        // Good data is posted to the loopback service, and the status dialog ends with the email
        // that was entered.
        assertEquals(text("wizard.RegistrationPage.regStatusMsg1") + " ada@engine.org",
            answer(dialogAfter(w.registrationPage::acceptData), JOptionPane.OK_OPTION));
    }

    @Test
    public void httpPostToBraderexTellsTheServiceAnswersApart() throws Exception {
        Properties registration = new Properties();
        for (String field : new String[] { "name", "company", "email", "phone" }) {
            registration.setProperty(field, "x");
        }
        // The test pins three distinct codes: 1 without a type field, 0 with type "1", and 2 once
        // the URL property is gone.
        assertEquals(1, HttpConnection.httpPostToBraderex(registration));
        registration.setProperty("type", "1");
        assertEquals(0, HttpConnection.httpPostToBraderex(registration));
        System.clearProperty(_REGISTRATION_URL);
        assertEquals(2, HttpConnection.httpPostToBraderex(registration));
    }

    @Test
    public void registrationWithoutTheServiceShowsHowToRegister() throws Exception {
        // The property is cleared before the page is reached, so the page is built with no service
        // URL.
        System.clearProperty(_REGISTRATION_URL);
        toRegistrationPage();
        String description = find(w.registrationPage, JTextArea.class, 0).getText();
        assertTrue(description.startsWith(text("wizard.RegistrationPage.noConnection")));
        assertTrue(description.contains(text("wizard.RegistrationPage.ibmPhone")));
        // The test expects the page to hold only the description text area and no form fields,
        // while Finish stays enabled.
        assertEquals(1, w.registrationPage.getComponentCount());
        assertTrue(w.finishButton.isEnabled());
    }

    /**
     * Finishes the wizard, migrating args[0], verbosely if "verbose" follows,
     * installing the service if "service" follows: run in a JVM of its own.
     */
    public static void main(String[] args) throws Exception {
        if (Arrays.asList(args).contains("verbose")) {
            // Only the property's presence matters, so it is set to an empty value before the
            // wizard starts.
            System.setProperty("wizard.migration.verbose", "");
        }
        // The instance is built outside JUnit, so setUp never runs. The child uses whatever lib
        // jar and Server folder the parent test left in the shared folder.
        SANinstallWizardTest test = new SANinstallWizardTest();
        test.toMigrationPage();
        click(find(test.w.migrationPage, JRadioButton.class, 1));
        type(test.w.migrationPage, 0, args[0]);
        click(test.w.nextButton);
        // The host name page shows for an export zip; for a prior folder, Next goes straight to
        // the license page.
        if (test.w.hostNamePage.isVisible()) {
            enterHostAndUser(test.w);
        }
        if (Arrays.asList(args).contains("service")) {
            // The service checkbox is clicked even though that page is only visited on Windows.
            click(find(test.w.servicePage, JCheckBox.class, 0));
        }
        click(test.w.nextButton);
        click(test.w.finishButton);
        // If Finish has not ended the JVM within 30 seconds, exit code 3 tells the parent that it
        // did not. runJava itself waits 60 seconds.
        Thread.sleep(30000);
        System.exit(3);
    }

    @Test
    public void finishWritesTheServerInitOrMigratesAndExits() throws Exception {
        File zip = exportZip("export.zip", "version=SN2.7\n");
        // Install_Service.ini gets the line with {0}, {1} and {2}, and a shell script placed at
        // the wizard's Windows path records its arguments to service.txt and exits 0.
        serviceProgram("-install {0} -now {1} -home {2}", 0);
        assertEquals(0, runJava(SANinstallWizardTest.class, zip.getAbsolutePath(), "service"));
        // The placeholders come back filled as auto, false and the install folder's absolute path.
        assertEquals(Arrays.asList("-install", "auto", "-now", "false", "-home", new File("").getAbsolutePath()),
            lines("service.txt"));
        assertEquals(Arrays.asList("braderex-host", "admin", "secret"), lines("Server/serverinit.txt"));
        // The export's single data entry is expected to be unpacked under Server.
        assertEquals(Arrays.asList("exported"), lines("Server/Config/data.txt"));
        // Without the verbose property, the child's log holds no "Migrating" line.
        assertFalse(String.join("\n", lines("child.log")).contains("Migrating"));

        reset();
        File prior = priorInstall("prior", "3.2");
        // No "service" argument this time, so only serverinit.txt and the verbose trace are
        // checked.
        assertEquals(0, runJava(SANinstallWizardTest.class, prior.getAbsolutePath(), "verbose"));
        assertEquals(Arrays.asList("oldhost", "olduser", "oldpassword"), lines("Server/serverinit.txt"));
        assertTrue(String.join("\n", lines("child.log")).contains("Migrating"));
    }

    @Test
    public void finishShowsEachFailureAndStaysOpen() throws Exception {
        toRegistrationPage();
        // Removing Server makes writing serverinit.txt fail.
        delete(new File("Server"));
        serviceProgram("-install {0}", 1);
        click(find(w.servicePage, JCheckBox.class, 0));
        assertEquals(text("wizard.SANinstallWizard.failedServerInitInstallMessage"),
            answer(dialogAfter(w.finishButton::doClick), JOptionPane.OK_OPTION));
        // The empty action only waits for the next dialog, which should be the service failure
        // shown after the first dialog is closed.
        assertEquals(text("wizard.SANinstallWizard.failedServiceInstallMessage"),
            answer(dialogAfter(() -> { }), JOptionPane.OK_OPTION));
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(w);
        assertTrue(frame.isShowing());
        // A hidden glass pane means the frame no longer blocks input, so the user can try again.
        assertFalse(frame.getGlassPane().isVisible());
    }

    @Test
    public void cancelEscapeAndTheCloseBoxAskFirst() throws Exception {
        // Cancel, Escape and the close box are each answered No, and the frame must still be
        // showing after each one.
        assertCancelsAsk(start(), text("wizard.SANinstallWizard.cancelMessage"));
    }
}
