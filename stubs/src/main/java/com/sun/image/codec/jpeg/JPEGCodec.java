// Stand-in for the JDK's removed com.sun.image.codec.jpeg codec (gone since JDK 7): only the
// members the client calls, handing the work on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Makes JPEG encoders.
 */
public class JPEGCodec
{
	private JPEGCodec()
	{
	}

	public static JPEGImageEncoder createJPEGEncoder(OutputStream out)
	{
		return new JPEGImageEncoder(out);
	}
}
