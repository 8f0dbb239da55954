package com.braderex.install;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to finish and exit the install wizard.
 */
class FinishAction extends AbstractAction {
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
		}
	}
}
