/*
 * Lets the user place several planned devices at once. Selecting the tool opens
 * InsertMultipleDevicesDialog and stores its per-type counts in _deviceCounts, then shows a
 * crosshair cursor; if the dialog was cancelled or no count was positive, it returns to the
 * default tool instead. A mouse press then creates all the devices and lays them out in a
 * near-square grid centred on the click. The devices are added to the plan model inside one update
 * and selected. selected must have stored non-null counts before mousePressed runs.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.sanutil.DeviceTypes;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;

public class InsertMultipleDevicesTool extends AbstractTool 
{
  
  private static final String NEWDEVICENAME_KEY = "insertMultipleDevicesTool.newDeviceName.text";
  
  private com.braderex.common.util.IResourceManager _rm = 
      CommonResourceManager.getInstance();
  
  /**
   * Set by selected; null after Cancel or when every count is zero.
   */
  private Map _deviceCounts;
  
  public void selected()
  {
    // invokeLater defers the modal dialog until the current event has been handled. show() then
    // blocks inside run until the dialog is disposed, so the result is read only once the user is
    // done.
    SwingUtilities.invokeLater(new Runnable()
    {
      
      public void run()
      {
        InsertMultipleDevicesDialog d = new InsertMultipleDevicesDialog(
            GUIUtil.getNearestContainingFrame(getPlanView()));
        d.show();
        
        if(d.getResult() == 0)
          _deviceCounts = d.getDeviceCounts();
        else
          _deviceCounts = null;
        
        if(_deviceCounts != null)
          getPlanView().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        else
          getPlanView().setCurrentTool(getPlanView().getDefaultTool());
      }
    });
    
  }
  
  
  public void deselected()
  {
    getPlanView().setCursor(null);
  }
  
  
  public void mousePressed(MouseEvent e)
  {
    
    int deviceNum;
    int maxHeight = 0;
    int maxWidth = 0;
    ArrayList createdDevices = new ArrayList();
    Graphics graphics = getPlanView().getGraphics(); 
    
    deviceNum = 0;
    Iterator it = _deviceCounts.keySet().iterator();
    while(it.hasNext())
    {
      Integer deviceType = (Integer)it.next();
      String deviceName = DeviceTypes.getDeviceTypeString(deviceType.intValue());
      int count = ((Integer)_deviceCounts.get(deviceType)).intValue();
      for(int i = 0; i < count; i++)
      {
        // Numbering restarts at 1 for each device type. For example, three HBAs get indexes 1, 2
        // and 3, each filled into the NEWDEVICENAME_KEY pattern along with the type's name.
        String initialLabel = 
          MessageFormat.format(_rm.getString(NEWDEVICENAME_KEY),
            deviceName, Integer.toString(i+1));
        
        DrawableDevice device = new DrawableDevice();
        device.setProperty("IsPlannedDevice",Boolean.TRUE);
        device.setProperty("DeviceType",""+deviceType.intValue());
        device.setProperty("Label",initialLabel);
        // JBOD devices start with four drives
        if(deviceType.intValue() == 2722)
          device.setProperty("NumberOfDrives","4");
        createdDevices.add(device);
        
        // Each device is measured with the plan view's graphics, and the largest width and largest
        // height become the single cell size shared by the whole grid.
        Rectangle bounds = device.getAllBounds(graphics);
        maxWidth = Math.max(maxWidth,(int)(bounds.getWidth()));
        maxHeight = Math.max(maxHeight,(int)(bounds.getHeight()));
      }
      
    }
    graphics.dispose();
    
    // Builds a near-square grid. For example, 5 devices give round(sqrt 5 = 2.24) = 2 columns and
    // ceil(5 / 2.0 = 2.5) = 3 rows.
    int numCols = (int)Math.round(Math.sqrt((double)createdDevices.size()));
    int numRows = (int)Math.ceil(createdDevices.size() / (double)numCols);
    
    Point center = e.getPoint();
    Dimension deviceSize = new Dimension(maxWidth,maxHeight);
    // Moves the first cell back by half the grid's span so the grid is centred on the click. For
    // example, with 2 columns, 3 rows, 40x30 cells and a click at (100,100), topLeft is (80,70).
    Point topLeft = 
      new Point((int)(center.x - (numCols-1)*deviceSize.getWidth() / 2.0), 
                (int)(center.y - (numRows-1)*deviceSize.getHeight() / 2.0));
    
    int curCol = 1;
    int curRow = 1;
    Point currentPos = (Point)topLeft.clone();
    
    // Nodes are added and the selection is changed between beginUpdate and endUpdate.
    getPlanView().getModel().beginUpdate();
    
    int max = createdDevices.size();
    for(int i = 0; i < max; i++)
    {
      DrawableDevice device = (DrawableDevice)createdDevices.get(i);
      device.setProperty("Position",currentPos);
      getPlanView().getModel().addNode(device);
      
      // Fills the grid row by row. After the numCols-th device of a row, the position drops one
      // cell height and returns to topLeft.x.
      if(curCol == numCols)
      {
        currentPos.translate(0,(int)deviceSize.getHeight());
        currentPos.x = topLeft.x;
        curCol = 1;
        curRow++;
      }
      else
      {
        currentPos.translate((int)deviceSize.getWidth(),0);
        curCol++;
      }
    }
    
    getPlanView().setSelection(createdDevices);
    getPlanView().getModel().endUpdate();
    
    // Holding Shift keeps the tool active, so another click places another set with the same
    // counts.
    if(!e.isShiftDown())
      getPlanView().setCurrentTool(getPlanView().getDefaultTool());
    
  }
  
  
}
