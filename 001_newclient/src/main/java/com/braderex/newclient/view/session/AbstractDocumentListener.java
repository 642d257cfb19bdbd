package com.braderex.newclient.view.session;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Reports every insert, removal or attribute change of a document as one textChanged call with
 * the document's whole text.
 */
public abstract class AbstractDocumentListener implements DocumentListener
{
	public abstract void textChanged(DocumentEvent docEvent, String newText);

	public void insertUpdate(DocumentEvent e)
	{
		_changed(e);
	}

	public void removeUpdate(DocumentEvent e)
	{
		_changed(e);
	}

	public void changedUpdate(DocumentEvent e)
	{
		_changed(e);
	}

	private void _changed(DocumentEvent e)
	{
		Document doc = e.getDocument();
		String text;
		try
		{
			text = doc.getText(0, doc.getLength());
		}
		catch (BadLocationException ex)
		{
			text = null;
		}
		textChanged(e, text);
	}
}
