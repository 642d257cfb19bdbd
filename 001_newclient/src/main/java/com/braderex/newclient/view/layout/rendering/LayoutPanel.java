package com.braderex.newclient.view.layout.rendering;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.ILayoutEngineFactory;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.Port;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The background of the layout
 * Represents the layout for controllin sizes of scroll panes
 * 
 *
 */
public class LayoutPanel extends ThreeDPanel {
    
    /**
     * Scroll bars move 40 pixels per unit step (arrow click or mouse wheel notch), on both axes.
     */
    private final int _UNIT_INCREMENT = 40;
    
    private LayoutMap _layoutMap;
    private ILayoutEngineFactory _factory;
    private EventListenerList _miniMappableListenerList = new EventListenerList();
    private boolean _shouldMiniMapRefresh = true;
    private boolean _forceWatermarkToBePainted;
    private String _watermarkString;
    private Color _watermarkColor;
    private int _watermarkFontSize;
    private Dimension _mapDimension;
    /**
     * Synchronized list: doPaint must hold its lock while iterating, and add or remove from other
     * threads wait until every listener has returned.
     */
    private Collection _paintingCompleteListeners;
    
    /**
     * Create a new LayoutPanel
     * @param inLayoutMap 
     * @param inFactory
     */
    public LayoutPanel(LayoutMap inLayoutMap, ILayoutEngineFactory inFactory) {
        _layoutMap = inLayoutMap;
        _factory = inFactory;
        // The layout map's scroll pane must already exist when the panel is built.
        _layoutMap.getScrollPane().getHorizontalScrollBar().setUnitIncrement(_UNIT_INCREMENT);
        _layoutMap.getScrollPane().getVerticalScrollBar().setUnitIncrement(_UNIT_INCREMENT);
        _paintingCompleteListeners = Collections.synchronizedList(new ArrayList());
    }
    
    /**
     * @return true
     */
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Add a listener that is to be notified when the painting operation
     * completes. 
     * @param inListener ActionListener
     */
    public void addPaintingCompleteListener(ActionListener inListener) {
        _paintingCompleteListeners.add(inListener);
    }

    /**
     * Remove the listener from listener list
     * @param inListener Action
     */
    public void removePaintingCompleteListener(ActionListener inListener) {
        _paintingCompleteListeners.remove(inListener);
    }

    /**
     * Set the KeyAdapter for this component
     * @param inLayoutKeyListener
     */
    public void setLayoutKeyListener(AbstractLayoutKeyListener inLayoutKeyListener) {
        addKeyListener(inLayoutKeyListener);
    }

    /**
     * Set the MouseAdapter for this component.
     * @param inLayoutMouseListener
     */
    public void setLayoutMouseListener(AbstractLayoutMouseListener inLayoutMouseListener) {
        addMouseListener(inLayoutMouseListener);
        addMouseMotionListener(inLayoutMouseListener);
    }

    /**
     * Set the tool tip text for the LayoutPanel.
     * @param text
     */
    public void setToolTipText(String text) {
        // Stores the text directly under the client property that getToolTipText reads, without
        // going through JComponent's own setter.
        putClientProperty("ToolTipText", text);
    }

    /**
     * Moves the tool tip off screen when there is no tool tip text.
     * @see javax.swing.JComponent#getToolTipText(MouseEvent)
     * @param event 
     */
    public Point getToolTipLocation(MouseEvent event) {
        // With no text, the returned point cancels the panel's screen offset. At screen (300, 200)
        // it returns (-300, -200), which puts the tip at the screen origin. Null leaves placement
        // to Swing.
        if (getToolTipText().length() == 0) {
            Point p = getLocationOnScreen();
            return new Point(-p.x, -p.y);
        }
        return null;
    }

    /**
     * The tool tip methods were added to cancel the tool tip.
     * @see #getToolTipLocation(MouseEvent)
     * @see javax.swing.JComponent#getToolTipLocation(MouseEvent)
     * @see javax.swing.JComponent#getToolTipText(MouseEvent)
     */
    public String getToolTipText() {
        String text =
            (String) getClientProperty("ToolTipText");
        // Null becomes empty, so getToolTipLocation can call length() safely.
        if (text == null) {
            text = "";
        }
        return text;
    }

    /**
     * Center the node as Icon 
     */
    public void centerNodeAsIcon(Object inKey) {
        Node nodeToCenter = _factory.getLayoutEngine().getNodePool().getNode(inKey);
        // An unknown key is logged and nothing scrolls.
        if (nodeToCenter == null) {
            Debug.println(Debug.CRITICAL, "Could not find the node to center");
            return;
        }
        if (nodeToCenter.isHidden()) {
            // Expand the parent node so this node becomes visible
            boolean expand = true;
            // A hidden node must have a parent node, or this throws.
            _layoutMap.expandNode(nodeToCenter.getParentNode().getKey(), expand);
        } else if (nodeToCenter.isExpanded()) {
            // We don't want this node to be expanded
            boolean expand = false;
            // An expanded node is collapsed first, so it is centred as an icon.
            _layoutMap.expandNode(nodeToCenter.getKey(), expand);
        }
        centerNode(inKey);
    }    

    /**
     * Center the node in the center of the LayoutPanel
     * @param inKey
     */
    public void centerNode(Object inKey) {
        Node nodeToCenter = _factory.getLayoutEngine().getNodePool().getNode(inKey);
        if (nodeToCenter == null) {
            // Unlike centerNodeAsIcon, an unknown key returns silently.
            return;
        }        
        // Node positions are virtual, so the viewport size is converted to virtual units before
        // halving.
        Dimension viewportDimension = toVirtual(_layoutMap.getScrollPane().getViewport().getExtentSize());
        Dimension nodeDimension = nodeToCenter.getDimension();
        
        // Center can be caught by the scroll bars. 
        // If that was the case, will you get what you want?
        Point newPosition = new Point(viewportDimension.width/2,
                viewportDimension.height/2 - (int) nodeDimension.getHeight());
        // Example: a virtual viewport of 800x600 and a node 50 high puts the node's position at
        // (400, 250).
        _setNodePosition(inKey, newPosition);
    }
    
    /**
     * Center the port in the center of the LayoutPanel
     * @param inKey
     */
    public void centerPort(Object inKey) {
        Port portToCenter = _factory.getLayoutEngine().getNodePool().getPort(inKey);
        if (portToCenter == null) {
            Debug.println(Debug.CRITICAL, "Could not find the port to center");
            return;
        }        
        
        Node nodeToCenter = portToCenter.getNode();
        // A port on a hidden node is revealed by expanding that node's parent, which must exist.
        if (nodeToCenter.isHidden()) {
            // Expand the parent node so this node becomes visible
            boolean expand = true;
            _layoutMap.expandNode(nodeToCenter.getParentNode().getKey(), expand);
        }
        
        if (!nodeToCenter.isShowPorts()) {
            _factory.getLayoutEngine().getSequencer().showPorts(nodeToCenter);
        }
        
        Dimension viewportDimension = toVirtual(_layoutMap.getScrollPane().getViewport().getExtentSize());
        Point newPosition = new Point(viewportDimension.width / 2,
                viewportDimension.height / 2 - portToCenter.getYCoordinate() + nodeToCenter.getPosition().y);
        _setNodePosition(nodeToCenter.getKey(), newPosition);
    }
    
    /**
     * Moves the node with the specified inKey
     * to the given inPosition in the viewport panel.
     * @param inKey
     * @param inPosition is where the node should be in the viewport panel
     */
    private void _setNodePosition(Object inKey, Point inPosition) {
        // Where it is in the layout
        Node nodeToPosition = _factory.getLayoutEngine().getNodePool().getNode(inKey);
        // The node must exist. Callers look it up and return before calling here if it is missing.
        Point positionInLayout = nodeToPosition.getPosition();
        // The horizontal scroll bar has a value which indicates
        // the first visible x coordinate
        int xScrollAmount = _layoutMap.getScrollPane().getHorizontalScrollBar().getValue();
        int yScrollAmount = _layoutMap.getScrollPane().getVerticalScrollBar().getValue();
        
        // Where it is in the layout panel
        Point positionInPanel = new Point(positionInLayout.x - toVirtual(xScrollAmount),
                positionInLayout.y - toVirtual(yScrollAmount));
        // Where the layout panel should be scrolled
        Point scrollTo  = new Point(toVirtual(xScrollAmount) + positionInPanel.x - inPosition.x,
                toVirtual(yScrollAmount) + positionInPanel.y - inPosition.y);
        
        if (scrollTo.x < 0) {
            scrollTo.x = 0;
        }
        if (scrollTo.y < 0) {
            scrollTo.y = 0;
        }
        // Get the visible diminension
        Dimension viewableDim = toVirtual(_layoutMap.getScrollPane().getViewport().getExtentSize());
        // The scroll limit is panel size minus viewport size, floored at 0 when the viewport is
        // larger. With a panel 1200 wide and a viewport 800 wide, x is capped at 400, so the node
        // cannot always reach the target.
        int max_x = toVirtual(getWidth()) - viewableDim.width;
        max_x = Math.max(0, max_x);
        int max_y = toVirtual(getHeight()) - viewableDim.height;
        max_y = Math.max(0, max_y);
        // Horizontal max range 
        if (scrollTo.x > max_x) {
            scrollTo.x = max_x;
        }
        // Vertical max range
        if (scrollTo.y > max_y) {
            scrollTo.y = max_y;
        }
        // The clamped virtual offset is converted back to pixels for the viewport.
        _layoutMap.getScrollPane().getViewport().setViewPosition(toPhysical(scrollTo));
    }    
    
    public void doDrawMiniMap(Graphics2D inGraphics2D) {
        _factory.configureLayoutEngineForMiniMapDrawing();
        try {
            IRendererDirector rendererDirector = _factory.getLayoutEngine().getRendererDirector();
            rendererDirector.draw(inGraphics2D);
        } catch (Exception ex) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "@@@ PAINTING THE MINI MAP FAILED @@@");
            ex.printStackTrace();
        }
        // Outside the try, so the engine is reset even when drawing throws an Exception.
        _factory.resetLayoutEngineAfterMiniMapDrawing();
    }
    
    public void doPaint(Graphics2D inGraphics2D) {
        try {
            Dimension panelDimension = _layoutMap.getScrollPane().getViewport().getExtentSize();
            // Stretch the painted background to at least the map dimension
            Dimension stretchedSize = new Dimension(panelDimension);
            // The background covers the larger of viewport and map, so the whole scrollable area
            // is white.
            if (_mapDimension != null) {
                stretchedSize.width = Math.max(panelDimension.width, _mapDimension.width);
                stretchedSize.height = Math.max(panelDimension.height, _mapDimension.height);
            }
            inGraphics2D.setPaint(Color.white);
            inGraphics2D.fillRect(0, 0, stretchedSize.width, stretchedSize.height);
            
            // The watermark is drawn before the map so the map covers it. A null watermark string
            // makes this throw, and the catch then skips the map.
            if (_forceWatermarkToBePainted) {
                _fillWithRotatedString(_watermarkString, _watermarkColor, inGraphics2D, _watermarkFontSize);
            }
            
            // Without a map dimension only background and watermark are painted: no listeners, no
            // mini map event, and the refresh flag is left as it is.
            if (_mapDimension == null) {
                return;
            }
            IRendererDirector rendererDirector = _factory.getLayoutEngine().getRendererDirector();
            rendererDirector.draw(inGraphics2D);
            
            ActionEvent actionEvent = new ActionEvent(this, 0, "");
            synchronized (_paintingCompleteListeners) {
                Iterator listenerIterator = _paintingCompleteListeners.iterator();
                while (listenerIterator.hasNext()) {
					ActionListener listener = (ActionListener) listenerIterator.next();
					listener.actionPerformed(actionEvent);
				}
            }
            // forceMiniMapToRefresh(false) suppresses exactly one mini map notification. The flag
            // is set back to true after each complete paint.
            if (_shouldMiniMapRefresh) {
                fireStateChanged(this);
            }
            _shouldMiniMapRefresh = true;
        } catch (Exception ex) {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "@@@ PAINTING THE MAIN MAP FAILED @@@");
            ex.printStackTrace();
        }
    }
    
    /**
     * Draw the whole topology in a JPEG image.
     * @param inSelectedFile
     * @param inTopologyDimension
     * @param inZoomFactor
     * @param inGrayJPEG
     * @throws IOException
     */
    public void encodeJPEGImage(File inSelectedFile, Dimension inTopologyDimension,
            double inZoomFactor, boolean inGrayJPEG) throws IOException {
        // Pixel size is the topology size times zoom, truncated. 1000x800 at 0.5 gives 500x400. A
        // zero result makes BufferedImage throw IllegalArgumentException.
        int width = (int) (inTopologyDimension.width * inZoomFactor);        
        int height = (int) (inTopologyDimension.height * inZoomFactor);        
        BufferedImage offscreenImage = null;
        if (inGrayJPEG) {
            offscreenImage = new BufferedImage(width, height,
                    BufferedImage.TYPE_BYTE_GRAY);
        } else {
            offscreenImage = new BufferedImage(width, height,
                    BufferedImage.TYPE_BYTE_INDEXED);
        }
        Graphics2D graphics2D = (Graphics2D) offscreenImage.getGraphics();
        AffineTransform transform = AffineTransform.getScaleInstance(
                inZoomFactor, inZoomFactor);
        graphics2D.setTransform(transform);
        // We want the background to be white
        graphics2D.setColor(Color.white);
        // The scale transform is already set, so filling the unscaled topology size covers the
        // whole image.
        graphics2D.fillRect(0, 0, inTopologyDimension.width, inTopologyDimension.height);
        graphics2D.setColor(Color.black);
        IRendererDirector rendererDirector = _factory.getLayoutEngine().getRendererDirector();
        rendererDirector.draw(graphics2D);
        
        String path = inSelectedFile.getPath();
        FileOutputStream fileStream = null;
        // The check is case-sensitive, so "map.JPG" is written as "map.JPG.jpg".
        if (!path.endsWith(new String(".jpg"))) {
            String adjustedPath = new StringBuffer().append(path).append(".jpg").toString();
            File adjustedFile = new File(adjustedPath);
            fileStream = new FileOutputStream(adjustedFile);
        } else {
            fileStream = new FileOutputStream(inSelectedFile);
        }
        try {
            JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(fileStream);
            JPEGEncodeParam encodeParam = encoder.getDefaultJPEGEncodeParam(offscreenImage);
            encoder.encode(offscreenImage, encodeParam);
        } finally {
            if (fileStream != null) {
                fileStream.close();
            }
        }
    }
    
    public final void setForceWatermarkToBePainted(boolean inForceWatermarkToBePainted) {
        _forceWatermarkToBePainted = inForceWatermarkToBePainted;
        // Repaints so the change shows at once.
        repaint();
    }
    
    /**
     * Set the watermark to be painted. 
     * @param inWatermarkSring
     * @param inWatermarkColor
     * @param inWatermarkFontSize
     */
    public void setWatermarkToBePainted(
            String inWatermarkSring,
            Color inWatermarkColor,
            int inWatermarkFontSize) {        
        // Only stores the values. Nothing is painted until setForceWatermarkToBePainted(true).
        _watermarkString = inWatermarkSring;
        _watermarkColor = inWatermarkColor;
        _watermarkFontSize = inWatermarkFontSize;
        repaint();
    }
    
    /**
     * Fill the panel with a rotated text
     * @param inString The string to be used for painting
     * @param inColor The color of the text material
     * @param inGraphics
     * @param inFontSize
     */
    private void _fillWithRotatedString(String inString, Color inColor, Graphics2D inGraphics, int inFontSize) {
        int xPosition = toVirtual(20.0);
        inGraphics.setColor(inColor);
        Font oldFont = inGraphics.getFont();
        Font font = new Font("SansSerif", Font.PLAIN, inFontSize);
        inGraphics.setFont(font);
        FontMetrics fm = inGraphics.getFontMetrics();
        // Text is measured at the unzoomed size and the result converted to virtual units for the
        // tiling steps.
        int xOffset = toVirtual(fm.stringWidth(inString));
        int yOffset = toVirtual(fm.getStringBounds(inString, inGraphics).getHeight());
        /* now do the zoom */
        font = font.deriveFont((float) (inFontSize / getZoomFactor()));
        inGraphics.setFont(font);
        // Let's put some space between the Strings
        final int X_GAP = toVirtual(20.0);
        final int Y_GAP = toVirtual(100.0);
        Dimension d = toVirtual(getSize());
        AffineTransform oldTransform = inGraphics.getTransform();
        // The 45 degree rotation pushes the diagonal outside the original rectangle. The loops
        // therefore run to width + height, and y starts at -height, so the visible area stays
        // covered.
        inGraphics.transform(AffineTransform.getRotateInstance(Math.PI / 4));
        inGraphics.transform(AffineTransform.getTranslateInstance(0, -d.height / 4));
        while (xPosition < d.width + d.height) {
            int yPosition = -d.height;
            while (yPosition < d.height + d.width) {
                inGraphics.drawString(inString, xPosition, yPosition);
                yPosition = yPosition + yOffset + Y_GAP;
            }
            xPosition = xPosition + xOffset + X_GAP;
        }
        // Font and transform are restored so the map drawn afterwards is unaffected.
        inGraphics.setFont(oldFont);
        inGraphics.setTransform(oldTransform);
    }
    
    /**
     * Get the dimension which is sufficient to contain all of the current 
     * topology. It is in virtual level.
     * @return the dimension of the canvas in logical level
     */
    public final Dimension getMapDimension() {
        return _mapDimension;
    }

    /**
     * Set the dimension to be used.
     * @param inMapDimension
     */
    public final void setMapDimension(Dimension inMapDimension) {
        _mapDimension = inMapDimension;
        // The preferred size follows the map, so the scroll pane's ranges and _setNodePosition's
        // limits track it.
        setVirtualPreferredSize(_mapDimension);
        revalidate();
    }

    public JComponent getComponent() {
        return this;
    }

    public boolean shouldMiniMapRefresh() {
        return _shouldMiniMapRefresh;
    }

    public void forceMiniMapToRefresh(boolean inForceMiniMapToRefresh) {
        _shouldMiniMapRefresh = inForceMiniMapToRefresh;
    }

    public void addChangeListener(ChangeListener inListener) {
        // The ChangeListener class is resolved once by name and cached in the static field. It is
        // the same object as ChangeListener.class.
        _miniMappableListenerList.add(changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass, inListener);
    }

    public void removeChangeListener(ChangeListener inListener) {
        _miniMappableListenerList.remove(changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass, inListener);
    }
    
    /**
     * Run each ChangeListener's stateChanged() method.
     */
    protected void fireStateChanged(Object source) {
        Object[] listeners = _miniMappableListenerList.getListenerList();
        ChangeEvent e = null;    
        // EventListenerList holds (class, listener) pairs. Walking backwards notifies the most
        // recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {        
            if (listeners[i] == (changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass)) {
                // A single event is shared by all listeners, created only if one matches.
                if (e == null) {
                    e = new ChangeEvent(source);
                }
                ((ChangeListener)listeners[i+1]).stateChanged(e);
            }
        }
    }

    private void _initProperties() {
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error, so callers declare nothing.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class changeListenerClass;
    
}
