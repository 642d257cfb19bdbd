package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;
import com.braderex.newclient.view.layout.positioning.AbstractLayoutDirector;
import com.braderex.newclient.view.layout.positioning.ILayout;
import com.braderex.newclient.view.layout.positioning.Node;
import com.braderex.newclient.view.layout.positioning.grid.GeneratorAtCenterGrid;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;

/**
 * The ClassicLayoutDirector coordinates the placement of nodes into grid layout
 * classes in order to compute their node layout positions. The laying out
 * process is essentially the following: 1. The layout director finds the
 * top-most group in the multi-level data structure of the domain, then it calls
 * a recursive method that takes some action for each grid nested inside the
 * top-most group. Note that a group is always a grid, but sub-grids can exist
 * inside grids.
 * <p>
 * 2. The layout director queries each group node (i.e., grid) for its layout
 * properties to find what kind of grid the node uses. Based on this
 * information, the director instantiates the grid object. The director then call
 * on the grid objects layout() method, which places each of the grid's children
 * nodes in the appropriate position. A second pass calls each grid's
 * adjustLayout() method.
 *
 */
public class ClassicLayoutDirector extends AbstractLayoutDirector
{
    // ---------------------------------------------------------------------
    // Private Instance Variables
    // ---------------------------------------------------------------------

    /**
	 * Used to mark a call to layout nodes in their grids.
	 */
	 private final int _FIRST_LAYOUT = 5467;
    
    /**
	 * Used to mark a call to adjust the layout of nodes inside their grids.
	 */
	 private final int _LAYOUT_AJUSTMENT = 5468;
    


    // ---------------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------------

    /**
     * Creates a new instance of ClassicLayoutDirector.
     *
     * @param inLayoutEngine
     *            Master control object for the auto layout engine.
     */
    public ClassicLayoutDirector(LayoutEngine inLayoutEngine)
    {
        // The engine passed here is where layout() later reads the node pool from, so by the time
        // layout() runs that pool must be a ClassicNodePool.
        super(inLayoutEngine);
    }
    
    

    // ---------------------------------------------------------------------
    // Interface Methods
    // ---------------------------------------------------------------------

    /**
     * Interface method which directs the layout director to layout the nodes of
     * the domain.
     */
    public void layout()
    {
        LayoutEngine layoutEngine = this.getLayoutEngine();
        // This cast requires the engine's node pool to be a ClassicNodePool, which the classic
        // factory installs.
        ClassicNodePool classicNodePool =
            (ClassicNodePool) layoutEngine.getNodePool();
        Node topVirtualNode = classicNodePool.getTopVirtualNode();
        
        // Both passes start from the top virtual node and walk every descendant, so each grid in
        // the tree is reached once per pass. Every grid finishes its first placement before any
        // adjustLayout call begins.
        this._layoutNodesInGridAndSubGrids(topVirtualNode, this._FIRST_LAYOUT);
        
        // Now that we've done the first layout for all the grids, we make
        // a second pass for layout adjustments.
        this._layoutNodesInGridAndSubGrids(topVirtualNode,
            this._LAYOUT_AJUSTMENT);
        
        
    }

    
  
    // ---------------------------------------------------------------------
    // Private Methods
    // ---------------------------------------------------------------------

    /**
     * Lays out the grid of the passed in node, then visits its children nodes
     * recursively so that their grids are laid out as well.
     * 
     * @param inRootNode
     *            Node whose children need to be examined for whether the nodes
     *            have their layout.
     * @param inLayoutPhase
     *            Flag to implement diffferent layout pahses. For instance, a
     *            first layout is completed when all contents of all grids are
     *            laid out, then a second pass is made to handle layout details
     *            regarding relative placement of nodes and subgrids.
     */
    private void _layoutNodesInGridAndSubGrids(Node inRootNode, int inLayoutPhase)
    {

        if(inRootNode == null)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                "Null parameter in "
                    + "ClassicLayoutDirector._layoutNodesInGridAndSubGrids()");
        }
    
        // Have the current grid arrange its contents.
        this._layoutNodesInGrid(inRootNode, inLayoutPhase);
        
        // Now deal with sub-grids
        Collection childrenNodes = inRootNode.getChildrenNodes();
        // Traversal is pre-order, so a node's own grid is handled before any child's grid. Every
        // child is visited, not only group nodes, and nodes without a grid class name return early
        // in _layoutNodesInGrid.
        if(childrenNodes != null)
        {
            Iterator childrenNodesIterator = childrenNodes.iterator();
            while(childrenNodesIterator.hasNext())
            {
                Node childNode = (Node) childrenNodesIterator.next();
                
                // Recursion depth equals the nesting depth of the node tree.
                this._layoutNodesInGridAndSubGrids(childNode, inLayoutPhase);
                
            } // end while
            
        } // end if ( sub-grid check )
        
        
    } // end method
    
    
    
    /**
     * Examines the nesting grids to the inParentNode, and directs the
     * appropriate grid object to perform its specific grid layout.
     * 
     * @param inParentNode
     *            the owner node of the grid to be laid out.
     * @param inLayoutPhase
     *            Flag to implement diffferent layout pahses. For instance, a
     *            first layout is completed when all contents of all grids are
     *            laid out, then a second pass is made to handle layout details
     *            regarding relative placement of nodes and subgrids.
     */
    private void _layoutNodesInGrid(Node inParentNode, int inLayoutPhase)
    {
        // First find out what grid the ptarent holds ( if any);
        String gridClassName = this._getGridClassName(inParentNode);
        // A null name means no grid is laid out for this node. That happens when its properties
        // name none, or when the reflective lookup failed and was logged.
        if(gridClassName == null)
        {
            return; // Nothing to layout here.
            
        } // end if ( nothing to layout check )
        
        // Time to create a ILayout object, or fetch the one that is already
        // in place. We instantiate it by sending it a refernce to the
        // parent node ( the grid's 'owner' node and letting it load up with
        // layout properties of the grid).
        ILayout gridObject = inParentNode.getLayout();
        // The grid object is created once, in the first pass, and kept on the node. The adjustment
        // pass therefore calls adjustLayout on the same instance that ran layout.
        if(gridObject == null)
        {
            gridObject = this._createGridObject(gridClassName, inParentNode);
            inParentNode.setLayout(gridObject);
            
        } // end if (grid object has to be created )
        
        // Now get the appropriate grid class method to execute it's layout();
        Class gridClass = this._getGridClass(gridClassName);
        
        Class collectionClass = null;
        try
        {
            // getMethod matches parameter types exactly. The first-pass method must be declared as
            // layout(java.util.Collection), and a parameter typed as a subtype such as List would
            // not be found.
            collectionClass = Class.forName ("java.util.Collection");
        }
        catch(Exception inException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                  inException 
                + "A CLASS NAME OR A PACKAGE NAME MAY HAVE BEEN CHANGED "
                + "(message #1 from ClassicLayoutDirector._layoutNodesInGrid()");
            
        } // end try/catch
        Class [ ] methodParameters = { collectionClass };
        // The adjustment pass looks up a no-argument method, and getMethod treats a null parameter
        // array as empty.
        if(inLayoutPhase != this._FIRST_LAYOUT)
        {
            methodParameters = null;
            
        } // end if ( 2nd layout phase check )
        
        Method layoutMethod = null;
        try
        {
            if(inLayoutPhase == this._FIRST_LAYOUT)
            {
                layoutMethod = gridClass.getMethod("layout", methodParameters);
            }
            else
            {
                layoutMethod = gridClass.getMethod("adjustLayout",
                    methodParameters);
                
            } // end if - else ( first layout ?)
            
        }
        catch(Exception inException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                 inException 
    		+ "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED "
    		+ "(message #2 from ClassicLayoutDirector._layoutNodesInGrid()");
            
        } // end try/catch
        
        // A failed lookup or construction has already been logged; skip this grid.
        if(layoutMethod == null || gridObject == null)
        {
            return;
        }
        
        // The children collection is read again here. If it is null, layout receives null rather
        // than an empty collection.
        Object [ ] methodArguments = { inParentNode.getChildrenNodes() };
        if(inLayoutPhase != this._FIRST_LAYOUT)
        {
   	    // invoke accepts a null argument array for a method that takes no arguments.
   	    methodArguments = null;
            
        } // end if ( 2nd layout phase check )
        
        try
        {
            // An exception thrown inside the grid's method arrives wrapped in
            // InvocationTargetException. It is logged, and traversal continues with the remaining
            // nodes.
            layoutMethod.invoke(gridObject, methodArguments);
            
        } // end try
        catch(InvocationTargetException invocationTargetException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                "Exception while invoking a layout method in "
                    + "ClassicLayoutDirector._layoutNodesInGrid(). "
                    + "The grid class name is: "
                    + gridClassName);
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "    "
                + invocationTargetException.getTargetException());
            
            invocationTargetException.printStackTrace();
            
        }
        catch(IllegalAccessException illegalAccessException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED "
                    + "(message #3 from "
                    + "ClassicLayoutDirector._layoutNodesInGrid():");
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "    "
                + illegalAccessException);
            
        } // end try/catch
        
        
    } // end method



    /**
     * Given a grid class name, a Class object for that grid class is returned.
     * 
     * @param inGridClassName
     *            Name of the grid class to fetch.
     * @return Class object for the named grid class.
     */
    private Class _getGridClass(String inGridClassName)
    {
        // Grid class names from the layout properties are unqualified, so every grid class must
        // live in the same package as GeneratorAtCenterGrid. For package p.q and name X, the
        // lookup is for p.q.X.
        String gridClassPathName =
            this._getGridPackagePath() + inGridClassName;
        Class gridClass = null;
        try
        {
            // Class.forName loads and initializes the class using this class's loader.
            gridClass = Class.forName(gridClassPathName);
            
        } // end try
        catch(Exception e)
        {
   	    	Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                 "A CLASS NAME OR A PACKAGE NAME MAY HAVE BEEN CHANGED "
    		+ "(INSIDE ClassicLayoutDirector._getGridClass())");
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, e.toString());
            
        } // end try / catch block
        
        return gridClass;
        
        
    } // end method


    /**
     * Creates a new object of the passed in class name, and sets the
     * newly-created grid object to have as its owner the inOwnerNode.
     * 
     * @param inGridClassName
     *            Name of the grid class for which we wish to create object.
     * @param inOwnerNode
     *            The grid's owner node.
     * @return The newly-created grid object.
     */
    private ILayout _createGridObject(String inGridClassName, Node inOwnerNode)
    {	
    	// First get the required construtor.
    	Class gridClass = this._getGridClass(inGridClassName);

        Constructor gridClassConstructor = null;
        
        Class nodeClass = inOwnerNode.getClass();
        
    	// The constructor is looked up by the superclass of the owner node's class.
    	nodeClass = nodeClass.getSuperclass();
	// getConstructor needs an exact parameter match. A grid constructor must declare exactly the
	// direct superclass of the owner node's runtime class, and an owner one subclass deeper would
	// not match.
	Class[] argumentTypes = {nodeClass};
        try
        {
            gridClassConstructor = gridClass.getConstructor(argumentTypes);
        }
        catch(Exception inException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                "A CONSTRUCTOR SIGNATURE MAY HAVE BEEN CHANGED "
                    + "(message #1 from "
                    + "ClassicLayoutDirector._getGridObject()");
            
        } // end try/catch
	// The owner node itself is passed, and as a subclass instance it fits the superclass-typed
	// parameter.
	Object[] initArguments = {inOwnerNode};
        
        ILayout gridObject = null;
        try
        {
            gridObject = 
                (ILayout) gridClassConstructor.newInstance(initArguments);
            
        } // end try
        catch(Exception inException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                 "A CONSTRUCTOR SIGNATURE MAY HAVE BEEN CHANGED "
    		+ "(message #2 from "
    		+ "ClassicLayoutDirector.getGridObject()");
            
        } // end try/catch

        return gridObject;
        
        
    } // end method


    /**
     * Generates the class name of the grid object of which the passed in
     * inOwnerNode have as a child.
     * 
     * @param inNode
     *            the node who's nested grid's name is requested.
     * @return the class name of the nested grid object.
     */
    private String _getGridClassName(Node inNode)
    {
        // First obtain the layout properties of the passed in node
        String layoutPropertiesClassName = inNode.getLayoutPropertiesClassName();

        // The properties object and its class both come from ClassicUtilities, keyed by the node's
        // properties class name. The method is looked up on the class and invoked on that object.
        IClassicLayoutProperties layoutPropertiesObject =
            ClassicUtilities.getInstance().getLayoutPropertiesObject(layoutPropertiesClassName);
        
        Class layoutPropertiesClass = 
            ClassicUtilities.getInstance().getLayoutPropertiesClass(layoutPropertiesClassName);
        
        // A null parameter array selects the no-argument layoutAssignedToGroup.
        Class[] methodParameters = null;
        Method layoutAssignerMethod = null;
        try
        {
            // !!! Note for now we don't make decisions.
            if(inNode.getLinks() != null && inNode.getLinks().size() > 0)
            {
                layoutAssignerMethod =
                    layoutPropertiesClass.getMethod("layoutAssignedToGroup",
                        methodParameters);
            }
            else
            {
                layoutAssignerMethod =
                    layoutPropertiesClass.getMethod("layoutAssignedToGroup",
                        methodParameters);                
            } // end if - else
            
        } // end try
        catch(Exception inException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #1 "
                    + "from ClassicLayoutDirector._getGridClassName()");
        } // end try/catch block
	

        String layout = null;
        try
        {
            // The cast makes null the whole argument array, meaning no arguments, rather than one
            // null argument. The returned String is the unqualified grid class name, or null when
            // the node has no grid.
            layout =
                (String) layoutAssignerMethod.invoke(layoutPropertiesObject,
                    (Object[]) null);
            
        } // end try
        catch(Exception inException)
        {
            Debug.println(Debug.CRITICAL, LayoutEngine.LAYOUT_TAG,
                "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED (message #2 "
                    + "from ClassicLayoutDirector._getGridClassName()");
            
        } // end try/catch block
        
        return layout;
        
        
    } // end method


    /**
     * Obtains a String identifying the path the system expects grid classes to
     * exist in.
     * 
     * @return Path to grid classes.
     */
    private String _getGridPackagePath()
    {
        // A default grid is instantiated only to read its package, which
        // is used as the package path of all grid classes.

        Node nullGridOwnerNode = null;
        // A fresh GeneratorAtCenterGrid is built on every grid class lookup, so its constructor
        // must accept a null owner.
        GeneratorAtCenterGrid bogusGrid =
            new GeneratorAtCenterGrid(nullGridOwnerNode);
        Package bogusGridPackage = bogusGrid.getClass().getPackage();
        String gridPackagePath =
            bogusGridPackage.getName() + ".";

        return gridPackagePath;
        
        
    } // end method





}// end class
