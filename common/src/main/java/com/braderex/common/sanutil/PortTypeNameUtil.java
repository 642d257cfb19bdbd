package com.braderex.common.sanutil;

/**
 * Short names of the FC port type codes used on graph edges.
 */
public class PortTypeNameUtil {
	public static final int N_PORT = 300;
	public static final int NL_PORT = 301;
	public static final int E_PORT = 304;
	public static final int F_PORT = 305;
	public static final int FL_PORT = 306;

	private PortTypeNameUtil() {
	}

	/** "N", "NL", "E", "F", "FL", or "" for an unknown code. */
	public static String getSmallPortTypeNameString(int portType) {
		switch (portType) {
			case N_PORT:
				return "N";
			case NL_PORT:
				return "NL";
			case E_PORT:
				return "E";
			case F_PORT:
				return "F";
			case FL_PORT:
				return "FL";
			default:
				return "";
		}
	}
}
