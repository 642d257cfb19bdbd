package com.braderex.newclient.common;

import com.braderex.common.debug.Debug;

import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Class for creating, storing and retrieving Icon sets for all of the devices.
  * Loads the icons from the UImanager.
  */
public class IconManager {
	private static IconManager instance = null;
	
	// filters to make the red and/or selected icon sets
	private static RedFilter _theRedFilter = new RedFilter();
	private static RedKeepWhiteFilter _theRedKeepWhiteFilter = new RedKeepWhiteFilter();
	private static TransparentFilter _theTransparentFilter = new TransparentFilter();
	private static SelectedFilter _theSelectedFilter = new SelectedFilter();
	
	/**
	 * Icon set keys are the device type plus an offset: a large icon uses the type itself (2715),
	 * planned adds 10000 (12715), small adds 100000 (102715) and medium adds 10000000 (10002715).
	 * Device types must stay below 10000 so these key ranges cannot overlap.
	 */
	private static final int PT_OFFSET				=10000;
	private static final int SMALL_ICON_OFFSET		=100000;
	private static final int MEDIUM_ICON_OFFSET		=10000000;
	
    // Map of icons. The integer key is the device type
    private HashMap iconSets;  // IconSets for devices.
	
    /**
     * Builds the manager, and so loads every icon, on the first lookup; UIManager must already
     * hold the icons by then.
     */
    private static IconManager _getInstance(){
    	if (instance==null){
    		instance=new IconManager();
    	}
    	return instance;
    }
    
    /**
     * Alternating Integer key and String icon name.
     */
    private Object[] iconDefinitions = new Object[] {
    
        //Device types followed by IconSet name keys
        new Integer( 713 ),  "LargeIcon.fabric_group",
        new Integer( 714 ),  "LargeIcon.isolated_group",
        new Integer( 715 ),  "LargeIcon.fabric_group",
        new Integer( 716 ),  "LargeIcon.fabric_group",
        new Integer( 1241 ), "LargeIcon.isolated_group", 
        new Integer( 1242 ), "LargeIcon.isolated_group",
        new Integer( 1244 ), "LargeIcon.isolated_group",
        new Integer( 1245 ), "LargeIcon.isolated_group",
        new Integer( 2728 ), "LargeIcon.host",
		new Integer( 1237 ), "LargeIcon.host_group",
		new Integer( 1238 ), "LargeIcon.switch_group",
		new Integer( 1240 ), "LargeIcon.loop_group",
		new Integer( 1243 ), "LargeIcon.bridge_group",
        new Integer( 1246 ), "LargeIcon.storage_group",
		
		new Integer( 2713 ), "LargeIcon.hba",
        new Integer( 2714 ), "LargeIcon.nas",
        new Integer( 2721 ), "LargeIcon.loop",
        new Integer( 2715 ), "LargeIcon.switch",
        new Integer( 2720 ), "LargeIcon.hub",
        new Integer( 2716 ), "LargeIcon.storage",
        new Integer( 2722 ), "LargeIcon.jbod",
        new Integer( 2723 ), "LargeIcon.jdisk",
        new Integer( 2717 ), "LargeIcon.bridge",
        new Integer( 2718 ), "LargeIcon.tape",
		new Integer( 2727 ), "LargeIcon.host",
		
        new Integer( 2925 ), "LargeIcon.unknown",
        
        new Integer( SMALL_ICON_OFFSET + 2713 ),   "SmallIcon.hba",
        new Integer( SMALL_ICON_OFFSET + 2714 ),   "SmallIcon.nas",
        new Integer( SMALL_ICON_OFFSET + 2721 ),   "SmallIcon.loop",
        new Integer( SMALL_ICON_OFFSET + 2715 ),   "SmallIcon.switch",
        new Integer( SMALL_ICON_OFFSET + 2720 ),   "SmallIcon.hub",
        new Integer( SMALL_ICON_OFFSET + 2716 ),   "SmallIcon.storage",
        new Integer( SMALL_ICON_OFFSET + 2722 ),   "SmallIcon.jbod",
        new Integer( SMALL_ICON_OFFSET + 2723 ),   "SmallIcon.jdisk",
        new Integer( SMALL_ICON_OFFSET + 2717 ),   "SmallIcon.bridge",
        new Integer( SMALL_ICON_OFFSET + 2718 ),   "SmallIcon.tape",
        new Integer( SMALL_ICON_OFFSET + 2728 ),   "SmallIcon.host",
		new Integer( SMALL_ICON_OFFSET + 2727 ),   "SmallIcon.host",

		new Integer( SMALL_ICON_OFFSET + 2730 ),   "SmallIcon.port",
        new Integer( SMALL_ICON_OFFSET + 2925 ),   "SmallIcon.unknown",
        
        new Integer( MEDIUM_ICON_OFFSET + 2713 ),   "MediumIcon.hba",
        new Integer( MEDIUM_ICON_OFFSET + 2714 ),   "MediumIcon.nas",
        new Integer( MEDIUM_ICON_OFFSET + 2721 ),   "MediumIcon.loop",
        new Integer( MEDIUM_ICON_OFFSET + 2715 ),   "MediumIcon.switch",
        new Integer( MEDIUM_ICON_OFFSET + 2720 ),   "MediumIcon.hub",
        new Integer( MEDIUM_ICON_OFFSET + 2716 ),   "MediumIcon.storage",
        new Integer( MEDIUM_ICON_OFFSET + 2722 ),   "MediumIcon.jbod",
        new Integer( MEDIUM_ICON_OFFSET + 2723 ),   "MediumIcon.jdisk",
        new Integer( MEDIUM_ICON_OFFSET + 2717 ),   "MediumIcon.bridge",
        new Integer( MEDIUM_ICON_OFFSET + 2718 ),   "MediumIcon.tape",
        new Integer( MEDIUM_ICON_OFFSET + 2728 ),   "MediumIcon.host",
		new Integer( MEDIUM_ICON_OFFSET + 2727 ),   "MediumIcon.host",

        new Integer( MEDIUM_ICON_OFFSET + 2925 ), "MediumIcon.unknown",

        new Integer( PT_OFFSET + 2717 ),   "LargeIcon.bridgep",
        new Integer( PT_OFFSET + 2713 ),   "LargeIcon.hbap",
        new Integer( PT_OFFSET + 2720 ),   "LargeIcon.hubp",
        new Integer( PT_OFFSET + 2722 ),   "LargeIcon.jbodp",
        new Integer( PT_OFFSET + 2723 ),   "LargeIcon.jdiskp",
        new Integer( PT_OFFSET + 2714 ),   "LargeIcon.nasp",
        new Integer( PT_OFFSET + 2716 ),   "LargeIcon.storagep",
        new Integer( PT_OFFSET + 2715 ),   "LargeIcon.switchp",
        new Integer( PT_OFFSET + 2718 ),   "LargeIcon.tapep",
        new Integer( PT_OFFSET + 2728 ),   "LargeIcon.hostp",
		new Integer( PT_OFFSET + 2727 ),   "LargeIcon.hostp",

        new Integer( PT_OFFSET + 2925 ), "LargeIcon.unknownp"
    };
    
    
	/** IconManager constructor.
      * Creates all of the IconSets. The UIManager must
	  * be initialized, first, so the Icons can be found.<br>
	  */
    private IconManager() {
		
		iconSets = new HashMap();
		
		// Load all of the icons from the UIManager
		int size = iconDefinitions.length/2;
		// The count is rounded down, so a trailing key without a name is ignored.
		for(int i=0; i<size; i++) {
			// A failure on one entry is logged and skipped so the rest still load; the skipped key
			// then falls back to the unknown set.
			try {
				Integer type = (Integer)iconDefinitions[2*i];
				String iconStr = (String)iconDefinitions[2*i + 1];
				String iconSelectedStr = (new StringBuffer()).append(iconStr).append("_s").toString();

				// A missing icon is only logged; the set is still stored with a null icon and null
				// red versions.
				Icon icon = javax.swing.UIManager.getIcon(iconStr);
				if(icon == null)
					Debug.println("WARNING: Icon for type " + type + " is missing.");
				// The selected icon uses the base name plus "_s", e.g. "LargeIcon.switch_s"; if
				// absent it is derived from the regular icon, giving null if that is null or not
				// an ImageIcon.
				Icon selectedIcon = javax.swing.UIManager.getIcon(iconSelectedStr);
				if(selectedIcon == null) {
					Debug.println("WARNING: Selected Icon for type " + type + " is missing; replacing with regular icon.");
					selectedIcon = createSelectedIcon(icon);
				}
				
				Icon redIcon;
				Icon redSelectedIcon;
				// Types above 2000, which includes every offset key, use the plain red filter; the
				// group types (713 to 1246) keep their white pixels.
				if(type.intValue() > 2000) {
					redIcon = createRedIcon(icon);
					redSelectedIcon = createRedIcon(selectedIcon);
				} else {
					redIcon = createRedKeepWhiteIcon(icon);
					redSelectedIcon = createRedKeepWhiteIcon(selectedIcon);
				}

				IconSet iconSet = new IconSet(icon, selectedIcon, redIcon, redSelectedIcon);
				iconSets.put(type, iconSet);

			} catch(Exception exc) {
				Debug.printStackTrace(Debug.CRITICAL, "IconManager: WARNING: exception while loading icons:", exc);
			}
		};
		
	} // end constructor


	/** Gets the IconSet for the given device type.
	  * @param iconSetKey device type; must be an Integer
	  */
	public static IconSet getIconSet(Object iconSetKey) {
		// A non-Integer key returns null rather than the unknown set.
		if(!(iconSetKey instanceof Integer)) return(null);
		int deviceType =  ((Integer)iconSetKey).intValue();
		return(getIconSet(deviceType));
	} // end getIconSet
	
	/** Gets the IconSet for the given device type.
	 * @param type device type
	 */
	public static IconSet getIconSet(int type) {
		return(getIconSet(type, false));
	}
	
	public static IconSet getSmallIconSet(int type){
		return(getIconSet(type+SMALL_ICON_OFFSET));
	}

	public static IconSet getMediumIconSet(int type){
		return(getIconSet(type+MEDIUM_ICON_OFFSET));
	}

	/** Gets the IconSet for the given device type. Planned devices appear slightly different.
	 * @param type device type
	 * @param isPlannedDevice planned devices other than loops use the planned icon set
	 */
	public static IconSet getIconSet(int type, boolean isPlannedDevice) {
		// Loops (2721) ignore the planned flag because there is no planned loop entry; with the
		// offset they would get the unknown set.
		if(isPlannedDevice && type!=2721){
			return(_getInstance()._getIconSet(type + PT_OFFSET));
		}
		return(_getInstance()._getIconSet(type));
	} // end getIconSet
	
    private IconSet _getIconSet(int type) {
		// An unmapped type falls back to the unknown type 2925; null is returned only if that
		// entry failed to load.
		IconSet iconSet = (IconSet)iconSets.get(new Integer(type));
		if(iconSet == null){
			iconSet = (IconSet)iconSets.get(new Integer(2925));
		}
		return(iconSet);
	} // end _getIconSet
	
   /** Creates an ImageIcon that's disabled.
     * @param inIcon the ImageIcon to disable
     */
    private Icon createGrayedIcon(Icon inIcon) {
		ImageIcon theImageIcon = null;
		ImageIcon theDisabledIcon = null;	
		
		if(inIcon instanceof ImageIcon)
			theImageIcon = (ImageIcon)inIcon;
		
		if(theImageIcon != null) {
			Image grayImage = GrayFilter.createDisabledImage(theImageIcon.getImage());
			theDisabledIcon = new ImageIcon(grayImage);
		}
		
		return(theDisabledIcon);
    } // end createGrayedIcon
	
   /** Creates an ImageIcon that's shown in red.
     * @param inIcon the ImageIcon to turn into red
     */
    public static Icon createRedIcon(Icon inIcon) {
		ImageIcon theImageIcon = null;
		ImageIcon theRedIcon = null;
		
		if(inIcon instanceof ImageIcon)
			theImageIcon = (ImageIcon)inIcon;
		
		if(theImageIcon != null) {
			Image redImage = createRedImage(theImageIcon.getImage());
			theRedIcon = new ImageIcon(redImage);
		}
		
		return(theRedIcon);
    } // end createRedIcon
	
   /** Creates an ImageIcon that's shown in red, but keeps white pixels.
     * @param inIcon the ImageIcon to turn into red
     */
    public static Icon createRedKeepWhiteIcon(Icon inIcon) {
		ImageIcon theImageIcon = null;
		ImageIcon theRedIcon = null;
		
		if(inIcon instanceof ImageIcon)
			theImageIcon = (ImageIcon)inIcon;
		
		if(theImageIcon != null) {
			Image redImage = createRedKeepWhiteImage(theImageIcon.getImage());
			theRedIcon = new ImageIcon(redImage);
		}
		
		return(theRedIcon);
    } // end createRedKeepWhiteIcon
    
   /** Creates an ImageIcon that's shown as transparent.
     * @param inIcon the ImageIcon to make transparent
     */
    public static Icon createTransparentIcon(Icon inIcon) {
		ImageIcon theImageIcon = null;
		ImageIcon theTransparentIcon = null;
		
		if(inIcon instanceof ImageIcon)
			theImageIcon = (ImageIcon)inIcon;
		
		if(theImageIcon != null) {
			Image transparentImage = createTransparentImage(theImageIcon.getImage());
			theTransparentIcon = new ImageIcon(transparentImage);
		}
		
		return(theTransparentIcon);
    } // end createTransparentIcon
    
   /** Creates an ImageIcon that's shown as selected.
     * @param inIcon the ImageIcon to make selected
     */
    public static Icon createSelectedIcon(Icon inIcon) {
		ImageIcon theImageIcon = null;
		ImageIcon theSelectedIcon = null;
		
		if(inIcon instanceof ImageIcon)
			theImageIcon = (ImageIcon)inIcon;
		
		if(theImageIcon != null) {
			Image selectedImage = createSelectedImage(theImageIcon.getImage());
			theSelectedIcon = new ImageIcon(selectedImage);
		}
		
		return(theSelectedIcon);
    } // end createSelectedIcon
    
    
   /** Creates an Image that's shown in RED.
     * @param inImage the Image to turn into RED
     */
    private static Image createRedImage(Image inImage) {
		// The shared static filter is applied through the producer when the image is created, not
		// at this call.
		ImageProducer theProducer = new FilteredImageSource(inImage.getSource(),_theRedFilter);
		return(java.awt.Toolkit.getDefaultToolkit().createImage(theProducer));
    } // end createRedImage

   /** Creates an Image that's shown in RED, but keeps white pixels.
     * @param inImage the Image to turn into RED
     */
    private static Image createRedKeepWhiteImage(Image inImage) {
		ImageProducer theProducer = new FilteredImageSource(inImage.getSource(),_theRedKeepWhiteFilter);
		return(java.awt.Toolkit.getDefaultToolkit().createImage(theProducer));
    } // end createRedKeepWhiteImage

   /** Creates an Image that's transparent.
     * @param inImage the Image to turn into transparent
     */
    private static Image createTransparentImage(Image inImage) {
		ImageProducer theProducer = new FilteredImageSource(inImage.getSource(),_theTransparentFilter);
		return(java.awt.Toolkit.getDefaultToolkit().createImage(theProducer));
    } // end createTransparentImage
	

   /** Creates an Image that's shown as selected.
     * @param inImage the Image to make selected
     */
    private static Image createSelectedImage(Image inImage) {
		ImageProducer theProducer = new FilteredImageSource(inImage.getSource(),_theSelectedFilter);
		return(java.awt.Toolkit.getDefaultToolkit().createImage(theProducer));
    } // end createSelectedImage
	

	
} // end of class IconManager
