package com.braderex.newclient.application;

import java.io.File;

/**
 *  A contract that classes wishing to use
 *  JPEGExporter should obey.  This way, 
 *  classes like SANMap are not exposed, but
 *  a link on how to write a JPEG exists.
 */
public interface JpegKeys
{
	
	/**
	 *  @return the JPEG file
	 */
	
	public File getJPEG();
}
