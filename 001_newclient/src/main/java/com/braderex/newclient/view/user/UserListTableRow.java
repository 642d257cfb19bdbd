package com.braderex.newclient.view.user;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.event.EventFilter;
import com.braderex.common.gui.Hyperlink;
import com.braderex.common.gui.IEditableListTableRow;
import com.braderex.common.gui.ListTable;
import com.braderex.common.gui.SquareLayout;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.IPubliclyCloneable;
import com.braderex.common.util.IResourceManager;
import com.braderex.newclient.framework.xul.XulCommand;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class UserListTableRow extends User implements IEditableListTableRow, IPubliclyCloneable {

    //----------------------------------------
    //-- Constants
    //----------------------------------------
    
    private static final String _KEY_PREFIX    = "userListTableRow.";
    private static final String _TEXT_POSTFIX  = ".text";
    
    private final String SANNAVIGATOR_KEY   = _KEY_PREFIX + "sanNavigator" + _TEXT_POSTFIX;
    
    private static final String NAME_KEY         = _KEY_PREFIX + "name" + _TEXT_POSTFIX;
    private static final String ID_KEY           = _KEY_PREFIX + "id" + _TEXT_POSTFIX;
    private static final String ACCESS_KEY       = _KEY_PREFIX + "access" + _TEXT_POSTFIX;
    private static final String NOTIFICATION_KEY = _KEY_PREFIX + "notification" + _TEXT_POSTFIX;
    private static final String ADDRESS_KEY   = _KEY_PREFIX + "address" + _TEXT_POSTFIX;
    private static final String FILTER_KEY  = _KEY_PREFIX + "filter" + _TEXT_POSTFIX;
    
    
    
    //----------------------------------------
    //-- Static Member Variables
    //----------------------------------------
    
    /** The ResourceManager instance for this class. */
    private static IResourceManager rm = CommonResourceManager.getInstance();
    
    /** The total number of columns. */
    private static final int _COLUMN_COUNT = 5;
    
    /** The names of each column. */
    public static String[] COLUMN_NAMES = new String[ _COLUMN_COUNT ];
    
    /** Set of flags to indicate which columns are editable. */
    public static final boolean[] EDITABLE_FLAGS;
    
    static {
    	COLUMN_NAMES[ 0 ] = rm.getString( NAME_KEY );
    	COLUMN_NAMES[ 1 ] = rm.getString( ID_KEY );
    	COLUMN_NAMES[ 2 ] = rm.getString( ACCESS_KEY );
    	COLUMN_NAMES[ 3 ] = rm.getString( NOTIFICATION_KEY );
    	COLUMN_NAMES[ 4 ] = rm.getString( ADDRESS_KEY );
    	

    	
    	// Flag column 3 as editable...
    	EDITABLE_FLAGS = new boolean[] {false, false, false, true, false};
    }
    
    public UserListTableRow (User user) {
    	super(user);
    }
    
    
    public Object clone() {
     
       UserListTableRow clone = null;
        clone = (UserListTableRow)super.clone();
         
        return clone;
    }

    public int getColumnCount () {
        return _COLUMN_COUNT;
    }
    
    // update user information after change
    public void copy(User user){
      setID( user.getID());
      setPassword(user.getPasswordClearText());
      setRole(user.getRole());
      setName(user.getName());
      setNotificationActive(user.isNotificationActive());
      setEmailAddress(user.getEmailAddress());
      setEventFilter(user.getEventFilter());
    }
    public Object getColumnValue(int columnIndex) {
        switch (columnIndex) {
    	 case 0:
    	   return getName();
         case 1:
           return getID();
         case 2:
         	if(getRole()==1){
         		     return UserUI.getRoleBrowseString();
         	     }
         	else if(getRole()==2){
         		     return UserUI.getRoleAdminString();
         	     }
         	else{
         	    	return UserUI.getRoleNoneString();
         	    }
         		    
         case 3:
           return new NotificationData( isNotificationActive(), null);
         case 4:
           return getEmailAddress();   
         default:
           return null;
        }
    }

    public boolean isColumnEditable(int columnIndex) {
       
       return EDITABLE_FLAGS[ columnIndex ] ;
    }
    
    public void setColumnValue(Object value, int columnIndex) {}

    static TableCellRenderer getNotificationCellRenderer() {
	    return new _NotificationRenderer();
    }

   
    //----------------------------------------
    //-- Renderer and editor clases needed to format and edit values in the 
    //-- notification active column.
    //----------------------------------------
    
    
    /** 
     * Simple value object to hold what we need to define notification data after a 
     * modification into the notification column cell. 
     */
    static class NotificationData {
        private boolean      _isActive = false; 
        private EventFilter  _filter   = null;
        
        /** 
         * Constructor sets both properties. 
         * @param isActive - flag indicating if notification is active.
         * @param eventFilter - the event filter to use when deciding to send the notification.
         */
        NotificationData(boolean isActive, EventFilter eventFilter) {
            _isActive = isActive;
            _filter   = eventFilter;
        }
        
        /** 
         * Getter to determine if the notification flag is set. 
         * @return true if active, false otherwise.
         */
        boolean isActive() { 
        	return _isActive; 
        }
        
        /** 
         * Getter for the filter. 
         * @return The defined filter object.
         */
        EventFilter getEventFilter() { 
        	return _filter; 
        }
        
        /** 
         * Override to String for debugging and display purposes.
         */
        public String toString() { 
        	return new StringBuffer().
        			append("NotificationData - active: ").
        			append(_isActive).
        			append("  filter: ").
        			append(_filter).
        			toString(); 
        }
    }
    
    /** 
     * Simple renderer that displays data passed in as a NotificationData object.
     * It has a simple checkbox followed by the config line (hyperlink color).
     */
    private static class _NotificationRenderer extends _Notification implements TableCellRenderer  {
        
        protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        /** Simple constructor. */
        public _NotificationRenderer() {
            super();

            setOpaque(true);
            setBorder(noFocusBorder);
        }
        
        /** Implement TableCellRenderer interface */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if ( isSelected ) {
                setForeground( table.getSelectionForeground() );
                super.setBackground( table.getSelectionBackground() );
            }
            else {
                setForeground( table.getForeground() );
               setBackground( table.getBackground() ); 
            }
            
            if ( hasFocus ) {
                setBorder( UIManager.getBorder( "Table.focusCellHighlightBorder" ) );
                if ( table.isCellEditable(row, column) ) {
                    super.setForeground( UIManager.getColor( "Table.focusCellForeground" ) );
                    super.setBackground( UIManager.getColor( "Table.focusCellBackground" ) );
                }
            } 
            else
                setBorder(noFocusBorder);

            setValue((NotificationData)value);

            // Compensate for the fact that Swing adjusts the renderer color when 
            // a row is selected:
            Color back    = getBackground();
            boolean colorMatch = (back != null)
            	&& back.equals(table.getBackground())
                && table.isOpaque();
            setOpaque(!colorMatch);
            
            // Return the selected component. Since this component extends JPanel,
            // and JPanel extends Component, this is legal.
            return this;      
        }
    }
    
    /** 
     * Very simple editor to adjust the notification active flag. The object
     * presented is a NotificationData value, which is a simple value
     * object with both a boolean "active" flag and a filter object.  The
     * IMPORTANT part it that this class modifies the SAME OBJECT passed in
     * when this editor is used.  Then on the stopCellEditing event, the
     * listener can get that same object, which now holds the new value.
     */
   static class _NotificationEditor extends AbstractCellEditor implements TableCellEditor {
        private _Notification comp = null;
        private NotificationData _value = null;

        /** Standard constructor. */
        _NotificationEditor() {
            super();

            // Create the component that knows how to render itself and is used in the table cell:
            comp = new _Notification();  
            // Use the default border from the table.focusHighlightRenderer:
            comp.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));  
            // Make the component "transparent" so when the cell does not have the focus, the object will appear normal on the screen:
            comp.setOpaque(false);  
        }
        
        /** Required getter for the proper cell editor value. */
        public Object getCellEditorValue() { 
            
            // Make sure to return the object we got when the editor was invoked
            _value._isActive = comp.getUser().isNotificationActive();
            return _value;
        }

        /** Required method for getting the component for this editor. */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        
            _value = (NotificationData)value;
            comp.setValue( _value );
            
            // get the data for this row and set it in the component:
            ListTable t = (ListTable)table;
            comp.setUser( (User)t.getRow(row));

            // Return the selected component. Since we know _Notification extends JPanel,
            // and the JPanel extends Component, this is legal. Now, the object
            // returned will be placed into the table cell.
            return comp;
        }
    }

   /** 
    * This is the actual component that this program renders into
    * the table cell.  It simply contains:
    *    - a JCheckBox indicating whether the notification is active
    *    - a hyperlink button to show the user's event filter
    *    
    * The renderer and editor described earlier make use of this.
    */
   static private class _Notification extends JPanel {
       
       private JCheckBox _isActiveCB = new JCheckBox();
       private JButton   _filterLink = new Hyperlink( rm.getString( FILTER_KEY ));
       private User _user;
       
       public _Notification() {
          
          super(new SquareLayout(0, 5, true, true));
          _isActiveCB.setOpaque(false);
          
          _filterLink.setOpaque( false);
          _filterLink.setContentAreaFilled(false);
          _filterLink.setFocusPainted(false);
          _filterLink.setRequestFocusEnabled( false );
          
          _isActiveCB.setRequestFocusEnabled(false);
          
          add(_isActiveCB);
          add(_filterLink);
          // check for active notification
          _isActiveCB.addActionListener(new ActionListener() {
             public void actionPerformed(ActionEvent e) {
             	_user.setNotificationActive( _isActiveCB.isSelected() );   
             }
          });
          
          // check for event filter
          _filterLink.addActionListener( new XulCommand( "showUserEventFilter" ));
       }
       
       public void setValue(NotificationData value) {
          _isActiveCB.setSelected(value.isActive());
       }
       
       public void setUser(User user) {
       	_user = user;  
       }
       
       public User getUser() {
       	return _user;	
       }
    }

 
    

}
