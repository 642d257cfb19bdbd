// Stand-in for the JDK's removed com.sun.image.codec.jpeg codec (gone since JDK 7): only the
// members the client calls, handing the work on to javax.imageio.
package com.sun.image.codec.jpeg;

/**
 * Encoding parameters; the stand-in encodes with javax.imageio's defaults, so it holds none.
 */
public class JPEGEncodeParam
{
	JPEGEncodeParam()
	{
	}
}
