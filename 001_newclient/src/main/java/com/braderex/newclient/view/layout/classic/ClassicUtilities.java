/*
 * Keeps one shared instance that finds domain-specific layout properties classes by reflection and
 * holds two view switches. A simple class name is made into a full name under this package's
 * domainmapping subpackage for the layout engine's current domain. That class is loaded with
 * Class.forName, built through its public no-argument constructor, and queried through reflected
 * getters such as getNameFormat and getNamePrefix. The class, object and prefix lookups log
 * failures at critical level and return null instead of throwing. setLayoutEngine must be called
 * before any method that reads the domain, repaints or restarts layout.
 */
package com.braderex.newclient.view.layout.classic;

import com.braderex.common.debug.Debug;
import com.braderex.newclient.view.layout.LayoutEngine;
import com.braderex.newclient.view.layout.classic.domainmapping.IClassicLayoutProperties;
import com.braderex.newclient.view.layout.positioning.Node;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ClassicUtilities 
{
    /**
     * Created lazily by getInstance; the private constructor makes this the only instance, so all
     * callers share its engine and switches.
     */
    private static ClassicUtilities _instance = null;
    /**
     * Read through is3DView and changed only through set3DView, which also repaints.
     */
    private boolean _3DView = false;
    
    // when turned off, the classic link router is installed before the next layout
    private boolean _newLinkRouter = false;
    
    /**
     * Null until setLayoutEngine is called; getDomainMappingPath, set3DView and setNewLinkRouter
     * all dereference it.
     */
    private LayoutEngine _layoutEngine;
    
    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    static public ClassicUtilities getInstance ()
    {
        if (_instance == null)
        {
            _instance = new ClassicUtilities ();
        }
        
        return _instance;
    }
    
    private ClassicUtilities ()
    {
     
    }
    
    public final void setLayoutEngine (LayoutEngine inLayoutEngine)
    {
        _layoutEngine = inLayoutEngine;
    }
    
    /**
     * Builds a new properties object on every call. The class comes from getLayoutPropertiesClass,
     * and getConstructor with a null parameter list selects the public no-argument constructor. If
     * the class or the constructor cannot be found, the newInstance call below fails too, the
     * second catch logs it, and null is returned.
     */
    public IClassicLayoutProperties getLayoutPropertiesObject (String inLayoutPropertiesClassName)
    {
        Class layoutPropertiesClass = getLayoutPropertiesClass (inLayoutPropertiesClassName);
        
        Constructor layoutPropertiesClassConstructor = null;
        
        try
        {
            layoutPropertiesClassConstructor = 
                        layoutPropertiesClass.getConstructor (null);
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A CONSTRUCTOR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message #1 from ClassicUtilities.getLayoutPropertiesObject()");
        }
        
        // An empty argument array matches the no-argument constructor looked up above.
        Object[] initArguments = new Object [0];
        IClassicLayoutProperties layoutPropertiesObject = null;
        
        try
        {
            layoutPropertiesObject = (IClassicLayoutProperties)
                                        layoutPropertiesClassConstructor.newInstance (initArguments);
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A CONSTRUCTOR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message #2 from ClassicUtilities.getLayoutPropertiesObject()");
        }
        
        return layoutPropertiesObject; 
    }
    
    /**
     * Prefixes the simple name with getDomainMappingPath and loads it with Class.forName, which
     * also initializes the class; on failure it logs the full name it tried and a stack trace,
     * then returns null.
     */
    public Class getLayoutPropertiesClass (String inLayoutPropertiesClassName)
    {
        String layoutPropertiesClassPathName = 
            getDomainMappingPath () + inLayoutPropertiesClassName;
        
        Class layoutPropertiesClass = null;
        
        try
        {
            layoutPropertiesClass = Class.forName (layoutPropertiesClassPathName);
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A CLASS NAME OR A PACKAGE NAME MAY HAVE BEEN CHANGED " +
                           "(message from ClassicUtilities.getLayoutPropertiesClass()"); 
            
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "FOR layoutPropertiesClassPathName: " + layoutPropertiesClassPathName);
                           
            Debug.printStackTrace (Debug.CRITICAL, LayoutEngine.LAYOUT_TAG, "stack trace: ");
        }
        
        return layoutPropertiesClass;
    }
    
    /**
     * For domain d the result is com.braderex.newclient.view.layout.classic.domainmapping.d. with
     * a trailing dot, so callers can append a simple class name directly.
     */
    public String getDomainMappingPath ()
    {
        // get package
        String domainPackage = _layoutEngine.getDomain ();
        
        String domainMappingPath =  _getCurrentPackage () + ".domainmapping." + 
                                    domainPackage + ".";
        
        return domainMappingPath;
    }
    
    /**
     * Makes a new instance of the node's properties class, invokes its public no-argument
     * getNameFormat by reflection, and unboxes the Integer it returns.
     */
    public int getNameFormat (Node inNode)
    {
        String layoutPropertiesClassName = inNode.getLayoutPropertiesClassName ();
        
        IClassicLayoutProperties classicLayoutProperties = getInstance ().getLayoutPropertiesObject (layoutPropertiesClassName);
      
        Class layoutPropertiesClass = getInstance ().getLayoutPropertiesClass (layoutPropertiesClassName);

        Class[] methodParameters =  null;

        Method getNameFormatMethod = null;
        
        try
        {
            getNameFormatMethod = 
                layoutPropertiesClass.getMethod ("getNameFormat", methodParameters); 
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message #1 from ClassicGroupFactory._getNameFormat()");
        }
        
        Integer nameFormatObject = null;
        
        try
        {
            nameFormatObject = (Integer)
                                    (getNameFormatMethod.invoke (classicLayoutProperties, null));
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message #2 from ClassicGroupFactory._getNameFormat()");
        }
        
        int nameFormat = nameFormatObject.intValue ();
                                        
        return nameFormat;
    }
    
    /**
     * Same reflective steps as getNameFormat, but for getNamePrefix; the string is returned
     * unchanged, and null comes back when the method cannot be found or invoked.
     */
    public String getNamePrefix (Node inNode)
    {
        String layoutPropertiesClassName = inNode.getLayoutPropertiesClassName ();
        
        IClassicLayoutProperties classicLayoutProperties = getInstance ().getLayoutPropertiesObject (layoutPropertiesClassName);
      
        Class layoutPropertiesClass = getInstance ().getLayoutPropertiesClass (layoutPropertiesClassName);

        Class[] methodParameters =  null;

        Method getNamePrefixMethod = null;
        
        try
        {
            getNamePrefixMethod = 
                layoutPropertiesClass.getMethod ("getNamePrefix", methodParameters); 
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message #1 from ClassicGroupFactory._getNamePrefix()");
        }
        
        String namePrefix = null;
        
        try
        {
            namePrefix = (String) (getNamePrefixMethod.invoke (classicLayoutProperties, null));
        }
        catch (Exception e)
        {
            Debug.println (Debug.CRITICAL,
                           LayoutEngine.LAYOUT_TAG,
                           "A METHOD NAME OR SIGNATURE MAY HAVE BEEN CHANGED " +
                           "(message #2 from ClassicGroupFactory._getNamePrefix()");
        }
                                        
        return namePrefix;
    }
    
    /**
     * Cuts this class's fully qualified name at its last dot, so for ClassicUtilities it yields
     * com.braderex.newclient.view.layout.classic; the domainmapping path thus follows the package
     * this class lives in.
     */
    private String _getCurrentPackage ()
    {
        String currentClassName = getClass ().getName ();
        
        int dotIndex = currentClassName.lastIndexOf ('.');
        
        String currentPackage = currentClassName.substring (0, dotIndex);
        
        return currentPackage; 
    }
    
    public final boolean is3DView ()
    {
        return _3DView;
    }
    
    /**
     * Repaints the engine's layout map at once, so the new flag value is drawn without waiting for
     * another layout.
     */
    public void set3DView (boolean in3DView)
    {
        _3DView = in3DView;
        
        _layoutEngine.getLayoutMap ().repaint ();
    }
    
    /**
     * Layout is restarted through the engine's sequencer whichever value is passed; with true no
     * router is installed, so the engine keeps the one it already has.
     */
    public void setNewLinkRouter (boolean inNewLinkRouter)
    {
        _newLinkRouter = inNewLinkRouter;
        
        if (!_newLinkRouter) _layoutEngine.setLinkRouter (new ClassicLinkRouter ());
        
        _layoutEngine.getSequencer ().startLayout ();
    }
}
