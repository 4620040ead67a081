/*
 * Abstract AWT canvas that turns raw mouse events into button behaviour: it keeps hover, press and
 * selection flags for subclasses to paint from, calls repaint on every change, and sends an
 * ActionEvent carrying the current action command to each registered listener when an enabled
 * button is released with the plain left button. When the parent is a FlowChart and a tooltip is
 * set, entering or moving over the button passes the tooltip to the parent's setStatus.
 */
package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Vector;

public abstract class ButtonCanvas extends Canvas
{
	protected Component parent = null;

	private int index = -1;
	protected boolean hovered = false;
	protected boolean pressed = false;
	private boolean selected = false;
	private String tooltip = null;
	/**
	 * Listeners are called in the order they were added; adding one twice makes it fire twice, and
	 * removal drops only the first match.
	 */
	protected final Vector listeners = new Vector();
	protected String actionCommand = "button clicked";


	public ButtonCanvas(Component parent, int index)
	{
		super();
		this.parent = parent;
		this.index = index;

		this.addMouseListener(
			new MouseAdapter()
				{
					public final void mouseEntered(MouseEvent e)
					{
						hovered = true;
						repaint();
						if (getTooltip() != null && ButtonCanvas.this.parent instanceof FlowChart)
							((FlowChart)ButtonCanvas.this.parent).setStatus(getTooltip());
					}
					public final void mouseExited(MouseEvent e)
					{
						hovered = false;
						repaint();
						ButtonCanvas.this.parent.requestFocus();
					}
					public final void mousePressed(MouseEvent e)
					{
						// Exact equality means no modifier may be held: a Shift+left press carries
						// BUTTON1_MASK plus SHIFT_MASK and leaves pressed false.
						if (e.getModifiers() == MouseEvent.BUTTON1_MASK)
						{
							pressed = true;
							repaint();
						}
					}
					public final void mouseReleased(MouseEvent e)
					{
						// The pressed flag is cleared before the checks so that a disabled or
						// modified release still restores the normal look.
						pressed = false;
						repaint();
						if (!isEnabled() || e.getModifiers() != MouseEvent.BUTTON1_MASK)
							return;
						else
						{
							ActionEvent evt = new ActionEvent(ButtonCanvas.this, ActionEvent.ACTION_PERFORMED, actionCommand);
							for(int i = 0; i < listeners.size(); i++)
								((ActionListener)listeners.elementAt(i)).actionPerformed(evt);
						}
					}
				});
		this.addMouseMotionListener(
			new MouseMotionAdapter()
				{
					public final void mouseMoved(MouseEvent e)
					{
						if (getTooltip() != null && ButtonCanvas.this.parent instanceof FlowChart)
							((FlowChart)ButtonCanvas.this.parent).setStatus(getTooltip());
					}
				});
		setVisible(true);
	}
	public final int getIndex()
	{ return index; }
	public final String getTooltip()
	{ return tooltip; }
	public final void setTooltip(String tooltip)
	{ this.tooltip = tooltip; }
	public final void addActionListener(ActionListener listener)
	{ listeners.addElement(listener); }
	public final void removeActionListener(ActionListener listener)
	{ listeners.removeElement(listener); }
	public final void setActionCommand(String command)
	{ this.actionCommand = command; }
	public final String getActionCommand()
	{ return actionCommand; }
	public final void setSelected(boolean selected)
	{
		this.selected = selected;
		repaint();
	}
	public final boolean isSelected()
	{ return selected; }
}
