package com.braderex.install;

import com.braderex.common.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to move to the previous step in the install wizard.
 */
class BackAction extends AbstractAction {
	/**
	 * Every button handler gets this same wizard, so the action changes the panel that owns the
	 * button.
	 */
	private final SANinstallWizard wizard;

	/**
	 * Instantiates the previous step wizard action.
	 */
	BackAction(SANinstallWizard wizard) {
        this.wizard = wizard;
	}
	
	public void actionPerformed(ActionEvent e) {
		try {
		    wizard.back();
		} catch (Exception ex) {
			// A failure in back() is only logged; no dialog is shown.
			Debug.printStackTrace(Debug.CRITICAL, ex);
		}
	}
}
