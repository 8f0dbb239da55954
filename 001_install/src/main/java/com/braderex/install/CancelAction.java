/*
 * Swing action that exits the JVM with status 1 once SANinstallWizard.cancelInstall confirms the
 * cancel; any exception is logged at critical level instead of escaping.
 */
package com.braderex.install;

import com.braderex.common.debug.Debug;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction
{
	private final SANinstallWizard wizard;

	CancelAction(SANinstallWizard wizard)
	{
		this.wizard = wizard;
	}

	public void actionPerformed(ActionEvent e)
	{
		try {
			if (SANinstallWizard.cancelInstall())
				System.exit(1);
		} catch (Exception ex) {
			Debug.printStackTrace(Debug.CRITICAL, ex);
		}
	}
}
