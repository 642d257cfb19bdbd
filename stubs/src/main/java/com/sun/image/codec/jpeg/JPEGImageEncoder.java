// Stand-in for the JDK's removed com.sun.image.codec.jpeg codec (gone since JDK 7): only the
// members the client calls, handing the work on to javax.imageio.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes images as JPEG to a stream, through ImageIO.write(image, "jpg", out).
 */
public class JPEGImageEncoder
{
	private final OutputStream _out;

	JPEGImageEncoder(OutputStream out)
	{
		_out = out;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image)
	{
		return new JPEGEncodeParam();
	}

	/**
	 * @throws IOException when writing fails or no JPEG writer takes the image
	 */
	public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException
	{
		if (!ImageIO.write(image, "jpg", _out))
		{
			throw new IOException("No JPEG writer for image type " + image.getType());
		}
	}
}
