package com.braderex.common.gui.dialog;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.gui.GUIPropertiesUtil;
import com.braderex.common.gui.GUIUtil;
import com.braderex.common.gui.ResizeGuard;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.WindowConstants;

/**
 * Dialog with OK and Cancel buttons. show() fills the controls (ddxDataToControls) and, for a
 * modal dialog, returns when it closes; getStatus() is then 1 for OK and 0 for Cancel. OK runs
 * performOKAction (default: ddxControlsToData) and closes only when it returns true, else
 * okValidationFailed runs. Cancel, Escape and the window's close box run performCancelAction and
 * close with status 0 when it returns true.
 */
public abstract class OKCancelDialog extends ConnexDialog
{
	public static final int CANCEL = 0;
	public static final int OK = 1;

	private final JPanel _clientPanel = new JPanel(new BorderLayout());
	private final JPanel _buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
	private final JButton _okButton;
	private final JButton _cancelButton;
	private int _status = CANCEL;
	private int _closeOperation = WindowConstants.HIDE_ON_CLOSE;
	private boolean _initialSizeIsMinimum;
	private boolean _shownOnce;

	public OKCancelDialog(Window owner, String title)
	{
		this(owner, title, true);
	}

	public OKCancelDialog(Window owner, String title, boolean modal)
	{
		super(owner, title, modal);
		_okButton = new JButton(_string("okCancelDialog.okText.text"));
		_cancelButton = new JButton(_string("okCancelDialog.cancelText.text"));
		_okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_ok();
			}
		});
		_cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_cancel();
			}
		});
		_buttonPanel.add(_okButton);
		_buttonPanel.add(_cancelButton);
		postCancelButtonHook(_buttonPanel);
		GUIUtil.setContentsUniformWidth(_buttonPanel);
		_buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 12, 12, 12));
		getMainPanel().add(_clientPanel, BorderLayout.CENTER);
		getMainPanel().add(_buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(_okButton);
		getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (_cancelButton.isEnabled())
				{
					_cancel();
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (_cancelButton.isEnabled())
				{
					_cancel();
				}
			}
		});
		// while busy, this pane takes the mouse
		getGlassPane().addMouseListener(new MouseAdapter()
		{
		});
	}

	private static String _string(String key)
	{
		return CommonResourceManager.getInstance().getString(key);
	}

	/** Copies the data into the controls; called by show(). */
	protected abstract void ddxDataToControls();

	/** Copies the controls into the data; called by the default performOKAction. */
	protected abstract void ddxControlsToData();

	/** The OK work; true lets the dialog close with status 1. */
	protected boolean performOKAction()
	{
		ddxControlsToData();
		return true;
	}

	/** The Cancel work; true lets the dialog close with status 0. */
	protected boolean performCancelAction()
	{
		return true;
	}

	/** Called when performOKAction returned false. */
	protected void okValidationFailed()
	{
	}

	/** Lets a subclass add buttons after Cancel. */
	protected void postCancelButtonHook(JPanel buttonPanel)
	{
	}

	private void _ok()
	{
		if (performOKAction())
		{
			close(OK);
		}
		else
		{
			okValidationFailed();
		}
	}

	private void _cancel()
	{
		if (performCancelAction())
		{
			close(CANCEL);
		}
	}

	/** Fills the controls, sizes the dialog the first time, and shows it. */
	public void show()
	{
		_status = CANCEL;
		ddxDataToControls();
		if (!_shownOnce)
		{
			_shownOnce = true;
			if (getWidth() == 0 || getHeight() == 0)
			{
				pack();
				setLocationRelativeTo(getOwner());
			}
			if (_initialSizeIsMinimum)
			{
				ResizeGuard guard = new ResizeGuard();
				guard.setMinimumSize(getSize());
				addComponentListener(guard);
			}
		}
		super.show();
	}

	/** Sets the status and closes. */
	public void close(int status)
	{
		setStatus(status);
		close();
	}

	/** Ends a busy state and hides the dialog, or disposes it under DISPOSE_ON_CLOSE. */
	public void close()
	{
		setBusy(false);
		if (getDefaultCloseOperation() == WindowConstants.DISPOSE_ON_CLOSE)
		{
			dispose();
		}
		else
		{
			setVisible(false);
		}
	}

	public int getStatus()
	{
		return _status;
	}

	public void setStatus(int status)
	{
		_status = status;
	}

	/** What close() does: HIDE_ON_CLOSE (the default) or DISPOSE_ON_CLOSE. */
	public void setDefaultCloseOperation(int operation)
	{
		_closeOperation = operation;
	}

	public int getDefaultCloseOperation()
	{
		return _closeOperation;
	}

	public void setClientContent(JComponent content)
	{
		setClientContent(content, true);
	}

	/** Puts the content above the buttons, with the standard dialog border round it if asked. */
	public void setClientContent(JComponent content, boolean withBorder)
	{
		_clientPanel.removeAll();
		_clientPanel.setBorder(withBorder ? GUIUtil.getDialogBorder() : null);
		_clientPanel.add(content, BorderLayout.CENTER);
		_clientPanel.revalidate();
	}

	public JPanel getButtonPanel()
	{
		return _buttonPanel;
	}

	public JButton getOKButton()
	{
		return _okButton;
	}

	public JComponent getCancelButton()
	{
		return _cancelButton;
	}

	public void enableOK()
	{
		_okButton.setEnabled(true);
	}

	public void disableOK()
	{
		_okButton.setEnabled(false);
	}

	/** The frame this dialog belongs to (through owning dialogs), or null. */
	public Frame getOwnerFrame()
	{
		return GUIUtil.getNearestContainingFrame(getOwner());
	}

	/** While busy the dialog shows the wait cursor and takes no input. */
	public void setBusy(boolean busy)
	{
		Component glass = getGlassPane();
		glass.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
		glass.setVisible(busy);
		_okButton.setEnabled(!busy);
		_cancelButton.setEnabled(!busy);
	}

	/** When true, the size at first showing becomes the smallest the user can make the dialog. */
	public void setInitialSizeIsMinimum(boolean b)
	{
		_initialSizeIsMinimum = b;
	}

	/** The help topic of this dialog (kept as the root pane's "helpId" client property). */
	public void setHelpId(String helpId)
	{
		getRootPane().putClientProperty("helpId", helpId);
	}

	/**
	 * Joins the buttons into the tab order: after the last component come OK, Cancel and the
	 * other buttons, and after the last button comes the tabbed pane.
	 */
	public void addButtonsToFocusLoop(final JComponent last, final JTabbedPane first)
	{
		setFocusTraversalPolicy(new LayoutFocusTraversalPolicy()
		{
			public Component getComponentAfter(Container root, Component c)
			{
				if (c == last || (last != null && last.isAncestorOf(c)))
				{
					Component b = _firstButton();
					if (b != null)
					{
						return b;
					}
				}
				if (c == _lastButton() && first != null)
				{
					return first;
				}
				return super.getComponentAfter(root, c);
			}

			public Component getComponentBefore(Container root, Component c)
			{
				if (c == first && _lastButton() != null)
				{
					return _lastButton();
				}
				if (c == _firstButton() && last != null && last.isFocusable())
				{
					return last;
				}
				return super.getComponentBefore(root, c);
			}
		});
	}

	private Component _firstButton()
	{
		Component[] c = _buttonPanel.getComponents();
		for (int i = 0; i < c.length; i++)
		{
			if (c[i].isEnabled() && c[i].isVisible() && c[i].isFocusable())
			{
				return c[i];
			}
		}
		return null;
	}

	private Component _lastButton()
	{
		Component[] c = _buttonPanel.getComponents();
		for (int i = c.length - 1; i >= 0; i--)
		{
			if (c[i].isEnabled() && c[i].isVisible() && c[i].isFocusable())
			{
				return c[i];
			}
		}
		return null;
	}

	public void toProperties(Properties properties, String keyPrefix)
	{
		GUIPropertiesUtil.toProperties(this, properties, keyPrefix);
	}

	public void fromProperties(Properties properties, String keyPrefix)
	{
		GUIPropertiesUtil.fromProperties(this, properties, keyPrefix);
	}
}
