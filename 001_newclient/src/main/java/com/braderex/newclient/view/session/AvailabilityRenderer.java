package com.braderex.newclient.view.session;

import com.braderex.common.gui.DesignGuidelines;
import com.braderex.newclient.framework.xul.Xul;
import com.braderex.newclient.session.ServerID;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
* This is a table cell renderer that displays availability icons for
* sessions based on an Integer state value.  The state value 3 shows the
* available icon, any other Integer shows the unavailable icon.  If the
* value is null or not an Integer, a descriptive text is shown instead.
* 
* <p>The default base color is Color.white (white) for table cells.  If the table cell is
* selected, the base color is:</br>
* <ul>
* <li>When the table is focused, the color DesignGuidelines.TABLE_SELECTED_CELL_COLOR</li>
* <li>When the table is unfocused, the color DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR</li>
* </ul>
*/
class AvailabilityRenderer extends DefaultTableCellRenderer
{
    //-----------------------------------------------------------------------
    // CONSTRUCTORS
    //-----------------------------------------------------------------------
	
	/**
	* Class constructor.
	*/
	AvailabilityRenderer()
	{
		super();
		// Icons and fallback text are centred in the cell.
		setHorizontalAlignment( CENTER );
	}
	
	
    //-----------------------------------------------------------------------
    // PUBLIC CONSTANTS
    //-----------------------------------------------------------------------

    /**
    * Resource file key for the connectToServerDialog.unavailable.icon label
    */
   public static final String UNAVAILABLE_ICON_KEY = "connectToServerDialog.unavailable.icon";

   /**
    * Resource file key for the connectToServerDialog.available.icon label
    */
   public static final String AVAILABLE_ICON_KEY = "connectToServerDialog.available.icon";
   
    
    
    //-----------------------------------------------------------------------
    // PUBLIC STATIC VARIABLES
    //-----------------------------------------------------------------------
    
    /**
    * Available server icon
    */
   public static final Icon AVAILABLE_ICON   = Xul.getIcon( AVAILABLE_ICON_KEY );

   /**
    * Unavailable server icon
    */
   public static final Icon UNAVAILABLE_ICON = Xul.getIcon( UNAVAILABLE_ICON_KEY );

    //-----------------------------------------------------------------------
    // PRIVATE AND PROTECTED DATA
    //-----------------------------------------------------------------------
    
    
    private static final _IconLabel _availableLabel 	= new _IconLabel( AVAILABLE_ICON_KEY );

    private static final _IconLabel _unavailableLabel   = new _IconLabel( UNAVAILABLE_ICON_KEY );
    
    
    //-----------------------------------------------------------------------
    // IMPLEMENTS TableCellRenderer
    //-----------------------------------------------------------------------
	
	public Component getTableCellRendererComponent( JTable table, Object value,
                                                                                                                                    boolean isSelected, boolean hasFocus,
                                                                                                                                    int row, int col ) 
    {
		if( value == null )
		{
			setIcon( null );
			setText( "null value" );
			return( this );
		}
		if( !(value instanceof Integer) )
		{
			setIcon( null );
			// Any non-Integer shows its class name between "***" markers, so an unexpected column
			// type stands out in the table.
			setText( "***class " + value.getClass().getName() + "***" );
			return( this );
		}

		Integer state = (Integer)value;
		setIcon( getIcon( state.intValue() ) );
		// Clears text left from an earlier null or non-Integer cell, since one renderer instance
		// paints every cell.
		setText( null );

		
        // The background colours below show only while the label is opaque.
        setOpaque( true );
        if( isSelected )
        {
            if( table.hasFocus() )
            {
               super.setBackground( DesignGuidelines.TABLE_SELECTED_CELL_COLOR );
            }
            else
            {
               super.setBackground( DesignGuidelines.TABLE_UNFOCUSED_SELECTED_CELL_COLOR );
            }
        }
        else
        {
            // Unselected cells are always white, whatever the table's own background is.
            setBackground( Color.white );
        }

		return( this );
	}

	/**
	 * Only state 3 maps to the available icon. Every other value, negatives included, maps to
	 * unavailable.
	 */
	public static Icon getIcon( int state )
	{
		if( state == ServerID.READY )
		{
			return AvailabilityRenderer.AVAILABLE_ICON;
		}
		else
		{
			return AvailabilityRenderer.UNAVAILABLE_ICON;
		}		
	}

	/**
	 * Returns the taller of the two icons. Heights 16 and 20 give 20. The default of 16 stands
	 * only when the available icon is null: with both icons null the result is 16, but with the
	 * available icon 10 high and the unavailable icon null the result is 10.
	 */
	public static int getMaxHeight()
	{
		int maxHeight = 16;
		int temp = 0;
		if ( AvailabilityRenderer.AVAILABLE_ICON != null )
		{
			maxHeight = AvailabilityRenderer.AVAILABLE_ICON.getIconHeight();
		}
		if( AvailabilityRenderer.UNAVAILABLE_ICON != null )
		{
			temp = AvailabilityRenderer.UNAVAILABLE_ICON.getIconHeight();
			if( temp > maxHeight )
			{
				maxHeight = temp;
			}
		}
		return maxHeight;		
	}
    
    
    
	//-----------------------------------------------------------------------
	// INNER CLASS - _IconLabel
	//-----------------------------------------------------------------------
		
	private static class _IconLabel extends JLabel
	{
		static final String DECORATOR = "***";
		
		_IconLabel( String iconKey )
		{
			// When there is no icon for the key, the label shows the key between "***" markers
			// instead.
			super( Xul.getIcon( iconKey ) );
			if( getIcon() == null )
			{
				setText( DECORATOR + iconKey + DECORATOR );
			}
		}	
	}
}
