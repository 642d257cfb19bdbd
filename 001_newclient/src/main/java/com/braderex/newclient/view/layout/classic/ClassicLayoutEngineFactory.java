package com.braderex.newclient.view.layout.classic;

import com.braderex.newclient.view.layout.ILayoutEngineFactory;
import com.braderex.newclient.view.layout.ILayoutEngineResourceLoader;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.LayoutMap;
import com.braderex.newclient.view.layout.rendering.ILinkRenderer;
import com.braderex.newclient.view.layout.rendering.INodeRenderer;
import com.braderex.newclient.view.layout.rendering.LayoutAnimator;

/**
 * ClassicLayoutEngineFactory constructs a layout engine whose components are
 * the Classic<AspectName> variants. It is responsible for configuring the
 * layout engine with those components and providing the single instance of
 * the LayoutEngine that uses them.
 *
 */

public class ClassicLayoutEngineFactory implements ILayoutEngineFactory
{
    // ----------------------------------------------------------------------
    // Private Instance Variables
    // ----------------------------------------------------------------------

    private LayoutEngine _layoutEngine;



    // ----------------------------------------------------------------------
    // Static Variables
    // ----------------------------------------------------------------------

    /**
     * Ensures only one instance of this class is ever created.
     */
    private static ClassicLayoutEngineFactory _instance;

    /**
     * Pointer to the LayoutMap so that the map can be configured with classic-
     * specific variants of mouse and key listeners.
     */
    private LayoutMap _layoutMap;

    
    
    /**
	 * Preserves the link renderer so it can be restored after drawing
	 * mini-map versions of nodes.
	 */
    private ILinkRenderer _previousLinkRenderer;
	
	/**
	 * Preserves a node renderer since we will be removing it from the engine
	 * when drawing mini-map versions of nodes.
	 */
    private INodeRenderer _previousNodeRenderer;


    
    
    
    /**
     * Called to fetch the reference to the singleton instantiation.
     * 
     * @return the one instance of this class.
     */
    public static ClassicLayoutEngineFactory getInstance()
    {


        // The factory is created on the first call, and later calls return the same factory and
        // therefore the same engine.
        if (_instance == null)
        {
            _instance = new ClassicLayoutEngineFactory();

        } // end if ( single instance creation check )

        return _instance;

    } // end method

    // ----------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------



    /**
     * Creates the layout engine and plugs in its classic components.
     */
    private ClassicLayoutEngineFactory()
    {
        super();

        // The engine exists before any component because most components take it in their
        // constructor. The layout director later casts getNodePool() to ClassicNodePool, so the
        // node pool set below must stay a classic one.
        this._layoutEngine = new LayoutEngine();

        // PLUG 'IN' THE COMPONENTS OF THE Layout engine

        // ---------
        this._layoutEngine.setSequencer(new ClassicSequencer(this._layoutEngine));

        // ---------
        this._layoutEngine.setNodePool(new ClassicNodePool(this._layoutEngine));

        // ---------
        this._layoutEngine.setGroupFactory(new ClassicGroupFactory(this._layoutEngine));

        // ------------
        this._layoutEngine.setLayoutAssigner(new ClassicLayoutAssigner());

        // ------------
        this._layoutEngine.setLayoutDirector(new ClassicLayoutDirector(this._layoutEngine));

        // ------------
        this._layoutEngine
            .setPortLocationFactory(new ClassicPortLocationFactory());

        // ------------
        this._layoutEngine
            .setResizeDirector(new ClassicResizeDirector(this._layoutEngine));

        // ---------
        this._layoutEngine.setNodeSizer(new ClassicNodeSizer());

        // ---------

        this._layoutEngine.setPositionDirector(new ClassicPositionDirector(this._layoutEngine));

        // ------------
        this._layoutEngine.setNodePositioner(new ClassicNodePositioner());

        // ------------
        this._layoutEngine.setShowPortsLayout(new ClassicShowPortsLayout());

        // ----------
        this._layoutEngine.setNodeWidgets(new ClassicNodeWidgets());

        // -----------
        this._layoutEngine.setLinkRoutingDirector(new ClassicLinkRoutingDirector(this._layoutEngine));

        // ------------
        this._layoutEngine.setLinkRouter(new ClassicLinkRouter());

        // ----------
        this._layoutEngine.setRendererDirector(new ClassicRendererDirector(this._layoutEngine));

        // ------------
        this._layoutEngine.setNodeRenderer(new ClassicNodeRenderer(this._layoutEngine));

        // ----------- 
        this._layoutEngine.setLinkRenderer(new ClassicLinkRenderer());
        
        // ----------
        this._layoutEngine.setAnimator(new LayoutAnimator(this._layoutEngine));

        // ---------

        // We also plug the LayoutEngine into the 'ClassicUtilities' object
        ClassicUtilities.getInstance().setLayoutEngine(this._layoutEngine);



    } // end constructor




    // ----------------------------------------------------------------------
    // Interface Methods
    // ----------------------------------------------------------------------

    /**
	  * Fetches the classic variant of the LayoutEngine.
	  *
	  * @return the one instance of the LayoutEngine used currently by clients.
	  */

    public final LayoutEngine getLayoutEngine()
    {

        return this._layoutEngine;

    } // end method

    
    
	/**
	 * Interface method which sets the domain to use.
	 *
	 * @param inDomain
	 *            name of the domain to set.
	 */
    public void setDomain(String inDomain)
    {
    	this._layoutEngine.setDomain(inDomain);
    	
    } // end method

    
    

     /**
	   * Configures the passed in LayoutMap with the variants of listeners
	   * specific to this data model.
	   *
	   * @param inLayoutMap
	   *            pointer to the LayoutMap to use.
	   */

    public void configureLayoutMap(LayoutMap inLayoutMap)
    {

        // The key listener and the mouse listener are both built around this map, so it is stored
        // before either is created.
        this._layoutMap = inLayoutMap;
        this._layoutMap.setLayoutKeyListener(new ClassicLayoutKeyListener(this._layoutMap));


        // One mouse listener instance is set on both the map and the engine, so both refer to the
        // same object.
        ClassicLayoutMouseListener layoutMouseListener =
            new ClassicLayoutMouseListener(this._layoutMap, this._layoutEngine);
        this._layoutMap.setLayoutMouseListener(layoutMouseListener);
        this._layoutEngine.setLayoutMouseListener(layoutMouseListener);


        // Finally, we tell the layoutEngine what LayoutMap to use.
        this._layoutEngine.setLayoutMap(this._layoutMap);


    } // end method


    
    
    /**
	 * Interface method called in order to configure the layout engine to draw
	 * nodes in their mini-map variants.
	 */
	public void configureLayoutEngineForMiniMapDrawing()
	{
		
		// Both renderers are saved even though only the node renderer is replaced, so reset
		// restores the link renderer as well. Each call must be followed by a reset before the
		// next call. Two calls in a row save the mini-map renderer as the previous one, and the
		// earlier node renderer is no longer held here.
		this._previousLinkRenderer = this._layoutEngine.getLinkRenderer();
		this._previousNodeRenderer = this._layoutEngine.getNodeRenderer();   
			
		
		this._layoutEngine.setNodeRenderer(new ClassicMiniMapNodeRenderer(this._layoutEngine));
	
		
	} // end method

	
	/**
	  * Interface method called in order to configure the layout engine back to
	  * its original settings for node drawing.
	  */
	 public void resetLayoutEngineAfterMiniMapDrawing()
	 {
			// Before any configure call both saved fields are still null, and reset then installs
			// null renderers.
			this._layoutEngine.setNodeRenderer(this._previousNodeRenderer);
			this._layoutEngine.setLinkRenderer(this._previousLinkRenderer);
	
		 
	 } // end method

    
	
 	/**
	 * Interface method which sets the ILayoutEngineResourceLoader used by the
	 * layout engine.
	 *
	 * @param inResourceLoader
	 *            resource loader to use.
	 */
    public void setResourceLoader(ILayoutEngineResourceLoader inResourceLoader)
    {
    	this._layoutEngine.setResourceLoader(inResourceLoader);
    	
    	
    } // end method

    

    
} // end class
