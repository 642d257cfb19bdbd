package com.braderex.newclient.view.planning;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Base of the plan view tools: it keeps the plan view the tool was initialized with, and every
 * tool and input method does nothing until a subclass overrides it.
 */
public abstract class AbstractTool implements IPlanTool
{
	private PlanView _planView;

	public void initialize(PlanView planView)
	{
		_planView = planView;
	}

	/**
	 * The plan view from initialize; null before it.
	 */
	public PlanView getPlanView()
	{
		return _planView;
	}

	public void selected()
	{
	}

	public void deselected()
	{
	}

	public void drawArtifacts(Graphics2D g)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}
}
