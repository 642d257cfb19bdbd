package com.braderex.newclient.view.main;

import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.exception.ParseException;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.component.AbstractImageMapButton;
import com.braderex.common.gui.component.ComboBoxWithHistory;
import com.braderex.common.gui.component.SplitToggleButton;
import com.braderex.common.util.IPropertyPersistable;
import com.braderex.common.util.StringComparator;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 *  Contains the GUI objects for the history combobox,
 *  the search direction button, and the next button
 *  (aka search).
 */
public class SearchComponent extends JPanel implements IPropertyPersistable, MainFrameKeys, ISearchComponent
{
	private static final DebugTag	_TAG			= DebugTag.createDebugTag("client.main", null);

	private ComboBoxWithHistory	_cb					= null;
	private SplitToggleButton	_directionButton	= null;

	public SearchComponent()
	{
		super(new GridBagLayout());
		((JComponent)this).setOpaque(false);
	}

	/**
	 *  Common initializations for combobox.
	 */
	private void initHistoryComboBox(final ComboBoxWithHistory cb)
	{
		// Set first, because getComboBoxWithHistory below reads _cb to reach the editor.
		_cb = cb;
		cb.setComparator(new StringComparator());

		// Fixed preferred width for the combobox
		GUIUtil.setPreferredWidth(cb, 160);

		// Match the height of a default text field
		JTextField label = new JTextField("Hi");
		// Height of a text field with sample text, so the combobox lines up with plain text
		// fields.
		int ht = GUIUtil.getPreferredHeight(label);
		GUIUtil.setPreferredHeight(cb, ht);
		GUIUtil.enableAutomatedToolTip(cb);

		// Use a plain font style
		final Font f = ((Component)cb).getFont();
		((JComponent)cb).setFont(f.deriveFont(Font.PLAIN));

		// Assumes an editable combobox whose editor component is a JTextField.
		JTextField tf = (JTextField)((JComboBox)getComboBoxWithHistory()).getEditor().getEditorComponent();

		// Any edit puts the tooltip back to "Search", so text set through setSearchToolTipText
		// lasts only until the next change.
		tf.getDocument().addDocumentListener(new DocumentListener()
		{
			public void changedUpdate(DocumentEvent e)
			{
				_resetToolTip();
			}

			public void insertUpdate(DocumentEvent e)
			{
				_resetToolTip();
			}

			public void removeUpdate(DocumentEvent e)
			{
				_resetToolTip();
			}

			private void _resetToolTip()
			{
				setDefaultToolTipText();
			}
		});
	}

	/**
	 *  Returns whether our direction button says the search direction is
	 *  forward or not.
	 */
	public boolean isSearchDirectionForward()
	{
		// A selected direction button means searching backward.
		return !((AbstractImageMapButton)_directionButton).isSelected();
	}
	
	
	public void add(Component comp, Object constraints)
	{
		// Components are placed by name, so each added component needs a non-null name. The three
		// known names take columns 0, 1 and 2 of a single row.
		String name = comp.getName();
		// The combobox name on a component of another type falls through to the plain add with the
		// caller's constraints.
		if (name.equals("searchComponent.history.combobox") && comp instanceof ComboBoxWithHistory)
		{
			initHistoryComboBox((ComboBoxWithHistory)comp);
			super.add(comp, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 11, 0, 5), 0, 0));
		}
		else if (name.equals("searchComponent.searchDirection.button"))
		{
			try
			{
				// A failed cast is only logged, and the component is still placed in column 1.
				_directionButton = (SplitToggleButton)comp;
				((AbstractButton)_directionButton).setMargin(new Insets(0, 0, 0, 0));
				((JComponent)_directionButton).setBorder(null);
			}
			catch (ClassCastException ex)
			{
				Debug.printStackTrace(Debug.CRITICAL, _TAG,
						"Someone passed the wrong type of component, must be a SplitToggleButton but got " +
						comp.getClass().getName(), ex);
			}
			super.add(comp, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		}
		else if (name.equals("searchComponent.search.button"))
		{
			super.add(comp, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		else
		{
			super.add(comp, constraints);
		}
	}
	
	
	/**
	 *  Gets the search text, or null if no combobox has been added.
	 *  @return the text String
	 */
	public String getSearchText()
	{
		return _cb == null ? null : _cb.getText();
	}
	
	
	/**
	 *  Sets the internal GUI componenet's tooltip.
	 */
	public void setSearchToolTipText(String text)
	{
		if (_cb != null)
		{
			((JComponent)_cb).setToolTipText(text);
		}
	}
	
	
	/**
	 *  Forces the tooltip to show.
	 */
	public void showSearchToolTip()
	{
		// Unlike setSearchToolTipText, this and the methods below expect the combobox to have been
		// added.
		GUIUtil.showToolTip(_cb);
	}


	public void setDefaultToolTipText()
	{
		((JComponent)_cb).setToolTipText("Search");
	}


	/**
	 *	Returns the combo box inside this class.
	 */
	public ComboBoxWithHistory getComboBoxWithHistory()
	{
		return _cb;
	}

	
	/**
	 *  Saves all of our values into the given Properties object as a collection of key/value pairs.
	 *  @param properties the object into which to save our persistable values
	 *  @param keyPrefix the String prefix used for each property name
	 *  @see IPropertyPersistable
	 */
	public void toProperties(Properties properties, String keyPrefix)
	{
		_cb.toProperties(properties, keyPrefix);
	}

	
	/**
	 *  Restores all of our values from the given Properties object as a collection of key/value pairs.
	 *  @param properties the object from which to restore our values
	 *  @param keyPrefix the String prefix used for each property name
	 *  @see IPropertyPersistable
	 */
	public void fromProperties(final Properties properties, final String keyPrefix) throws ParseException
	{
		// Restoring is deferred to the event thread. This returns before the combobox holds the
		// values, and failures are logged there instead of reaching the caller.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					_cb.fromProperties(properties, keyPrefix);
				}
				catch (Exception ex)
				{
					Debug.printStackTrace(Debug.CRITICAL, "Failed to restore search tool combobox from properties", ex);
				}
			}
		});
	}
}
