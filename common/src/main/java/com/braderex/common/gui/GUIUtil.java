package com.braderex.common.gui;

import com.braderex.common.gui.component.ComboBoxWithHistory;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseAdapter;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

/**
 * Static Swing helpers: grid-bag placement, sizes, focus order, windows.
 */
public class GUIUtil
{
	private static final int _DIALOG_GAP = 12;

	/** Runs r now when on the event thread, else queues it there. */
	public static void conditionalInvokeLater(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}

	/** Places comp at (x, y) with the given fill and anchor, one cell, no weight. */
	public static void constrain(Container container, Component comp, int x, int y, int fill, int anchor)
	{
		constrain(container, comp, x, y, 1, 1, fill, anchor, 0.0, 0.0, 0, 0, 0, 0);
	}

	/** Places comp at (x, y) with the given fill, anchor and insets, one cell, no weight. */
	public static void constrain(Container container, Component comp, int x, int y, int fill, int anchor,
		int top, int left, int bottom, int right)
	{
		constrain(container, comp, x, y, 1, 1, fill, anchor, 0.0, 0.0, top, left, bottom, right);
	}

	/** Places comp at (x, y) spanning w by h cells with the given fill, anchor and weights. */
	public static void constrain(Container container, Component comp, int x, int y, int w, int h,
		int fill, int anchor, double weightx, double weighty)
	{
		constrain(container, comp, x, y, w, h, fill, anchor, weightx, weighty, 0, 0, 0, 0);
	}

	/** Places comp at (x, y) spanning w by h cells with fill, anchor and insets; no weight. */
	public static void constrain(Container container, Component comp, int x, int y, int w, int h,
		int fill, int anchor, int top, int left, int bottom, int right)
	{
		constrain(container, comp, x, y, w, h, fill, anchor, 0.0, 0.0, top, left, bottom, right);
	}

	/**
	 * Adds comp to container with a GridBagConstraints built from the arguments; a container
	 * without a GridBagLayout gets one.
	 */
	public static void constrain(Container container, Component comp, int x, int y, int w, int h,
		int fill, int anchor, double weightx, double weighty, int top, int left, int bottom, int right)
	{
		LayoutManager lm = container.getLayout();
		if (!(lm instanceof GridBagLayout))
		{
			container.setLayout(new GridBagLayout());
		}
		GridBagConstraints c = new GridBagConstraints(x, y, w, h, weightx, weighty, anchor, fill,
			new Insets(top, left, bottom, right), 0, 0);
		container.add(comp, c);
	}

	public static Border getDialogBorder()
	{
		return BorderFactory.createEmptyBorder(_DIALOG_GAP, _DIALOG_GAP, _DIALOG_GAP, _DIALOG_GAP);
	}

	/** The scroll pane whose view holds c, or null. */
	public static JScrollPane getJScrollPane(Component c)
	{
		return (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, c);
	}

	/** The nearest ConnexFrame holding c (c itself when it is one); failing that, the nearest Frame. */
	public static Frame getNearestContainingConnexFrame(Container c)
	{
		if (c instanceof ConnexFrame)
		{
			return (Frame) c;
		}
		Component frame = SwingUtilities.getAncestorOfClass(ConnexFrame.class, c);
		return (frame != null) ? (Frame) frame : getNearestContainingFrame(c);
	}

	/** The frame c is in (c itself when it is a frame); the owner chain of dialogs is followed. */
	public static Frame getNearestContainingFrame(Component c)
	{
		while (c != null)
		{
			if (c instanceof Frame)
			{
				return (Frame) c;
			}
			c = (c instanceof Window) ? ((Window) c).getOwner() : c.getParent();
		}
		return null;
	}

	public static int getPreferredHeight(JComponent c)
	{
		return c.getPreferredSize().height;
	}

	public static boolean isRightMouseButton(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger();
	}

	/** Enables or disables c and everything inside it. */
	public static void recursiveSetEnabled(JComponent c, boolean enabled)
	{
		c.setEnabled(enabled);
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] instanceof JComponent)
			{
				recursiveSetEnabled((JComponent) children[i], enabled);
			}
			else
			{
				children[i].setEnabled(enabled);
			}
		}
	}

	/** Escape in the dialog presses the cancel button. */
	public static void setCancelButton(JDialog dialog, final JButton cancel)
	{
		dialog.getRootPane().registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				cancel.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/** Sizes the column so that the sample text fits. */
	public static void setColumnWidth(ListTable table, int column, String sample)
	{
		FontMetrics fm = table.getFontMetrics(table.getFont());
		int width = fm.stringWidth(sample) + 2 * table.getIntercellSpacing().width + 8;
		TableColumn tc = table.getColumnModel().getColumn(column);
		tc.setPreferredWidth(width);
		tc.setWidth(width);
	}

	/** Gives every component in the panel the preferred width of the widest one. */
	public static void setContentsUniformWidth(JPanel panel)
	{
		Component[] comps = panel.getComponents();
		int max = 0;
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JComponent)
			{
				((JComponent) comps[i]).setPreferredSize(null);
			}
			max = Math.max(max, comps[i].getPreferredSize().width);
		}
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof JComponent)
			{
				setPreferredWidth((JComponent) comps[i], max);
			}
		}
		panel.revalidate();
	}

	/**
	 * Tab moves through the components in the array order and wraps round from the last to the
	 * first; shift-tab goes backwards. Disabled or hidden components are skipped.
	 */
	public static void setFocusRing(final JComponent[] ring)
	{
		for (int i = 0; i < ring.length; i++)
		{
			if (ring[i] == null)
			{
				continue;
			}
			final int index = i;
			ring[i].setFocusTraversalKeysEnabled(false);
			ring[i].addKeyListener(new java.awt.event.KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() != KeyEvent.VK_TAB)
					{
						return;
					}
					int step = e.isShiftDown() ? -1 : 1;
					for (int n = 1; n <= ring.length; n++)
					{
						JComponent next = ring[((index + step * n) % ring.length + ring.length) % ring.length];
						if (next != null && next.isShowing() && next.isEnabled() && next.isFocusable())
						{
							next.requestFocusInWindow();
							break;
						}
					}
					e.consume();
				}
			});
		}
	}

	/** Centres the dialog over the window (over the screen when the window is null). */
	public static void setLocationCentered(Window owner, JDialog dialog)
	{
		dialog.setLocationRelativeTo(owner);
	}

	public static void setMinimumHeight(JComponent c, int height)
	{
		c.setMinimumSize(new Dimension(c.getMinimumSize().width, height));
	}

	public static void setMinimumWidth(JComponent c, int width)
	{
		c.setMinimumSize(new Dimension(width, c.getMinimumSize().height));
	}

	public static void setPreferredHeight(JComponent c, int height)
	{
		c.setPreferredSize(new Dimension(c.getPreferredSize().width, height));
	}

	public static void setPreferredWidth(JComponent c, int width)
	{
		c.setPreferredSize(new Dimension(width, c.getPreferredSize().height));
	}

	/** The combo box shows its whole text as a tool tip whenever the text is cut off. */
	public static void enableAutomatedToolTip(final ComboBoxWithHistory cb)
	{
		cb.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_updateToolTip(cb);
			}
		});
		cb.addMouseListener(new MouseAdapter()
		{
			public void mouseEntered(MouseEvent e)
			{
				_updateToolTip(cb);
			}
		});
	}

	private static void _updateToolTip(ComboBoxWithHistory cb)
	{
		String text = cb.getText();
		boolean cut = text != null && text.length() > 0
			&& cb.getFontMetrics(cb.getFont()).stringWidth(text) > cb.getWidth() - 24;
		cb.setToolTipText(cut ? text : null);
	}

	/** Shows the combo box's tool tip (its text) below it for a few seconds. */
	public static void showToolTip(ComboBoxWithHistory cb)
	{
		String text = cb.getToolTipText();
		if (text == null)
		{
			text = cb.getText();
		}
		if (text == null || text.length() == 0 || !cb.isShowing())
		{
			return;
		}
		JToolTip tip = cb.createToolTip();
		tip.setTipText(text);
		java.awt.Point p = cb.getLocationOnScreen();
		final Popup popup = PopupFactory.getSharedInstance().getPopup(cb, tip, p.x, p.y + cb.getHeight());
		popup.show();
		Timer t = new Timer(3000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				popup.hide();
			}
		});
		t.setRepeats(false);
		t.start();
	}
}
