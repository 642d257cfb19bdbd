package com.braderex.newclient.application;

/** This class contains the version number for SAN Navigator.  
    Version numbers should be of the form "1.04.01" , "1.04", or "1.04.01 Alpha 2" etc.
*/
public class Version
{
	private Version()
	{
	}
	
	public static String getVersion()
	{

		
		return "3.1i";//a digit followed by "i" or "m" marks an OEM build
	}
	
	
	/** Extracts the OEM code from the version string.
	 *  @return 0: no OEM, 1: a digit followed by "i", 2: a digit followed by "m"
	 */
	public static int getOEMCodeFromVersion()
	{
		String versionString = getVersion();
		int code = 0;
		int index = -1;
		// indexOf finds only the first "i", and index >= 1 keeps charAt(index - 1) in range.
		// Example: "3.1i" gives index 3, preceded by '1', so code 1.
		if( ( (index = versionString.indexOf("i") )>=1) &&
			Character.isDigit(versionString.charAt(index -1))  )
		{
			code = 1;
		}
		else if( ( (index = versionString.indexOf("m") )>=1) &&
			Character.isDigit(versionString.charAt(index -1))  )
		{
			code = 2;
		}
		else
		{
			code = 0;
		}
			
		return code;
	}

}
