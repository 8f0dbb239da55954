package com.braderex.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives a part's wizard as its user would, for the tests of both parts. The
 * tests run in the module's "target/work dir" folder, the wizard's install folder.
 */
class WizardFixture {

    /** Closes every window and lays out an empty Server folder. */
    static void reset() throws Exception {
        // Windows left from an earlier test would let wizard() find an old frame, so all are
        // disposed on the event thread.
        onEdt(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        delete(new File("Server"));
        new File("Server").mkdir();
    }

    /** Starts the wizard as its main does, and returns it. */
    static SANinstallWizard start() throws Exception {
        SANinstallWizard.main(new String[0]);
        return wizard();
    }

    /** The wizard shown, or null. */
    static SANinstallWizard wizard() {
        // Disposed frames stay in getFrames, so only showing ones count.
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof SANinstallWizard) {
                return (SANinstallWizard) ((JFrame) f).getContentPane();
            }
        }
        return null;
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait blocks until the runnable has run, and throws if called from the event
        // thread.
        SwingUtilities.invokeAndWait(r);
    }

    static void click(AbstractButton b) throws Exception {
        // A click that opens a modal dialog would block here; such clicks go through dialogAfter
        // instead.
        onEdt(b::doClick);
    }

    /** Types the text into the index-th text field of the page. */
    static void type(Container page, int index, String text) throws Exception {
        onEdt(() -> find(page, JTextField.class, index).setText(text));
    }

    /** Types the host name, user ID and password of the wizard's tests, going on from the host name page. */
    static void enterHostAndUser(SANinstallWizard w) throws Exception {
        type(w.hostNamePage, 0, "braderex-host");
        click(w.nextButton);
        type(w.passwordPage, 0, "admin");
        type(w.passwordPage, 1, "secret");
        type(w.passwordPage, 2, "secret");
        click(w.nextButton);
    }

    /** Starts the wizard with -Ddebug, checks that the debug control shows, goes on a page and returns the trace. */
    static String debugStart() throws Exception {
        System.setProperty("debug", "");
        PrintStream err = System.err;
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        // The stream flushes on every println. Both System.err and the debug property are restored
        // in finally, even when start fails.
        System.setErr(new PrintStream(trace, true));
        try {
            click(start().nextButton);
        } finally {
            System.setErr(err);
            System.clearProperty("debug");
        }
        // get() throws if no showing frame is titled "Debug".
        JFrame control = Arrays.stream(JFrame.getFrames()).filter(f -> f.isShowing() && "Debug".equals(f.getTitle()))
            .map(JFrame.class::cast).findFirst().get();
        assertNotNull(find(control, JCheckBox.class, 0));
        return trace.toString();
    }

    /** Checks that Cancel, Escape and the window's close box each ask the question first, and that No stays. */
    static void assertCancelsAsk(SANinstallWizard w, String question) throws Exception {
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(w);
        // The Escape press is dispatched to the Next button as its source.
        KeyEvent escape = new KeyEvent(w.nextButton, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
            KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
        Runnable[] cancels = {
            w.cancelButton::doClick,
            () -> w.nextButton.dispatchEvent(escape),
            () -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)),
        };
        for (Runnable cancel : cancels) {
            // Each way out is answered No, and the frame must still be showing before the next is
            // tried.
            assertEquals(question, answer(dialogAfter(cancel), JOptionPane.NO_OPTION));
            assertTrue(frame.isShowing());
        }
    }

    /** Runs the action on the event thread, and returns the dialog that it opens. */
    static JDialog dialogAfter(Runnable action) throws Exception {
        // invokeLater is used so that a modal dialog does not block this thread. The loop polls
        // 200 times at 50 ms, about 10 seconds, and returns the first showing JDialog of any kind.
        SwingUtilities.invokeLater(action);
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog opened");
    }

    /** Answers the option dialog with the value, and returns its message. */
    static String answer(JDialog dialog, Object value) throws Exception {
        JOptionPane pane = find(dialog, JOptionPane.class, 0);
        // setValue closes the dialog. The empty runnable waits until the events that the close
        // queued have run.
        onEdt(() -> pane.setValue(value));
        onEdt(() -> { });
        return String.valueOf(pane.getMessage());
    }

    /** Clicks the button, and returns the message of the dialog that it opens, closed with OK. */
    static String message(AbstractButton b) throws Exception {
        return answer(dialogAfter(b::doClick), JOptionPane.OK_OPTION);
    }

    /** The index-th component of the type in the container, depth first. */
    static <T> T find(Container c, Class<T> type, int index) {
        List<T> found = new ArrayList<>();
        collect(c, type, found);
        // Indexes count depth first with a parent before its children, so a nested container
        // shifts the numbering. An index past the end throws.
        return found.get(index);
    }

    private static <T> void collect(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                collect((Container) child, type, found);
            }
        }
    }

    /** Runs the class's main in a JVM of its own in this folder, its output to child.log, and returns its exit code. */
    static int runJava(Class<?> main, String... args) throws Exception {
        // The child runs the same java binary and class path as the tests.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
            "-cp", System.getProperty("java.class.path"), main.getName()));
        command.addAll(Arrays.asList(args));
        // Both output streams go to child.log, which each run overwrites.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("child.log")).start();
        // The 60-second limit outlasts the 30-second sleep in the child mains.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new AssertionError(main.getName() + " did not end");
        }
        return p.exitValue();
    }

    /** Lays out a prior install of the version in the folder, with a serverinit.txt. */
    static File priorInstall(String folder, String version) throws IOException {
        File dir = new File(folder);
        delete(dir);
        new File(dir, "lib").mkdirs();
        new File(dir, "Server").mkdirs();
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // A null version leaves the jar without Implementation-Version.
        if (version != null) {
            manifest.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        }
        new JarOutputStream(new FileOutputStream(new File(dir, "lib/BradeRexServer.jar")), manifest).close();
        write(new File(dir, "Server/serverinit.txt"), "oldhost\nolduser\noldpassword\n");
        return dir;
    }

    /** Writes a data export zip with the manifest text, none if null, and one data entry. */
    static File exportZip(String name, String manifestText) throws IOException {
        File zip = new File(name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            if (manifestText != null) {
                out.putNextEntry(new ZipEntry("manifest.properties"));
                out.write(manifestText.getBytes("UTF-8"));
            }
            out.putNextEntry(new ZipEntry("Config/data.txt"));
            out.write("exported\n".getBytes("UTF-8"));
        }
        return zip;
    }

    /**
     * Writes Install_Service.ini with the line, and the service program at the
     * wizard's Windows path of it, the folder's path and \SANavService.exe: it writes its
     * arguments to service.txt and exits with the status.
     */
    static void serviceProgram(String iniLine, int status) throws IOException {
        write(new File("Install_Service.ini"), iniLine + "\n");
        // The old service.txt is removed, so a run that never starts the program leaves none.
        new File("service.txt").delete();
        // On Unix the backslash is part of the file name. For a folder /t/work dir, the file is
        // /t/"work dir\SANavService.exe".
        File program = new File(new File("").getAbsolutePath() + "\\SANavService.exe");
        // printf puts each argument on its own line, so lines("service.txt") returns them one by
        // one.
        write(program, "#!/bin/sh\nprintf '%s\\n' \"$@\" > service.txt\nexit " + status + "\n");
        program.setExecutable(true);
    }

    static void write(File f, String text) throws IOException {
        try (PrintWriter out = new PrintWriter(f, "UTF-8")) {
            out.print(text);
        }
    }

    static List<String> lines(String path) throws IOException {
        return Files.readAllLines(new File(path).toPath());
    }

    static void delete(File f) throws IOException {
        if (f.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(f.toPath())) {
                // Reverse order deletes children before their folders.
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }
}
