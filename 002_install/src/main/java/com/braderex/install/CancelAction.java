package com.braderex.install;

import com.braderex.common.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to cancel the install wizard.
 */
class CancelAction extends AbstractAction {
	private final SANinstallWizard wizard;

	/**
	 * Instantiates the action to cancel the install wizard.
	 */
	CancelAction(SANinstallWizard wizard) {
        this.wizard = wizard;
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
		    // This is static and uses the frame saved by main as the dialog parent. The JVM exits
		    // only when the user answers Yes.
		    if ( SANinstallWizard.cancelInstall() ) System.exit(0) ;
		} catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL, ex);
		}
	}
}
