package com.braderex.newclient.view.layout.positioning;

import com.braderex.common.debug.Debug;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Internal class used to store the size and position of a NodeName, computed 
 * during the layout process. 
 */
public class NodeName {
  //maximum size of a node name in pixels; longer names are cut into
  //two lines
  private static final int _MAXIMUM_NODE_NAME_WIDTH = 68;
  private final int _MAXIMUM_NODE_NAME_HEIGHT = 32;
  /**
   * Distance between the name and the icon, it is in pixels
   */
  public static final int DISTANCE_FROM_ICON_TO_NAME = 2 ;
  
  
  

  //------------------------
  //-- Instance Variables --
  //------------------------
  
  private String _name;
  private Node _node;
  private boolean _nameComputed = false ;
  
  private String _firstLine = null ;
  private String _secondLine = null ;
  
  private int _firstLineOffset ;
  private int _secondLineOffset ;
  
  private java.awt.Rectangle _firstLineBounds ;
  private java.awt.Rectangle _secondLineBounds ;
  private java.awt.Rectangle _nameBounds ;
  
  private Rectangle _nameOutline ;
  private java.awt.Dimension _dimension ;
  private java.awt.Point _position ;


  
  // ----------------------------
  // --- Constructors ---
  // ----------------------------

  /**
   *@param inName           name of the node
   *@param inNode          node associated to that name.
   */
  public NodeName(String inName, Node inNode) {
    _name = inName;
    _node = inNode ;
  }
  
  
    
  // -----------------------------
  // --- Public Methods ----
  // -----------------------------

  /**
   * Query method for the name associated with this object.
   * @return name of this NodeName.
   */
  public String toString() {
    return _name;
  }
  
  /**
   * Query method for the fact that the name is computed.
   * @return true if the name is computed, false otherwise.
   */
  public final boolean isNameComputed() {
    return _nameComputed ;
  }
  
  /**
   * Query method for the first line of the name
   * @return first line of the name
   */
  public final String getString1() {
    return _firstLine ;
  }
  
  /**
   * Query method for the second line of the name
   * @return second line of the name
   */
  public final String getString2() {
    return _secondLine ;
  }

  /**
   * Query method for the name bounds of the first name line
   * @return bounds of the first name line
   */
  public final Rectangle getBounds1() {
    return _firstLineBounds ;
  }
  
  /**
  * Query method for the name bounds of the second name line
  * @return bounds of the second name line
  */
 public final Rectangle getBounds2() {
   return _secondLineBounds ;
 }
  
 /**
  * Query method for the name bounds 
  * @return bounds for the name
  */
  public final Rectangle getNameBounds() {
    return _nameBounds ;
  }
  /**
  * Query method to get a bounding box that includes the name of this
  * node.
  * 
  * @return {@link Rectangle} bounding the name graphically.
  */
  public final Rectangle getNameOutline() {
    // Before computeNameWrapping has run, the outline is estimated from the maximum name size (68
    // by 32) centred under the node.
    if (!_nameComputed) {
      Dimension nodeDimension = _node.getDimension();
      Point namePosition = new Point(_node.getPosition());
      final Dimension nameDimension = computeDimension();
      // Centres the name under the icon; a node 40 wide with the 68-pixel estimate starts the name
      // 14 pixels left of the node's x.
      namePosition.x += (nodeDimension.width - nameDimension.width)/2;
      namePosition.y += nodeDimension.height + DISTANCE_FROM_ICON_TO_NAME;
      _nameOutline = new Rectangle(namePosition.x,
                      namePosition.y,
                      nameDimension.width, nameDimension.height);
    
      // Pads 3 pixels on the left, 1 on top, 2 on the right and 2 below, the same padding
      // computeNamePosition applies.
      _nameOutline.x -= 3;    
      _nameOutline.y -= 1;
      _nameOutline.width += 5;
      _nameOutline.height += 3;
    }
    return _nameOutline;
  } 
  
  /**
   * Method to compute the name wrapping for this node. 
   * The method needs a graphics context valid with a font correctly set.
   * After this call the name is not yet positioned simply the wrapping is done and
   * dimension computed.
   * @param g2 valid graphics context
   */

  public void computeNameWrapping(Graphics2D g2) {
    // The name is marked computed before the null check, so a null name still counts as computed
    // but has no lines.
    _firstLine = null ;
    _secondLine = null ;
    _secondLineBounds = null ;
    _nameComputed = true ;
    
    _node.getPosition() ; 

    String localName = _name;
    if(_name == null)
      return ;
    //We will replace the unvalid caracters
    for(int j=0;j < 31;j++)
    {
      int i = _name.indexOf((char)j);
      if( i != -1)
        _name = _name.replace(_name.charAt(i),' ');
    }
    //------------------------------------------------------------
    //-- Layout Computation
    //-- We determine the text size of the node name.
    //------------------------------------------------------------

    FontMetrics fm = g2.getFontMetrics(g2.getFont());

    int stringHeight = fm.getHeight();
    int stringWidth = fm.stringWidth(localName);
    
    // Names wider than 68 pixels are split into at most two lines; text left over after the second
    // line is not kept in any field.
    if(stringWidth > _MAXIMUM_NODE_NAME_WIDTH) {
      _firstLine = _shaveString(fm, localName, 
                 _MAXIMUM_NODE_NAME_WIDTH);
      if(_firstLine == null)
        return ;
             
      _firstLine = _firstLine.trim();
      _firstLineBounds = new Rectangle(0, 0,
                      fm.stringWidth(_firstLine),
                      stringHeight);
      
      // Half the line width, so computeNamePosition centres the line by subtracting this from the
      // node's horizontal centre.
      _firstLineOffset = fm.stringWidth(_firstLine)/2 ;
  
      //-- Remove first line from long name
      int length = _firstLine.length();
      // If the shaved first line is the whole name, there is no second line.
      if (length != localName.length()) {
    
        localName = localName.substring(length).trim();
        if( localName.length() > 0) { 
          _secondLine = _shaveString(fm, localName, _MAXIMUM_NODE_NAME_WIDTH);
  
          if(_secondLine != null) {
            _secondLine = _secondLine.trim();
            _secondLineBounds = new Rectangle(0, 0,
                            fm.stringWidth(_secondLine),
                            stringHeight);
               
            _secondLineOffset = fm.stringWidth(_secondLine)/2 ;
  
            //-- Remove second line from long name
            length = _secondLine.length();
            localName = localName.substring(length).trim() ;
          }
        }
      }
    } //label is too long for one line
    else {
    //-- label will fit on one line
      _firstLine = localName.trim();
      _firstLineOffset = fm.stringWidth(localName)/2 ;
      _firstLineBounds = new Rectangle(0, 0,
                      fm.stringWidth(localName),
                      stringHeight);    
    } 
  }
       
  /**
   * Method to compute the name position on the screen.
   * The computeNameWrapping method has to have been called before
   * to compute firstLine and secondLine.
   */
  public void computeNamePosition() {
    // computeNameWrapping must run first, because it fills the line bounds and offsets used here.
    Debug.sanavAssert(_nameComputed);

    Point nodeLocation = _node.getPosition();
    Dimension nodeDimension = _node.getDimension();
    Rectangle nodeBox = new Rectangle(nodeLocation.x, nodeLocation.y,
                                      nodeDimension.width, nodeDimension.height);

    int horizontalCenter = (int)(nodeBox.getX() + (nodeBox.getWidth()/2.0));

    // The first line sits 3 pixels below this top; the second starts at this top plus the first
    // line's height plus 1.
    int nameVerticalTop = _node.computeNameVerticalTop();

    _firstLineBounds.setLocation(horizontalCenter - _firstLineOffset, 
                                 nameVerticalTop + 3);
    
    if( _secondLine != null)
    {
      _secondLineBounds.setLocation(horizontalCenter - _secondLineOffset,
                            nameVerticalTop + _firstLineBounds.height + 1);
    }
    // With two lines, the bounds take the wider line's x and width and run from the first line's
    // top to the second line's bottom.
    if(_secondLineBounds == null)
      _nameBounds = new Rectangle(_firstLineBounds);
    else if(_secondLineBounds.width > _firstLineBounds.width) {
          _nameBounds = new Rectangle(_secondLineBounds);
          _nameBounds.y = _firstLineBounds.y ;
          _nameBounds.height = (_secondLineBounds.y - _firstLineBounds.y) +
                         _secondLineBounds.height ;
    }
    else {
          _nameBounds = new Rectangle(_firstLineBounds);
          _nameBounds.height = (_secondLineBounds.y - _firstLineBounds.y) +
                         _secondLineBounds.height ;
    } 
    //build the name outline
    _nameOutline = new Rectangle(_nameBounds);
    _nameOutline.x -= 3;    
    _nameOutline.y -= 1;
    _nameOutline.width += 5;
    _nameOutline.height += 3;
  }
  
  /**
   * Method to query the size of the name.
   * @return Dimension object containing width and height of the name.
   */
  public Dimension computeDimension() {
    // Until wrapping has run, the maximum name size is reported so layout can reserve room for it.
    if(_nameComputed)
      return new Dimension(_nameBounds.width, _nameBounds.height) ;
    else
      return new Dimension(_MAXIMUM_NODE_NAME_WIDTH,
                           _MAXIMUM_NODE_NAME_HEIGHT);  
  }

  /**
   * Returns a prefix of the string sized to max_width, moved back to a space when one is found;
   * returns null for a null or empty string.
   */
  private String _shaveString(FontMetrics fm, String string, int max_width) {
    String subStr ;
    int chosenIndex ;
    int searchIndex ;
    int length ;
    int width ;
    int spaceIndex ;
    
    if(string == null || string.length() == 0)
      return null ;
    // A single character is returned as is, even if it is wider than max_width.
    if(string.length() < 2)
      return string ;
    
    //return the string up to the first linefeed character
    int crIndex = string.indexOf('\n');
    // An embedded linefeed ends the line; the prefix keeps the linefeed and callers trim it off.
    if(crIndex != -1)
      return string.substring(0, crIndex + 1);
    
    length = string.length();
    
    boolean maxedOut = false;
    chosenIndex = 0;
    // The result keeps chosenIndex + 1 characters, so a string that fits entirely comes back
    // whole.
    for (searchIndex = 1;searchIndex <= length; searchIndex++) {
      subStr = string.substring(0, searchIndex);

      width = fm.stringWidth(subStr);
      if (width <= max_width)
             chosenIndex = searchIndex - 1;
      else {
             maxedOut = true;
             break;
      }
    } 
    if (maxedOut) {
    //-- search for the beginning of the word
      spaceIndex = string.lastIndexOf(" ",chosenIndex);
      if (spaceIndex != -1 && spaceIndex < chosenIndex)
      chosenIndex = spaceIndex;
    }
    return string.substring(0, chosenIndex + 1);
  }
}
