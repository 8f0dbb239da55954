/*
 * Shows one centered image as the wizard's welcome page, with nothing to enter, check or save. The
 * constructor marks the page valid and builds the layout. It then sets Next to the migration page
 * and Previous to the wizard's last-page marker.
 */
package com.braderex.install;

import com.braderex.common.gui.BradeRexImageManager;

import java.awt.BorderLayout;
import java.io.PrintWriter;

import javax.swing.JComponent;

/**
 * BradeRex server welcome panel.
 */
public class GraphicPage extends WizardPagePanel
{

  /**
   * Path passed to the shared image manager in jbInit. Because it is static, it picks the picture
   * for every instance.
   */
  private static String imageName = "branding/life_cycle_r3.gif";

  public GraphicPage( SANinstallWizard sanInstallWizard )
  {
    super(sanInstallWizard);
    setValidated(true);

    try
    {
      jbInit();
    } catch( Exception ex )
    {
      // A layout failure is only printed, so construction carries on and the navigation links
      // below are still set.
      ex.printStackTrace();
    }
    nextPanel = MigrationPage.getID();
    previousPanel = SANinstallWizard.LAST_PAGE_MARKER;
  }

  private void jbInit( ) throws Exception
  {
    this.setLayout(new BorderLayout());
    ImagePanel imagePanel = new ImagePanel(
      BradeRexImageManager.getInstance().getImage(imageName));
    this.add(imagePanel, BorderLayout.CENTER);
  }

  public JComponent getInitialFocusedComponent( )
  {
    return null;
  }
  public JComponent[] getFocusRingComponents( )
  {
    return new JComponent[0];
  }

  // --------------------------------------------------------------------------
  // These methods are meaningless for a GraphicPage.
  // --------------------------------------------------------------------------

  public boolean acceptData( )
  {
    return true;
  }

  public void writeData( PrintWriter pw )
  {
  }

  // --------------------------------------------------------------------------
  // These methods stores information about this Panel.
  // --------------------------------------------------------------------------

  public String getTitle( )
  {
    return "Welcome";
  }

  public static String getID( )
  {
    return "graphicPage";
  }
}
