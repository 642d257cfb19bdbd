package com.braderex.newclient.view.layout.classic.domainmapping;

import java.awt.Color;

/**
 * Each implementation sets how the classic layout groups, names, places and draws one vertex type
 * or one generated group. The Integer values come from the constant families below, whose number
 * ranges do not overlap.
 */
public interface IClassicLayoutProperties
{
	/**
	 * Resource keys are built as KEY_PREFIX + name + TEXT_POSTFIX. For example, "fabricLabel"
	 * becomes "classicLayoutProperties.fabricLabel.text".
	 */
	public static final String KEY_PREFIX = "classicLayoutProperties.";
	public static final String TEXT_POSTFIX = ".text";

	// Group generation rules, specify when a group is generated based on when the object is isolated or connected to fabric
    public static final int NO_GROUP_GENERATION 						                = 235;
    public static final int GROUP_GENERATED_FOR_EACH_VERTEX 			                = 236;
    public static final int GROUP_GENERATED_BY_FIRST_VERTEX 			                = 237;
    public static final int GROUP_GENERATED_BY_FIRST_VERTEX_IN_CONNECTED_SET 	        = 238;

	// Post group generation rules, specify the groups containing the object when it is isolated or connected to fabric
    public static final int GENERATED_OR_POTENTIALLY_GENERATED           = -8734;
    /**
     * GENERATED_OR_POTENTIALLY_GENERATED is the value paired with a generation rule in the
     * implementations here.
     */
    public static final int GROUP_GENERATOR_PARENT				         = -8733;
    public static final int CONNECTED_SET                                = -8732;

	// Graph Grouping Constants for naming
	public static final int NO_NAME					= 3253;
	public static final int VERTEX_LABEL			= 3254;
	public static final int PREFIX				 	= 3255;
	public static final int PREFIX_AND_GENERATOR_NAME = 3256;
	
	// Symbol codes for group symbols in the minimap
	public static final int BLUE_SQUARE 		= -822;
	public static final int BLUE_CIRCLE 		= -821;
	public static final int BLUE_TRIANGLE 		= -820;
	public static final int WHITE_SQUARE		= -819;

	/**
	 * An object used to keep track of the properties for this object.
	 * 
	 * @return a unique object.
	 */
	public abstract Object getApplicationKey();

	/**
	 * When this is NO_GROUP_GENERATION, groupGeneratedWhenConnected returns null in every
	 * implementation here.
	 */
	public abstract Integer groupGenerationWhenConnected();

	/**
	 * This is the simple name of another properties class in the coremodel package, so renaming a
	 * class breaks every string that names it.
	 */
	public abstract String groupGeneratedWhenConnected();

	/**
	 * This returns a post generation constant, or null.
	 */
	public abstract Integer ownerGroupWhenConnected();

	public abstract Integer groupGenerationWhenIsolated();

	public abstract String groupGeneratedWhenIsolated();

	public abstract Integer ownerGroupWhenIsolated();

	public abstract Boolean showPortsEvenIfOnlyOnePort();

	/**
	 * The code for a layout.
	 */
	public abstract String layoutAssignedToGroup();

	public abstract Integer getNameFormat();

	public abstract String getNamePrefix();
	
	public abstract Color expandedBackgroundColor();

	public abstract Integer getMiniMapSymbol();
}
