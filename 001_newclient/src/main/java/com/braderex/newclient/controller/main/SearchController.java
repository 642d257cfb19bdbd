/*
 * Steps through the device rows that match text typed in the frame's search component, one hit at
 * a time, forward or backward with wraparound. The action registered under "search" reads the text
 * and direction. _search then asks _searchImpl for the key of the next hit and selects it in
 * whichever view is showing, or clears selections on a miss. The key of the last hit is kept
 * between calls as a cursor, and a changed search string resets it.
 */
package com.braderex.newclient.controller.main;

import com.braderex.common.debug.Debug;
import com.braderex.common.planning.IPlanNode;
import com.braderex.common.planning.IPropertyContainer;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.view.planning.PlanView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;

class SearchController 
{  
	private static final String _PERSISTENCE_KEY_PREFIX = "." + "searchComponent";
	private static final String _KEY_PREFIX = "searchComponent" + ".";


    private static final String SEARCH_NOTFOUND_KEY = "searchComponent.search.notFoundMsg.text";
    private static final String SEARCHNOTFOUNDMSG_KEY = "searchComponent.searchnotFoundMsg.text";
    private static final String SEARCH_TOOL_KEY = "searchComponent.searchFwdToolTip.text";

    private static final long _MIN_SEARCH_INTERVAL = 100;

	/**
	 * Key of the row found last, matched against each hit's key to find where the next step
	 * starts. It is null when no search is under way.
	 */
	private Object _cursor = null;
	/**
	 * Uppercased text of the previous search; a different string discards the cursor.
	 */
	private String _searchString = null;
 
	private MainFrameController _main = null;

    public SearchController(MainFrameController main)
    {
            _main = main;
            // The action holds this controller to reach _search, so a search can be triggered as
            // soon as the controller exists.
            _main.putAction("search", new SearchAction(this));
    }

    /**
     * Builds the "position of total" tooltip, where a negative position prints a blank. For
     * example, (3, 7) gives "3 of 7" and (-1, 7) gives "  of 7".
     */
    public void setToolTipText(int position, int numberOfHits)
    {
        StringBuffer sb = new StringBuffer();
        if(position >= 0)
                sb.append(position);
        else
            sb.append(" ");
        
        // As the format of the tool-tip string is like this "(current position)" of "(total hits)".
        sb.append(" of ").append(numberOfHits);
        _main.frame().getSearchComponent().setSearchToolTipText(sb.toString());
    }

    private void _search(String searchString, boolean forward)
    {
    	// Because the stored search string is uppercased, retyping the same letters in a different
    	// case continues the same search instead of resetting the cursor.
    	Object key = _searchImpl(searchString.toUpperCase(), forward);// Convert to uppercase always.
    	
    	// A null key means no row matched. The user is told, and selections are cleared in the
    	// device list, or in mode 0 in the physical map when the list is hidden.
    	if (key == null)
        {
            String searchNotMsg = XulController.getString(SEARCHNOTFOUNDMSG_KEY);
            String searchFound = XulController.getString(SEARCH_NOTFOUND_KEY);
            String spacer = "   ";

            _main.showInformBox(searchNotMsg + spacer + searchString);           
                      
            // This clears all the selections.
            if (_main.getMode() == 1)
            {
                if (_main.isDeviceListShowing())
                {
                    _main.getSearchableDeviceList().selectNone();                    
                }
            }
            else if (_main.getMode() == 0)
            {
                if (_main.isDeviceListShowing())
                {
                    _main.getSearchableDeviceList().selectNone();
                }
                else if (_main.isPhysicalMapShowing())
                {
                    _main.getLayoutMapController().selectNone();
                }
                
            }            
        }
        else
        {
            // In mode 1 the hit is selected in the device list if it is showing, otherwise in the
            // plan view with the key cast to String. In mode 0 the device list takes precedence
            // over the physical map.
            if (_main.getMode() == 1)
            {
                if (_main.isDeviceListShowing())
                {
                    Object row = _main.getSearchableDeviceList().getRowForKey(key);
                    _main.getSearchableDeviceList().centerAndSelectRow(row);
                }
                else // Planning Tool
                {
                    _main.getPlanningToolController().getPlanView().setSelection((String)key);
                }
            }
            else if (_main.getMode() == 0)
            {
                if (_main.isDeviceListShowing())
                {
                    Object row = _main.getSearchableDeviceList().getRowForKey(key);
                    _main.getSearchableDeviceList().centerAndSelectRow(row);
                }
                else if (_main.isPhysicalMapShowing())
                {
                    List l = new ArrayList();
                    l.add(key);
                    _main.getLayoutMapController().centerAndSelectNode(key);                
                }          
            }          
        }

        // Shown on both hits and misses; on a miss _searchImpl has already set the text to
        // "Search".
        _main.frame().getSearchComponent().showSearchToolTip();
    }
    
    /**
     * Returns the key of the next hit in the search direction, or null if nothing matches.
     * Sets the cursor and search string fields of this object.
     */
    private Object _searchImpl(String searchString, boolean forward)
    {

        // The field starts null, so the first search always counts as new.
        if (!searchString.equals(_searchString))
        {
            // If it's a new search, reset everything.
            _cursor = null;
            Debug.println("Started on new search string: " + searchString);
        }
        _searchString = searchString;

       
        // Rows start in device-list order, which is kept when neither map is showing.
        List rows = _main.getSearchableDeviceList().getDeviceRows();
        
        int idx = -1;// Index of the cursor within the hit list.
        int len = rows.size();
        int cursorRowNumber = -1;
        
        // The key map lets nodes from a map be turned back into device rows.
        Map index = _main.getSearchableDeviceList().toKeyMap(rows);


		// Rows are reordered to match what is on screen: in mode 0 by the layout map's geometric
		// leaf order, in mode 1 by the plan view's sorted nodes looked up by their GUID property.
		// Nodes with no matching row are dropped, so in map view a device can be a hit only if it
		// is both a row and a node.
		if (! _main.isDeviceListShowing()) // Map view is visible
		{
			if (_main.isPhysicalMapShowing())
			{
                if (_main.getMode() == 0)
                {
					List nodes = _main.getLayoutMapController().getGeometricallyOrderedListOfLeafNodes();
					List visuallyOrderedRows = new ArrayList();
					for (int i = 0; i < nodes.size(); i++)
					{
						Object key = _main.getLayoutMapController().getKeyForNode(nodes.get(i));
						Object row = index.get(key);
						if (row != null)
						{
							visuallyOrderedRows.add(row);
						} 
					}
					
					rows = visuallyOrderedRows;
				}
                else if (_main.getMode() == 1)
                {
                    PlanView planView = _main.getPlanningToolController().getPlanView();
                    List nodes = planView.getSortedNodeList();
                    List visuallyOrderedRows = new ArrayList();
                    for (int i = 0; i < nodes.size(); i++)
                    {
                        IPlanNode node = (IPlanNode)nodes.get(i);
                        
                        
                        String guid = (String)((IPropertyContainer)node).getProperty("GUID");
                        Object row = index.get(guid);
                        if (row != null)
                        {
                            visuallyOrderedRows.add(row);
                        } 
                    }
                    
                    rows = visuallyOrderedRows;
                }
            }			
		}
        
		List hitList = new ArrayList();		

        // Match from the start row until the end (always)
        len = rows.size();        
        // Every row is tested, not just those after the cursor. idx ends as the cursor's position
        // among the hits, or -1 when the cursor is null or no longer a hit.
        for (int i = 0; i < len; ++i)
        {
        	Object row = rows.get(i);
        	
            if (_main.getSearchableDeviceList().isMatchedRow(row, searchString))
            {
                hitList.add(row);                
					
                // See if we have the cursor.
				Object hitKey = _main.getSearchableDeviceList().getKeyForRow(row);
                if (hitKey.equals(_cursor))
                {
	                idx = hitList.size() -1;
				}
                
                Debug.println("Found hit row at index: " + i + " of " + len);
            }
        }


        
        // With no hits the cursor is reset, so the next search starts over.
        if (hitList.size() == 0)
        {
            _cursor = null; // a new search start next time.
            
            _main.frame().getSearchComponent().setSearchToolTipText("Search");
            
            return _cursor; // No hits at all.
        }
        else // >0 hits
        {                            	
        	
        	// With idx at -1, a forward step lands on the first hit and a backward step on the
        	// last. With 4 hits and the cursor at idx 3, forward gives 4, which wraps to 0;
        	// backward from 0 gives -1, which wraps to 3.
        	if (forward)
        	{
        		++idx;
        		
        		if (idx >= hitList.size())
				{
					idx = 0; // wrap.
				}
				
        	}
        	else // BACKWARD
        	{
        		--idx;
        		
        		if (idx < 0) // A selection of index 0 and went backward.
        		{
        			idx = hitList.size() -1; // wrap.
        		}
        		
        	}        	
        	        
            {
            	Object hitRow = hitList.get(idx);
            	_cursor = _main.getSearchableDeviceList().getKeyForRow(hitRow);
            	// The position is shown one-based, so the first of four hits reads "1 of 4".
            	setToolTipText(idx + 1, hitList.size());
            	Debug.println("Search found " + (idx + 1) + " of " + hitList.size());
            }
            		
        }

		return _cursor;
    }
    
    /**
     * Swing action bound under "search"; each trigger performs one search step.
     */
    private static class SearchAction extends AbstractAction
    {
	    private final SearchController controller;
	    
	    private SearchAction(SearchController controller)
	    {
		    this.controller = controller;
	    }
	    
        /**
         * Text and direction are read from the search component on every trigger, so the latest
         * typed text and the chosen direction apply.
         */
        public void actionPerformed(ActionEvent e)
        {
            // Do the search.
	        String s = controller._main.frame().getSearchComponent().getSearchText();

	        // Now search for it, using direction selection.
	        controller._search(s, controller._main.frame().getSearchComponent().isSearchDirectionForward());
        }        
    }       
    
}
