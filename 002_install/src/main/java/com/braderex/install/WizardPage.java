package com.braderex.install;

import java.io.PrintWriter;

import javax.swing.JComponent;

/**
 * Interface for panels within SANINstall that function as Wizard panels.
 * The interface provides a mechanism for validating panel contents,
 * and for identifying components that have special roles within the
 * panel.
 *
 */
public interface WizardPage {

    /**
     * Name of bound property which is fired if the validated property
     * changes.
     */
    final static String VALIDATED_PROPERTY = "validated";


    /**
     * Returns the validated state of this panel.
     *
     * @return true, if this property represents a panel whose data is known
     * to be valid, or false if the data will not be known until one of the
     * 'action' methods are called.
     *
     */
    boolean isValidated();

    /**
     * Gets the panel's title.
     *
     * @return the title to be displayed for this panel.
     */
    String getTitle();

    /**
     * Accepts the data entered in this panel.
     *
     * @return true if the data was accepted, or false if it should not be.
     */
    boolean acceptData();


    /**
     * Get the filename of the help file that corresponds to the panel. The path
     * is relative to the help document root.
     */
    String getHelpFile();


    /**
     * Returns an error message that describes the validation problem
     * in the most recent validation.
     *
     * @return a detailed error message.  This should not be a dialog title
     * string, but rather a single sentence that the user can use to change the
     * problem and validate the panel.
     */
    String getErrorMessage();


    /**
     * Returns a title of an error dialog that describes the validation problem
     * in the most recent validation.
     *
     * @return a dialog box title.
     */
    String getErrorTitle();


    /**
     * Returns the GUI component that has an error.
     *
     * @return the errored component.
     */
    JComponent getErrorComponent();


    /**
     * Returns the ID of the panel that follows this panel.
     *
     * @return the ID of the next Panel.
     */
    String getNextPanel();


    /**
     * Returns the ID of the panel that precedes this panel.
     *
     * @return the ID of the previous Panel.
     */
    String getPreviousPanel();


    /**
     * Write any data the panel wants to written to the data file when the wizard
     * is shown with the specified options.
     */
    void writeData( PrintWriter out );


    /**
     * Request that the initial component be focused.
     */
    void requestInitialFocus();

    /**
     * Request that the the specified component be focused.
     */
    void requestFocusFor( JComponent comp );

    /**
     * Get array of components that can be focused.
     */
    JComponent[] getFocusRingComponents();
}
