/*
 * Lays out a one-row status strip as seven GridBag cells, passed positions 0 to 6 in order: local
 * server, server icon, online-user counts, access level, discovery and delay progress bars, server
 * name and license. jbInit builds everything once from the constructor, and after that only the
 * license cell changes here. That cell is a CardLayout panel with a blank card and a trial card
 * holding a progress bar. showEvalLicense swaps the two cards, and setLicenseDays forces the trial
 * card and fills its bar from day counts.
 */
package com.braderex.newclient.view.statusbar;

import com.braderex.common.gui.GUIUtil;
import com.braderex.newclient.framework.xul.XulView;
import com.braderex.newclient.framework.xul.widget.XulLabel;
import com.braderex.newclient.framework.xul.widget.XulProgressBar;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.SoftBevelBorder;

public class StatusBar extends XulView implements IStatusBar {
    
    /**
     * Card names for _licenseStatusPanel: jbInit adds the cards under these strings and both show
     * calls look them up by the same strings. Renaming only one use makes CardLayout.show find no
     * card and leave the current one showing.
     */
    private String _evalLicense = "Eval License";
    private String _nonEvalLicense = "NonEval License";

   private JLabel _localServerLabel = new XulLabel(StatusBarKeys.LOCAL_SERVER);

   private JLabel _accessLabel = new AccessLabel(this, StatusBarKeys.ACCESS_LEVEL);

   /**
    * Nested GridBag panel that holds the client label, admin count, divider and total count side
    * by side inside one bevelled cell.
    */
   private JPanel _clientPanel = new JPanel();
   private JLabel _clientLabel = new XulLabel(StatusBarKeys.CLIENT_STRING);
   private JLabel _adminUsersLabel = new XulLabel(StatusBarKeys.ADMIN_USERS);
   private JLabel _userDividerLabel = new XulLabel(StatusBarKeys.COUNT_DIVIDER);
   private JLabel _totalUsersLabel = new XulLabel(StatusBarKeys.TOATL_USERS);

   private JLabel _iconLabel = new IconLabel(this, StatusBarKeys.SERVER);

    private JProgressBar _discoveryStatusBar = new XulProgressBar(StatusBarKeys.DISCOVERY);
    private JProgressBar _delayStatusBar = new XulProgressBar(StatusBarKeys.DELAY);
    /**
     * A plain JProgressBar, unlike the keyed discovery and delay bars; setLicenseDays sets its
     * range, value, color, tooltip and text.
     */
    private JProgressBar _licenseStatusBar = new JProgressBar();
    
    private JPanel _delayStatusPanel =  new JPanel();
    private JLabel _serverNameLabel = new XulLabel(StatusBarKeys.SERVER_NAME);
    private CardLayout _licenseCardLayout = new CardLayout();
    
    private JPanel _licenseStatusPanel = new JPanel();
    

    private boolean _discoveryOn;

  //============================================================================
  //
  //============================================================================
  public StatusBar()   {
    // Any exception thrown while building the layout is printed and swallowed, so the constructor
    // returns even if jbInit stopped partway.
    try  {
      jbInit();
    }  catch(Exception e) {
      e.printStackTrace();
    }
  }


    /**
     * setup gui component layout
     *
     * @throws java.lang.Exception 
     */
   private void jbInit() throws Exception  {
      // This sets up and adds the components to the staus bar.
      setLayout(new GridBagLayout());

      _localServerLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      _localServerLabel.setOpaque(true);
      GUIUtil.setPreferredWidth(_localServerLabel, 20);
      GUIUtil.setMinimumWidth(_localServerLabel, 20);
      // The top-level cells receive positions 0 through 6 in the order they are added here, each
      // with VERTICAL fill and weights 0.0 and 1.0, so they all share the bar's height.
      GUIUtil.constrain(
            this, _localServerLabel, 0, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);


      // Icon Server
      _iconLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      GUIUtil.setPreferredWidth(_iconLabel, 25);
      GUIUtil.setMinimumWidth(_iconLabel, 25);
      GUIUtil.constrain(
            this, _iconLabel, 1, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.CENTER, 0.0, 1.0, 0, 0, 0, 0);

      // OnLine Users
      _clientPanel.setLayout(new GridBagLayout());
      _clientPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      GUIUtil.setPreferredWidth(_clientPanel, 125);
      GUIUtil.setMinimumWidth(_clientPanel, 125);
      GUIUtil.constrain(
            this, _clientPanel, 2, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);

      GUIUtil.setPreferredWidth(_clientLabel, 40);
      GUIUtil.constrain(
            _clientPanel, _clientLabel, 0, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 3);

      GUIUtil.setPreferredWidth(_adminUsersLabel, 35);
      GUIUtil.constrain(
            _clientPanel, _adminUsersLabel, 1, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);

      GUIUtil.setPreferredWidth(_userDividerLabel, 10);
      GUIUtil.constrain(
            _clientPanel, _userDividerLabel, 2, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 3, 0, 3);

      GUIUtil.setPreferredWidth(_totalUsersLabel, 35);
      GUIUtil.constrain(
            _clientPanel, _totalUsersLabel, 3, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);

      // Access Level
      _accessLabel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      GUIUtil.setPreferredWidth(_accessLabel, 100);
      GUIUtil.constrain(
            this, _accessLabel, 3, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);

      // discovery status bar
      _discoveryStatusBar.setVisible(true);
      _discoveryStatusBar.setStringPainted(true);

      // delay status bar
      _delayStatusBar.setStringPainted(true);


      // The discovery bar is wrapped in a GridBag panel and the delay bar in a BorderLayout panel,
      // and both wrappers are given a width of 150, so the two bars sit side by side at equal
      // width.
      JPanel _discoveryStatusPanel = new JPanel();
      _discoveryStatusPanel.setLayout(new GridBagLayout());
      GUIUtil.constrain(_discoveryStatusPanel,_discoveryStatusBar,
                        0, 0, 1, 1, GridBagConstraints.VERTICAL,
                        GridBagConstraints.NORTHWEST, 1.0, 0.0, 0, 0, 0, 0);

      _delayStatusPanel.setLayout(new BorderLayout());
      _delayStatusPanel.add(_delayStatusBar,BorderLayout.CENTER);

      GUIUtil.setPreferredWidth(_discoveryStatusPanel, 150);
      GUIUtil.setMinimumWidth(_discoveryStatusPanel, 150);
      GUIUtil.setPreferredWidth(_delayStatusPanel, 150);
      GUIUtil.setMinimumWidth(_delayStatusPanel, 150);

      // The discovery range is 0 to 1, so a value of 1 fills the bar; the delay bar starts with
      // its maximum equal to its minimum, 0.
      _discoveryStatusBar.setMinimum(0);
      _discoveryStatusBar.setMaximum(1);

      _delayStatusBar.setMinimum(0);
      _delayStatusBar.setMaximum(0);

      _discoveryStatusBar.setBorderPainted(false);

      _discoveryStatusBar.setForeground(new Color(102, 0, 102));
      _delayStatusBar.setForeground(new Color(102, 0, 102));
      _delayStatusBar.setBorderPainted(false);

      JPanel _progressBarPanel = new JPanel();
      _progressBarPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
      _progressBarPanel.setLayout(new GridBagLayout());
      // NONE fill keeps each wrapper at its 150 width instead of stretching it to the height or
      // width of the panel.
      GUIUtil.constrain(_progressBarPanel,_discoveryStatusPanel,
                        0, 0, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);
      GUIUtil.constrain(_progressBarPanel,_delayStatusPanel,
                        1, 0, 1, 1, GridBagConstraints.NONE,
                        GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);
      GUIUtil.constrain(
            this, _progressBarPanel, 4, 0, 1, 1, GridBagConstraints.VERTICAL,
            GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);

      _serverNameLabel.setBorder(BorderFactory.createCompoundBorder (
                  new SoftBevelBorder(SoftBevelBorder.LOWERED),
                   BorderFactory.createEmptyBorder(0,3,0,0)));
      // BOTH fill with weight 10.0 is the only nonzero horizontal weight among the top-level
      // cells, so the server name takes all spare width while the others keep their set widths.
      GUIUtil.constrain(
            this, _serverNameLabel, 5, 0, 1, 1, GridBagConstraints.BOTH,
            GridBagConstraints.NORTHWEST, 10.0, 0.0, 0, 0, 0, 0);

      // The license bar draws no border of its own and paints a string, so the text from
      // setLicenseDays shows on it.
      _licenseStatusBar.setBorderPainted(false);
      _licenseStatusBar.setForeground(new Color(101, 0, 101));
      _licenseStatusBar.setStringPainted(true);

      GUIUtil.setMinimumWidth(_licenseStatusBar,50);
      GUIUtil.setPreferredWidth(_licenseStatusBar, 150);

      JPanel _trialPeriodPanel = new JPanel();

      _trialPeriodPanel.setLayout(new GridBagLayout());
      GUIUtil.constrain(_trialPeriodPanel, _licenseStatusBar, 1, 0, 1, 1,
                        GridBagConstraints.VERTICAL, GridBagConstraints.NORTHWEST,
                        0.0, 0.0, 0, 0, 0, 0);

      GUIUtil.setMinimumWidth(_trialPeriodPanel, 150);
      GUIUtil.setPreferredWidth(_trialPeriodPanel, 150);

      // A blank two-space label serves as the non-evaluation card, so the cell keeps its bevel but
      // shows nothing; the panel starts on that card.
      _licenseStatusPanel.setLayout(_licenseCardLayout);
      
      _licenseStatusPanel.add(new JLabel("  "),_nonEvalLicense);
      _licenseStatusPanel.add(_trialPeriodPanel,_evalLicense);
      _licenseCardLayout.show(_licenseStatusPanel, _nonEvalLicense);
      _licenseStatusPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));

      GUIUtil.constrain(this,_licenseStatusPanel, 6, 0, 1, 1, GridBagConstraints.VERTICAL,
                        GridBagConstraints.NORTHWEST, 0.0, 1.0, 0, 0, 0, 0);


   } // jbInit()


     /**
      * true shows the trial-bar card and false the blank card; only the visible card changes, and
      * the bar keeps its contents.
      */
     public void showEvalLicense(boolean b) {
         if(b == true) {
             _licenseCardLayout.show(_licenseStatusPanel, _evalLicense);
         }
         else {
             _licenseCardLayout.show(_licenseStatusPanel, _nonEvalLicense);
         }

     }

     /**
      * Always switches to the trial card, even after showEvalLicense(false). The bar counts days
      * used: with totalDays 30 and leftDays 10, the maximum is 30 and the value is 20, so the bar
      * is two-thirds full and getColor receives 20. text replaces the painted percentage.
      */
     public void setLicenseDays(int leftDays,int totalDays,int mediumThreshold, int highThreshold, String tipText , String text) {
         _licenseCardLayout.show(_licenseStatusPanel, _evalLicense);
         _licenseStatusBar.setMaximum(totalDays);
         _licenseStatusBar.setValue( totalDays- leftDays);
         _licenseStatusBar.setForeground(getColor(totalDays - leftDays,mediumThreshold,highThreshold));
         _licenseStatusBar.setToolTipText(tipText);
         _licenseStatusBar.setString(text);
     }

     /**
      * Picks the bar color from days used. Values from 0 through mediumThreshold give green,
      * values above that through highThreshold give amber, and anything else gives dark red,
      * including negative days when leftDays exceeds totalDays. With thresholds 15 and 25, 10 is
      * green, 20 is amber and 26 is red.
      */
     private Color getColor(int days,int mediumThreshold, int highThreshold) {
         if(  ( days >= 0 )  &&   (  days <= mediumThreshold )  ) {
             return new Color(0,204,153);
         }
         else if(  days > mediumThreshold && days <= highThreshold ) {
             return new Color(255, 204, 51);
         }

        return  new Color(153, 0, 51);
     }

 } // StatusBar
