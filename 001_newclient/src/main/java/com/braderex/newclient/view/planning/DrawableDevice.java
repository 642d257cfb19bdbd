/*
 * Draws a planned SAN device on a canvas: an icon centred on the device position, a name wrapped
 * into at most two lines beneath it, and, when ports are shown, a column of port boxes on each
 * side with a coloured bar at the left. setProperty intercepts the Label, Position, DeviceType and
 * IsPlannedDevice keys and recomputes the cached icon bounds, label boxes and icon set. Font
 * metrics are captured from the first Graphics passed to draw or getAllBounds(Graphics), and label
 * wrapping does nothing until then. layoutNubs assigns each port a nub index, with even indexes on
 * the left and odd ones on the right, and the drawing and hit-testing methods all read these
 * indexes and the cached rectangles.
 */
package com.braderex.newclient.view.planning;

import com.braderex.common.planning.DefaultPlanNode;
import com.braderex.common.planning.DefaultPlanObject;
import com.braderex.common.planning.DefaultPlanPort;
import com.braderex.common.planning.IPlanPort;
import com.braderex.common.sanutil.DeviceTypes;
import com.braderex.common.sanutil.FCGuid;
import com.braderex.common.sanutil.IPropertyCollection;
import com.braderex.common.sanutil.PortTypeNameUtil;
import com.braderex.newclient.common.IconManager;
import com.braderex.newclient.common.IconSet;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Icon;

public class DrawableDevice extends DefaultPlanNode
{
   /**
    * Picked by _setDeviceType from the device type and the planned flag; when null, draw fills
    * _bounds in blue instead of painting an icon, and _getRGB reports transparency.
    */
   private IconSet _iconSet;
   /**
    * Minus half the icon width and height, so the icon is centred on the position; it stays (0,0)
    * until an icon is found.
    */
   private Point _drawOffset = new Point();
   /**
    * Icon rectangle in canvas coordinates: _setDeviceType sets its size and _refreshDrawWidgets
    * moves it with the position.
    */
   private Rectangle _bounds = new Rectangle();
   /**
    * Given zero width while ports are hidden; contains, intersects and isContainedBy use that
    * width to ignore the bar.
    */
   private Rectangle _showPortsBar = new Rectangle();

   /**
    * A null line is neither drawn nor hit-tested; both lines are set only by _computeNameWrapping.
    */
   private String _labelLine1 = null;
   private String _labelLine2 = null;
   private Rectangle _labelBox1 = new Rectangle();
   private Rectangle _labelBox2 = new Rectangle();
   /**
    * Offsets from the position: x centres the text, y is the baseline distance below the device
    * centre.
    */
   private Point _labelOffset1 = new Point();
   private Point _labelOffset2 = new Point();
   private Font _font = null;
   /**
    * Null until a Graphics has been seen, and while it is null no label lines exist.
    */
   private FontMetrics _fontMetrics = null;
   /**
    * Static, so toggling it changes every device at once.
    */
   private static boolean _showPortTypeNubs = true;

   // how wide lines of text can be before the text is wrapped
   private static final int MAX_LABEL_WIDTH = 68;
   /**
    * Baselines of the two label lines, 15 pixels apart.
    */
   private static final int NAME_OFFSET_LINE_1 = 33;
   private static final int NAME_OFFSET_LINE_2 = 48;
   /**
    * The port-number box sits 12 pixels from the centre and the port-type box 32; rows are 46
    * pixels apart, starting 39 below the centre.
    */
   private static final int NUB_OFFSET1_X = 12;
   private static final int NUB_OFFSET2_X = 32;
   private static final int NUB_OFFSET_Y = 46;
   private static final int NUB_BASE_OFFSET_Y = 39;
   private static final int NUB_RADIUS = 10;
   private static final int SHOW_PORTS_BAR_WIDTH = 5;
   private static final int SHOW_PORTS_X_OFFSET = 2;
   /**
    * Below this zoom factor, text is skipped and only the shapes are drawn.
    */
   private static final double MIN_TEXT_SCALE = .15;

   public DrawableDevice(IPropertyCollection inProperties)
   {
      // Position is stored before the other properties because _setDeviceType needs a position to
      // size _bounds, and the property names may come in any order. A non-Point Position in the
      // collection is then ignored by setProperty, so (0,0) stays.
      if (inProperties != null)
      {
         Object position = inProperties.getPropertyValue("Position");

         if (position != null && position instanceof Point)
            setProperty("Position", (Point) position);
         else
            setProperty("Position", new Point(0, 0));

         for (Iterator iter = inProperties.getPropertyNames().iterator(); iter.hasNext();)
         {
            String key = (String) iter.next();
            Object value = inProperties.getPropertyValue(key);
            setProperty(key, value);
         }
      }
      else
      {
         setProperty("Position", new Point(0, 0));
      }

      String guid = (String) getProperty("GUID");
      // A device without a GUID gets a generated one with the "PLANNED" prefix.
      if (guid == null)
      {
         String nodeGuidStr = "PLANNED" + FCGuid.generateGUIDStr();
         setProperty("GUID", new FCGuid(nodeGuidStr).toString());
      }
   }

   public DrawableDevice()
   {
      this(null);
   }

   public void setProperty(String key, Object value)
   {
      // Also rejects a null key, since instanceof is false for null.
      if (!(key instanceof String))
         return;

      if ("Label".equals(key))
      {
         // Labels that are not Strings are dropped and not stored at all.
         if (value instanceof String)
         {
            super.setProperty(key, value);
            _setLabel((String) value);
         }
      }
      else if ("Position".equals(key))
      {
         if (value instanceof Point)
         {
            // The stored Point is a clone, so later changes to the caller's Point do not move the
            // device without a refresh.
            Point point = (Point) ((Point) value).clone();
            super.setProperty(key, point);
            _setPosition(point);
         }
      }
      else if ("DeviceType".equals(key))
      {
         if (value instanceof Integer)
         {
            super.setProperty(key, value);
            _setDeviceType(((Integer) value).intValue());
         }
         else if (value instanceof String)
         {
            // A string device type is converted and stored as an Integer, so _getDeviceType can
            // always cast it.
            int deviceTypeInt = DeviceTypes.getDeviceTypeFromIntString((String) value);
            super.setProperty(key, new Integer(deviceTypeInt));
            _setDeviceType(deviceTypeInt);
         }
      }
      else if ("IsPlannedDevice".equals(key))
      {
         if (value instanceof Boolean)
         {
            super.setProperty(key, value);
            // The icon set depends on the planned flag, so the current type is applied again to
            // pick the matching icons.
            _setDeviceType(_getDeviceType());
         }
      }
      else
      {
         super.setProperty(key, value);
      }
   }

   public static void toggleShowPortTypeNubs()
   {
      _showPortTypeNubs = !_showPortTypeNubs;
   }


   /**
    * Routes string values through setProperty, so a DeviceType given as text is converted.
    */
   public void setPropertyValue(String key, String value)
   {
      setProperty(key, (value));
   }

   public void setShowPorts(boolean inIsShowPorts)
   {
      super.setShowPorts(inIsShowPorts);
      // Re-runs layout so the nub indexes and the bar match the new show-ports state.
      layoutNubs();
   }

   public void translate(int x, int y)
   {
      Point position = getPosition();
      setPosition(position.x + x, position.y + y);
   }

   public String getLabel()
   {
      return (String) getProperty("Label");
   }

   public Rectangle getBounds()
   {
      // Returns a copy, so callers cannot change the cached rectangle.
      return (Rectangle) _bounds.clone();
   }

   /**
    * Union of the icon, the visible label boxes and, when ports are shown, the bar.
    */
   public Rectangle getAllBounds()
   {
      if(_bounds == null)return null;
      Rectangle myBounds = (Rectangle) _bounds.clone();

      if (isShowPorts() && _showPortsBar != null)
         myBounds.add(_showPortsBar);

      if (_labelLine1 != null && _labelBox1 != null)
         myBounds.add(_labelBox1);
      if (_labelLine2 != null && _labelBox2 != null)
         myBounds.add(_labelBox2);
      return myBounds;
   }
   
   /**
    * Captures the font first so the label boxes exist and are counted in the union.
    */
   public Rectangle getAllBounds(Graphics g)
   {
      if (_fontMetrics == null){
			_font = g.getFont();
			_fontMetrics = g.getFontMetrics(_font);
			_computeNameWrapping(MAX_LABEL_WIDTH);
      }
      return getAllBounds();
   }

   /**
    * Looks up the port by number and returns its outermost nub box; it falls back to the device
    * centre when ports are hidden or no port has that number.
    */
   public Point getPortPosition(int index)
   {
      if (isShowPorts())
      {
         for (Iterator iter = getPorts().iterator(); iter.hasNext();)
         {
            DefaultPlanPort port = (DefaultPlanPort) iter.next();
            if (getPortNumber(port) == index)
               return getNubPosition(port.getNubIndex());
         }
      }

      return getPosition();
   }

   /**
    * Connection lines attach to the outermost box: the type box when type nubs are shown,
    * otherwise the number box.
    */
   public Point getNubPosition(int nubIndex)
   {
      if (_shouldShowPortTypeNubs())
         return getNubPosition(nubIndex, 1);
      else
         return getNubPosition(nubIndex, 0);
   }

   /**
    * Bit 0 of nubIndex picks the side (0 left, 1 right) and the remaining bits pick the row.
    * Example: nubIndex 5, box 1 gives the right side, row 2, x = pos.x + 32 - 2 and y = pos.y + 39
    * + 92 - 1 = pos.y + 130.
    */
   public Point getNubPosition(int nubIndex, int inBoxNumber)
   {
      if (!isShowPorts())
      {
         return getPosition();
      }

      int rightOrLeft = nubIndex & 0x1;
      int verticalPos = nubIndex >> 1;

      int nubOffset = 0;
      if (inBoxNumber == 0)
         nubOffset = NUB_OFFSET1_X;
      else
         nubOffset = NUB_OFFSET2_X;

      Point position = getPosition();
      int x = position.x;
      if (rightOrLeft == 0)
      {
         x -= nubOffset;
      }
      else
      {
         x += nubOffset;
      }
      x -= SHOW_PORTS_X_OFFSET;

      int y = position.y + NUB_BASE_OFFSET_Y + verticalPos * NUB_OFFSET_Y - 1;
      return new Point(x, y);
   }

   /**
    * Paint order matters: label backgrounds, then port boxes and the bar, then the icon, and
    * finally the label text, so the text lies on top of everything.
    */
   public void draw(Graphics2D g, boolean isSelected, boolean isShowPorts)
   {
	  if (_fontMetrics == null)
      {
         _font = g.getFont();
         _fontMetrics = g.getFontMetrics(_font);
         _computeNameWrapping(MAX_LABEL_WIDTH);
      }
      // Uses the smaller axis scale, so a 0.1 zoom on either axis hides all text.
      double scale = Math.min(g.getTransform().getScaleX(),g.getTransform().getScaleY());
      boolean shouldDrawText = (scale>=MIN_TEXT_SCALE);
		
      Point position = getPosition();
      Color textColor = Color.black;
      Color backgroundColor = Color.white;
      if (isSelected)
      {
         textColor = Color.white;
         backgroundColor = new Color(0, 0, 153);
      }
      // Label boxes and text are pushed down by this height so they sit below the port column.
      int showPortsHeight = _getShowPortsHeight();

      _refreshDrawWidgets(position.x, position.y, showPortsHeight);

      // Draw the background of the label
      g.setPaint(backgroundColor);
      g.setStroke(new BasicStroke());

      if (_labelLine1 != null)
         g.fill(_labelBox1);
      if (_labelLine2 != null)
         g.fill(_labelBox2);

      // Draw the ShowPorts boxes as well as the bar for this device.
      if (isShowPorts())
      {
         for (Iterator iter = getPorts().iterator(); iter.hasNext();)
         {
            DefaultPlanPort port = (DefaultPlanPort) iter.next();

            Rectangle nubRectangle = _getNubRectangle(port, 0);

            // Draw the port numbers
            {
               // Shifts the text left by its length: 1 character gives 5, 2 give 9 and 3 or more
               // give 10, so "12" starts at x + 1.
               int xAdjustment = 5;
               String portLabel = getPortLabel(port);
               if (portLabel.length() > 1)
                  xAdjustment += 4;
               if (portLabel.length() > 2)
                  xAdjustment++;

               g.setPaint(Color.white);
               g.fill(nubRectangle);
               g.setPaint(Color.black);
               g.draw(nubRectangle);

               {
                  // Small downward triangle in the box's lower-right corner; this is the area
                  // getPortAt reacts to.
                  int[][] triangle = new int[2][3];
                  triangle[0][0] = nubRectangle.x + nubRectangle.width - 6;
                  triangle[1][0] = nubRectangle.y + nubRectangle.height - 5;
                  triangle[0][1] = triangle[0][0] + 5;
                  triangle[1][1] = triangle[1][0];
                  triangle[0][2] = (triangle[0][0] + triangle[0][1]) / 2;
                  triangle[1][2] = triangle[1][0] + 5;

                  g.fillPolygon(triangle[0], triangle[1], 3);
               }
               if (shouldDrawText)
               {
               Rectangle clipRect = (Rectangle) nubRectangle.clone();
               // Grown by one pixel so the clip keeps the box border while cutting off long
               // labels.
               clipRect.grow(1, 1);

		       Shape oldClip = g.getClip();
				g.setClip(clipRect);
				g.drawString(portLabel, nubRectangle.x + 10 - xAdjustment, nubRectangle.y + 10 + 5);
		       g.setClip(oldClip);
               }
            }// eo draw port numbers region
            // Draw the port types
            if (_shouldShowPortTypeNubs())
            {
               Rectangle nub2Rectangle = _getNubRectangle(port, 1);

               g.setPaint(Color.white);
               g.fill(nub2Rectangle);
               g.setPaint(Color.black);
               g.draw(nub2Rectangle);

               int type = port.getType();
               String portTypeString = "";
               portTypeString = PortTypeNameUtil.getSmallPortTypeNameString(type);

               // Only type names of one or two characters are drawn.
               if (portTypeString.length() == 1 && shouldDrawText)
                  g.drawString(portTypeString, nub2Rectangle.x + 10 - 4, nub2Rectangle.y + 10 + 5);
               else if (portTypeString.length() == 2 && shouldDrawText)
                  g.drawString(portTypeString, nub2Rectangle.x + 10 - 6, nub2Rectangle.y + 10 + 5);
            }
         }

         if (isSelected)
            g.setPaint(new Color(51, 51, 153, 255));
         else
            g.setPaint(new Color(153, 153, 255, 255));

         g.fill(_showPortsBar);
      }

      Icon icon = null;
      if (isSelected)
      {
         if (_iconSet != null)
            icon = _iconSet.getSelectedIcon();
      }
      else
      {
         if (_iconSet != null)
            icon = _iconSet.getIcon();
      }
      // When no icon is available, _bounds is filled instead; it keeps the size of the last icon
      // found, or zero size if none was.
      if (icon != null)
         icon.paintIcon(null, g, position.x + _drawOffset.x, position.y + _drawOffset.y);
      else
      {
         g.setPaint(Color.blue);
         g.fill(_bounds);
         g.setPaint(Color.black);
      }

      g.setPaint(textColor);
      // The y offset includes showPortsHeight, matching where _refreshDrawWidgets placed the label
      // boxes.
      if (_labelLine1 != null && shouldDrawText)
         g.drawString(_labelLine1, position.x + _labelOffset1.x, position.y + _labelOffset1.y + showPortsHeight);
      if (_labelLine2 != null && shouldDrawText)
         g.drawString(_labelLine2, position.x + _labelOffset2.x, position.y + _labelOffset2.y + showPortsHeight);
      g.setPaint(Color.black);
   }

/* Checks whether the icon pixel under the given point is fully transparent,
 * so that transparent parts of the image inside _bounds can be ignored. */
   public boolean isTransparent(Point inP, boolean isSelected)
   {
      if ( !_bounds.contains(inP) )
         return false;

      int rgba = _getRGB(inP, isSelected);
      // The top byte is alpha; _getRGB returns 0 when there is no icon or the point is off the
      // image, so those cases count as transparent.
      int transparentBit = (rgba >> 24) & 0xff;

      return (0 == transparentBit);
   }

   /**
    * Renders the chosen icon into a fresh ARGB image on every call and reads the pixel at the
    * point's offset from the icon's top-left corner.
    */
   private int _getRGB(Point inP, boolean isSelected)
   {
      Icon icon = null;
      if (_iconSet == null)
         return 0;
      if ( isSelected )
      {
         icon = _iconSet.getSelectedIcon();
      }
      else
      {
         icon = _iconSet.getIcon();
      }

      if (icon == null)
      {
         return 0; //canonical transparency
      }

      int height = icon.getIconHeight();
      int width = icon.getIconWidth();
      //draw the icon to a buffered image
      BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      icon.paintIcon(null, bImage.getGraphics(), 0, 0);
      //get the buffered image's offset for drawing it
      Point p = new Point(getPosition());
      p.translate(_drawOffset.x, _drawOffset.y);
      //get the coordinates of the point in the image
      int x = inP.x - p.x;
      int y = inP.y - p.y;
      // Check to see if the point really should be inside the picked image.
      // If it should be, then it still might not be inside, because some tricky
      // device icons have interior transparent areas (such as a "P" icon).
      if (x >= 0 && x <= width - 1 && y >= 0 && y <= height - 1)
      {
         return bImage.getRGB(x, y);
      }
      return 0; //we are outside the image's bounds, so we are transparent
   }

   /**
    * True if the point hits any visible part: the icon, a label box, or the bar while ports are
    * shown.
    */
   public boolean contains(Point p)
   {
      return (
         _bounds.contains(p) ||
         (_labelLine1 != null && _labelBox1.contains(p)) ||
         (_labelLine2 != null && _labelBox2.contains(p)) ||
         (_showPortsBar.width > 0 && _showPortsBar.contains(p)));
   }

   public boolean intersects(Rectangle r)
   {
      return (
         _bounds.intersects(r) ||
         (_labelLine1 != null && _labelBox1.intersects(r)) ||
         (_labelLine2 != null && _labelBox2.intersects(r)) ||
         (_showPortsBar.width > 0 && _showPortsBar.intersects(r)));
   }

   /**
    * True if any single visible part lies wholly inside r; the parts do not all need to be inside.
    */
   public boolean isContainedBy(Rectangle r)
   {
      return (
         r.contains(_bounds) ||
         (_labelLine1 != null && r.contains(_labelBox1)) ||
         (_labelLine2 != null && r.contains(_labelBox2)) ||
         (_showPortsBar.width > 0 && r.contains(_showPortsBar)));
   }

   /**
    * Only the icon bounds grow by the margin; a negative margin shrinks them.
    */
   public boolean contains(Point p, int inMargin)
   {
      Rectangle r = new Rectangle(_bounds);
      r.grow(inMargin, inMargin);
      return r.contains(p);
   }


   /**
    * Only number boxes are tested. For a 20x21 box, the point must lie within 8 pixels of both the
    * right and the bottom edge.
    */
   public IPlanPort getPortAt(Point p)
   {
      if (!isShowPorts())
         return null;

      for (Iterator iter = getPorts().iterator(); iter.hasNext();)
      {
         DefaultPlanPort port = (DefaultPlanPort) iter.next();

         Rectangle portRectangle = _getNubRectangle(port, 0);

         if (portRectangle.contains(p))
         {
            // only the lower right corner of the nub (the arrow) picks the port
            int distFromRightSide = (portRectangle.x + portRectangle.width) - p.x;
            int distFromBottom = (portRectangle.y + portRectangle.height) - p.y;
            if (distFromRightSide < 8 && distFromBottom < 8)
               return port;
         }
      }


      return null;
   }

   /**
    * Each port must have a peer port whose node is a DrawableDevice, or the cast fails. Peers with
    * a smaller x go on the left side and equal x goes on the right.
    */
   public void layoutNubs()
   {
      if (!isShowPorts())
      {
         _showPortsBar.setBounds(-NUB_RADIUS, -NUB_RADIUS, 0, 0);
         return;
      }

      Point position = getPosition();
      ArrayList leftList = new ArrayList();
      ArrayList rightList = new ArrayList();
      for (Iterator iter = getPorts().iterator(); iter.hasNext();)
      {
         DefaultPlanPort port = (DefaultPlanPort) iter.next();
         DrawableDevice otherDevice = (DrawableDevice) port.getOtherPort().getNode();
         if (otherDevice.getPosition().x < position.x)
            leftList.add(port);
         else
            rightList.add(port);
      }

     /*
         Action pick : once per left-line y position, find the unused port
         with the largest slope, where the rise is calculated from (nubPosition y pos - otherPort y pos)
      */
      int sizeL = leftList.size();
      int nubNumber = 0;
      // Greedy pass: for each left row from the top, the remaining port whose peer nub is highest
      // relative to this row, by _calculateSlope, takes the row, which keeps connecting lines from
      // crossing. Left rows get indexes 0, 2, 4 and so on.
      for (int i = 0; i < sizeL; i++)
      {
         Point nubPosition = getNubPosition(nubNumber);
         int largest = 0;
         float largestSlope = -1.0E9f;
         for (int j = 0; j < leftList.size(); j++)
         {
            DefaultPlanPort port = (DefaultPlanPort) leftList.get(j);
            DefaultPlanPort otherPort = (DefaultPlanPort) port.getOtherPort();
            DrawableDevice otherNode = (DrawableDevice) otherPort.getNode();
            // Uses the peer's current nub index, which may change when that device is laid out in
            // turn.
            Point otherNubPosition = otherNode.getNubPosition(otherPort.getNubIndex());
            float thisSlope = _calculateSlope( nubPosition, otherNubPosition);
            if (thisSlope > largestSlope)
            {
               largest = j;
               largestSlope = thisSlope;
            }
         }
         // Removing the chosen port gives each port exactly one row.
         DefaultPlanPort nextPort = (DefaultPlanPort) leftList.remove(largest);
         nextPort.setNubIndex(nubNumber);
         nubNumber += 2;
      }

      int sizeR = rightList.size();
      // Right-side rows get the odd indexes 1, 3, 5 and so on, using the same greedy pick.
      nubNumber = 1;
      for (int i = 0; i < sizeR; i++)
      {
         Point nubPosition = getNubPosition(nubNumber);
         int largest = 0;
         float largestSlope = -1.0E9f;
         for (int j = 0; j < rightList.size(); j++)
         {
            DefaultPlanPort port = (DefaultPlanPort) rightList.get(j);
            DefaultPlanPort otherPort = (DefaultPlanPort) port.getOtherPort();
            DrawableDevice otherNode = (DrawableDevice) otherPort.getNode();
            Point otherNubPosition = otherNode.getNubPosition(otherPort.getNubIndex());
            float thisSlope = _calculateSlope( nubPosition, otherNubPosition);
            if (thisSlope > largestSlope)
            {
               largest = j;
               largestSlope = thisSlope;
            }
         }
         DefaultPlanPort nextPort = (DefaultPlanPort) rightList.remove(largest);
         nextPort.setNubIndex(nubNumber);
         nubNumber += 2;
      }

      // The bar spans the port column plus 12 pixels and starts 4 pixels left of the centre.
      int barHeight = _getShowPortsHeight() + 12;
      _showPortsBar.setBounds(
         position.x - SHOW_PORTS_X_OFFSET - SHOW_PORTS_X_OFFSET,
         position.y,
         SHOW_PORTS_BAR_WIDTH,
         barHeight);
   }

   public Object clone()
   {
      // Copies the mutable geometry so moving the clone leaves the original untouched; the icon
      // set and font are shared.
      DrawableDevice newDevice = (DrawableDevice) super.clone();
      newDevice._drawOffset = (Point) _drawOffset.clone();
      newDevice._bounds = (Rectangle) _bounds.clone();
      newDevice._showPortsBar = (Rectangle) _showPortsBar.clone();
      newDevice._labelBox1 = (Rectangle) _labelBox1.clone();
      newDevice._labelBox2 = (Rectangle) _labelBox2.clone();
      newDevice._labelOffset1 = (Point) _labelOffset1.clone();
      newDevice._labelOffset2 = (Point) _labelOffset2.clone();
      return newDevice;
   }

   private String getPortLabel(IPlanPort port)
   {
      // Falls back to the port number when the port has no label.
      String label = port.getLabel();
      if (label == null)
         label = String.valueOf(port.getNumber());
      return label;
   }

   private Rectangle _getNubRectangle(IPlanPort inPort, int inBoxNumber)
   {
      // A 20x21 box whose top-left corner is 10 pixels left of and above the nub point.
      Point nubPosition = getNubPosition(inPort.getNubIndex(), inBoxNumber);
      return new Rectangle(
         nubPosition.x - NUB_RADIUS, nubPosition.y - NUB_RADIUS, 2 * NUB_RADIUS, 2 * NUB_RADIUS + 1);
   }

   private void _setPosition(Point inPoint)
   {
      _setPosition(inPoint.x, inPoint.y);
   }

   private void _setPosition(int x, int y)
   {
      // Moves the cached rectangles only; their sizes are not recomputed.
      _refreshDrawWidgets(x, y, _getShowPortsHeight());
   }

   private void _setDeviceType(int inDeviceType)
   {
      // Bounds are recomputed only when both the icon set and its icon exist; otherwise the
      // previous bounds stay. Example: a 32x32 icon gives an offset of (-16,-16).
      _iconSet = IconManager.getIconSet(inDeviceType, isPlannedDevice());

      Point position = getPosition();
      if (_iconSet != null && position != null)
      {
         Icon icon = _iconSet.getIcon();
         if (icon != null)
         {
            // Compute the offset for the bounds of the icon so that the position is at its center.
            _drawOffset.setLocation(-(icon.getIconWidth() / 2), -(icon.getIconHeight() / 2));
            _bounds.setBounds(position.x + _drawOffset.x, position.y + _drawOffset.y, icon.getIconWidth(), icon.getIconHeight());
         }
      }
   }

   private int _getDeviceType()
   {
      Integer dt = (Integer) getProperty("DeviceType");
      if (dt != null)
         return dt.intValue();
      // Falls back to a fixed type code when no DeviceType is stored.
      return 2925;
   }

   private void _setLabel(String inLabel)
   {
      // Does nothing before metrics exist; draw then wraps the stored Label once the font is
      // known.
      _computeNameWrapping(MAX_LABEL_WIDTH, inLabel);
   }

   private void _refreshDrawWidgets(int x, int y, int inShowPortsHeight)
   {
      // Each label box is placed at its offset, raised by its own height so its bottom sits about
      // 4 pixels below the baseline, and lowered by the port column. Example: offset y 33, height
      // 15, no ports gives a top of y + 22.
      if (_bounds != null)
         _bounds.setLocation(x + _drawOffset.x, y + _drawOffset.y);

      // Set the string position offsets and bounding box positions.
      if (_labelLine1 != null)
      {
         _labelBox1.setLocation(x, y);
         _labelBox1.translate(_labelOffset1.x - 2, _labelOffset1.y - _labelBox1.height + inShowPortsHeight + 4);
      }
      if (_labelLine2 != null)
      {
         _labelBox2.setLocation(x, y);
         _labelBox2.translate(_labelOffset2.x - 2, _labelOffset2.y - _labelBox2.height + inShowPortsHeight + 4);
      }
      _showPortsBar.setLocation(x - SHOW_PORTS_X_OFFSET - SHOW_PORTS_X_OFFSET, y);
   }

   private boolean _shouldShowPortTypeNubs()
   {
      return _showPortTypeNubs;
   }

   private float _calculateSlope( Point p1, Point p2)
   {
      // Positive when p2 lies above p1, since y grows downward; an x difference of zero gives
      // ±1e7, so a peer directly above always wins.
      float xDiff = (float) Math.abs(p2.x-p1.x);
      float yDiff= p1.y - p2.y;
      if( xDiff == 0 ){
         if( p1.y > p2.y ){
            return 10000000.0f;
         }else{
            return -10000000.0f;
         }
      }

      return yDiff/xDiff;
   }

   private int _getShowPortsHeight()
   {
      if (!isShowPorts())
         return 0;

      // Lowest row among the ports. Example: a highest nub index of 5 gives row 2, so the height
      // is 49 + 92 + 2 = 143.
      int maxPortRow = 0;
      for (Iterator iter = getPorts().iterator(); iter.hasNext();)
      {
         DefaultPlanPort port = (DefaultPlanPort) iter.next();

         int nubIndex = port.getNubIndex();
         nubIndex >>= 1;
         maxPortRow = Math.max(maxPortRow, nubIndex);
      }

      // height reaches down to the bottom of the lowest row of nubs
      return (NUB_BASE_OFFSET_Y + NUB_RADIUS) + maxPortRow * NUB_OFFSET_Y + SHOW_PORTS_X_OFFSET;
   }

   private void _computeNameWrapping(int inMaxLineWidth)
   {
      _computeNameWrapping(inMaxLineWidth, getLabel());
   }

   private void _computeNameWrapping(int inMaxLineWidth, String inLabel)
   {
      if (_fontMetrics == null)
         return;

      // Lines are cleared first, so a null label leaves no lines at all.
      _labelLine1 = null;
      _labelLine2 = null;

      FontMetrics fm = _fontMetrics;
      Point position = getPosition();
      String name = inLabel;
      if (name == null)
         return;
      int stringHeight = fm.getHeight();

      int stringWidth = fm.stringWidth(name);
      // Text up to 68 pixels wide fits on one line. Otherwise the first line is cut by
      // _shaveString, the trimmed rest goes to a second cut line, and any text beyond that is
      // dropped.
      if (stringWidth > inMaxLineWidth)
      {
         _labelLine1 = _shaveString(fm, name, inMaxLineWidth);

         if (_labelLine1 == null)
            return;

         _labelLine1 = _labelLine1.trim();

         int width = fm.stringWidth(_labelLine1);

         _labelOffset1.setLocation(-(width / 2 + 2), NAME_OFFSET_LINE_1);

         _labelBox1.setBounds(0, 0, width + 4, fm.getHeight());
         // Boxes are first placed relative to the current position without the port column;
         // _refreshDrawWidgets moves them before drawing.
         _labelBox1.setLocation(position);

         _labelBox1.translate(_labelOffset1.x - 2, _labelOffset1.y);

         int length = _labelLine1.length();
         // The cut line covered the whole name, so no second line is needed.
         if (length == name.length())
            return;

         name = name.substring(length).trim();
         if (name.length() > 0)
         {
            _labelLine2 = _shaveString(fm, name, inMaxLineWidth);

            if (_labelLine2 == null)
               return;

            _labelLine2 = _labelLine2.trim();

            int widthTwo = fm.stringWidth(_labelLine2);

            _labelOffset2.setLocation(-(widthTwo / 2 + 2), NAME_OFFSET_LINE_2);

            _labelBox2.setBounds(0, 0, widthTwo + 4, stringHeight);
            _labelBox2.setLocation(position);

            _labelBox2.translate(_labelOffset2.x - 2, _labelOffset2.y);
         }
      }
      else
      {
         _labelLine1 = name.trim();

         int width = fm.stringWidth(_labelLine1);

         _labelOffset1.setLocation(-(width / 2 + 2), NAME_OFFSET_LINE_1);

         _labelBox1.setBounds(0, 0, width + 4, fm.getHeight());
         _labelBox1.setLocation(position);

         _labelBox1.translate(_labelOffset1.x - 2, _labelOffset1.y);
      }
   }

   /**
    * Finds the longest prefix, at most one character short of the whole string, that fits
    * max_width; on overflow it breaks at the last space at or before that index and returns
    * through that index inclusive. Example: "Core Switch A" where "Core Swi" fits: the index is 8,
    * the space at 4 is chosen, "Core " is returned and the caller trims it.
    */
   private String _shaveString(FontMetrics fm, String string, int max_width)
   {
      if (string == null || string.length() == 0)
         return null;

      // A single character is returned without measuring.
      if (string.length() < 2)
         return string;

      int length = string.length();

      int chosenIndex = 1;
      boolean maxedOut = false;
      for (int searchIndex = 1; searchIndex < length; searchIndex++)
      {
         String subStr = string.substring(0, searchIndex);
         int width = fm.stringWidth(subStr);
         if (width <= max_width)
            chosenIndex = searchIndex;
         else
         {
            maxedOut = true;
            break;
         }
      }

      if (maxedOut)
      {
         int spaceIndex = string.lastIndexOf(" ", chosenIndex);
         if (spaceIndex != -1 && spaceIndex < chosenIndex)
            chosenIndex = spaceIndex;
      }
      // When every prefix fits, chosenIndex is length - 1, so the whole string is returned.
      return string.substring(0, chosenIndex + 1);
   }
}
