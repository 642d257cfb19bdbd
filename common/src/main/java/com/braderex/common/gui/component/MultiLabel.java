package com.braderex.common.gui.component;

import java.awt.Dimension;
import java.awt.FontMetrics;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * A label of several lines: line breaks in the text start new lines, and with wrapping on,
 * long lines wrap at the label's width. The height can be held between a minimum and maximum
 * number of lines.
 */
public class MultiLabel extends JLabel
{
	private String _rawText;
	private int _textAlignment = SwingConstants.LEFT;
	private boolean _wrap;
	private int _minLines;
	private int _maxLines;

	public MultiLabel()
	{
		this(null, null);
	}

	public MultiLabel(String text)
	{
		this(text, null);
	}

	public MultiLabel(Icon icon)
	{
		this(null, icon);
	}

	public MultiLabel(String text, Icon icon)
	{
		super();
		setIcon(icon);
		setVerticalAlignment(SwingConstants.TOP);
		setText(text);
	}

	public void setText(String text)
	{
		_rawText = text;
		super.setText(_html());
	}

	/** The text as given, without the markup added for the line breaks. */
	public String getText()
	{
		return _rawText;
	}

	/** LEFT, CENTER or RIGHT (SwingConstants) for the lines of text. */
	public void setTextAlignment(int alignment)
	{
		_textAlignment = alignment;
		super.setText(_html());
	}

	public void setWrapText(boolean wrap)
	{
		_wrap = wrap;
		super.setText(_html());
	}

	public void setMinimumLines(int lines)
	{
		_minLines = lines;
		revalidate();
	}

	public void setMaximumLines(int lines)
	{
		_maxLines = lines;
		revalidate();
	}

	private String _html()
	{
		if (_rawText == null || _rawText.length() == 0)
		{
			return _rawText;
		}
		String align = (_textAlignment == SwingConstants.CENTER) ? "center"
			: (_textAlignment == SwingConstants.RIGHT || _textAlignment == SwingConstants.TRAILING) ? "right" : "left";
		String body = _rawText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
		if (!_wrap)
		{
			body = body.replace(" ", "&nbsp;");
		}
		return "<html><div align='" + align + "'>" + body + "</div></html>";
	}

	public Dimension getPreferredSize()
	{
		Dimension d = super.getPreferredSize();
		if (isPreferredSizeSet() || getFont() == null)
		{
			return d;
		}
		FontMetrics fm = getFontMetrics(getFont());
		int line = fm.getHeight();
		if (_minLines > 0)
		{
			d.height = Math.max(d.height, _minLines * line);
		}
		if (_maxLines > 0)
		{
			d.height = Math.min(d.height, _maxLines * line);
		}
		return d;
	}
}
