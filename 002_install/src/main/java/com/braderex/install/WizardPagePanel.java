package com.braderex.install;

import java.io.PrintWriter;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class provides default implementations for the
 * {@link WizardPage} interface.
 *
 * @see WizardPage
 */

public abstract class WizardPagePanel extends JPanel implements WizardPage, DocumentListener {
    /**
     * Starts false until a subclass calls setValidated.
     */
    private boolean validated;

    protected String errorMessage = null;

    protected String errorTitle = null;

    protected JComponent errorComponent = null;

    protected String nextPanel = null;

    protected String previousPanel = null;

    private SANinstallWizard _sanInstallWizard = null;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    WizardPagePanel(SANinstallWizard sanInstallWizard) {
        _sanInstallWizard = sanInstallWizard;
    }

    /**
     * Fires a bound property named "validated" which indicates
     * that the validation state has changed.
     */
    protected void setValidated(boolean newValue) {
        // Swing fires the change only when old and new values differ, so setting the same value
        // again notifies nobody.
        boolean oldValue = validated;

        validated = newValue;

        firePropertyChange(VALIDATED_PROPERTY, oldValue, newValue);
    }

    /**
     * Returns the wizard to which this panel is attached.
     */
    SANinstallWizard getSANinstallWizard() {
        return _sanInstallWizard;
    }

    /**
     * Returns the validated state of this panel.
     *
     * @return true, if this property represents a panel whose data is known
     * to be valid, or false if the data will not be known until one of the
     * 'action' methods are called.
     *
     * @see #setValidated
     */
    public boolean isValidated() {
        return validated;
    }

    /**
     * Returns the title of the panel.
     *
     * @return null (usually overrided by subclasses).
     */
    public String getTitle() {
        return null;
    }

    /**
     * Accepts the data entered in this panel.
     * The default implementation of this method always returns false.
     *
     * @return true to indicate that this panel has been committed.
    */
    public boolean acceptData() {
        // Subclasses must override this for their data to be accepted.
        return false;
    }

    /**
     * Returns an error message suitable for display in an alert.
     *
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns a title string suitable for display in an alert.
     *
     */
    public String getErrorTitle() {
        return errorTitle;
    }

    /**
     * Returns the GUI component that most closely corresponds
     * to the invalid component.  This component is intended to be focused
     * after returning in an error response.
     *
     */
    public JComponent getErrorComponent() {
        return errorComponent;
    }

    /**
     * Returns the ID of the panel that follows.
    */
    public String getNextPanel() {
        // Stays null unless a subclass sets nextPanel or overrides this method.
        return nextPanel;
    }

    /**
     * Returns the ID of the panel that precedes.
     */
    public String getPreviousPanel() {
        return previousPanel;
    }

    /**
     * Writes nothing by default.
     */
    public void writeData( PrintWriter pw ) {
    }

    /**
     * Get the filename of the help file that corresponds to the panel. The path
     * is relative to the help document root.
     */
    public String getHelpFile() {
        return null;
    }

    /**
     * Returns the component that should receive the focus when this panel
     * is initially activated by a user.
     *
     * @return a <code>JComponent</code>
     */
    public abstract JComponent getInitialFocusedComponent();

    /**
     * Initiates focus to the result of the <code>getInitialFocusedComponent()</code>
     * method.
     */
    public void requestInitialFocus() {
        if (getInitialFocusedComponent() != null) {
            // The focus request is deferred so that it runs after events already queued, such as
            // those that show the panel.
            SwingUtilities.invokeLater( new _FocusRunnable(getInitialFocusedComponent()) );
        }
    }

    /**
     * Initiates focus to the specified component.
     */
    public void requestFocusFor( JComponent comp ) {
        if (comp != null) {
            SwingUtilities.invokeLater( new _FocusRunnable(comp) );
        }
    }


    public abstract JComponent[] getFocusRingComponents();


    /**
     * These empty listener methods let subclasses override only the document events they need.
     */
    public void insertUpdate( DocumentEvent e ) {
    }

    public void removeUpdate( DocumentEvent e ) {
    }

    public void changedUpdate( DocumentEvent e ) {
    }


    /**
     * Used by {@link WizardPagePanel} to perform deferred focus shifting.
     */
    private static class _FocusRunnable implements Runnable {
        private JComponent _comp = null;

        _FocusRunnable( JComponent comp ) {
            _comp = comp;
        }

        public void run() {
            if (_comp != null) {
                _comp.requestFocus();
            }
        }
    }

    /**
     * Used for debugging.
     */
    public String toString() {
        // Shows only the class name, not the panel state.
        return getClass().getName();
    }
}
