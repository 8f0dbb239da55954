/*
 * Runs the wizard's finish step when its button is pressed. If an exception escapes finish, it is
 * logged at critical level and shown as an error dialog over the wizard, using resource texts. The
 * wizard then stays open rather than the exception reaching the event thread.
 */
package com.braderex.install;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.util.IResourceManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Action to finish and exit the install wizard.
 */
class FinishAction extends AbstractAction {
	private static IResourceManager rm = CommonResourceManager.getInstance();
	private final static String _ERROR_TITLE = "wizard.errorDialogTitle";
	private final static String _FAILED_FINISH_ERROR = "wizard.SANinstallWizard.failedFinishMessage";

	private final SANinstallWizard wizard;

	/**
	 * Instantiates the finish and exit wizard action.
	 */
	FinishAction(SANinstallWizard wizard) {
        this.wizard = wizard;
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
		    wizard.finish();
		} catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL, ex);
			JOptionPane.showMessageDialog(wizard, rm.getString(_FAILED_FINISH_ERROR),
				rm.getString(_ERROR_TITLE), JOptionPane.ERROR_MESSAGE);
		}
	}
}
