package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.rendering.AbstractLayoutKeyListener;

import java.awt.event.KeyEvent;

/**
* ClassicLayoutKeyListener is a subclass of
* AbstractLayoutKeyListener. It
* catches key events related to the specific keybindings for the
* classic layout engine.
*
*
*/



public class ClassicLayoutKeyListener extends AbstractLayoutKeyListener
{

 // ----------------------------------------------------------------------
  // Constructor
  // ----------------------------------------------------------------------
  /**
  * Creates a new ClassicLayoutKeyListener for the given LayoutMap.
  *
  * @param inLayoutMap
  * pointer to the layout manager to be attached to
  * and respond to key events.
  *
  */
  public ClassicLayoutKeyListener(LayoutMap inLayoutMap)
  {
    super(inLayoutMap);

  } // end constructor


  
  
  
  
  
  // --------------------------------------------------------------
  // Interface Methods Required by KeyListener
  // --------------------------------------------------------------
  /**
  * Recognizes the arrow keys; no action is taken for them yet.
  */
  public void keyReleased(KeyEvent inKeyEvent)
  {


     // Arrow keys return early and every other key falls through to the end, so keyReleased
     // currently has no effect for any key.
     if ( inKeyEvent.getKeyCode()   == KeyEvent.VK_UP )
     {
          return;
          
     } // end if ( up arrow check )
     
        
     if ( inKeyEvent.getKeyCode() == KeyEvent.VK_DOWN )
     {
          return;          
         
     } // end if ( down arrow check )
     
        
     if ( inKeyEvent.getKeyCode() == KeyEvent.VK_LEFT )
     {
         return;
         
     } // end if ( left arrow check )
          
        
     if ( inKeyEvent.getKeyCode() == KeyEvent.VK_RIGHT )
     {
          return;

     } // end if ( right arrow check )
  
  } // end method


  
  
  
  
  /**
   * Does nothing
   */	
  public void keyPressed(KeyEvent inKeyEvent)
  {
      
      // Left empty so key presses are ignored; only keyReleased inspects key codes.
      return;
      
  } // end method

  
  
	
/**
 * Does nothing
 */	
public void keyTyped(KeyEvent inKeyEvent)
{
    
    // Left empty so typed characters are ignored.
    return;
    
} // end method

  
  
}  // end class
