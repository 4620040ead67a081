/*
 * Canvas that draws a horizontal bar filled from the left in proportion to value over max, on top
 * of a background fill and inside a one-pixel border. The setters for value, max and border colour
 * repaint at once, and update paints into a single off-screen image before copying it to the
 * screen.
 */
package com.obtavel.webflowchart.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public final class ProgressBar extends Canvas
{
	private static final Color WHITE = new Color(255, 255, 255);
	private static final Color BLUE = new Color(0, 0, 204);
	private static final Color BLACK = new Color(0, 0, 0);
	private int max = 100;
	private int value = 0;
	private Color background = null;
	private Color foreground = null;
	private Color borderColor = null;
	private Image buffer = null;
	private Graphics bufferGraphics = null;
	public ProgressBar(int max, int value, Color background, Color foreground, Color borderColor)
	{
		super();
		this.max = max;
		this.value = value;
		this.setBackground(background);
		this.setForeground(foreground);
		this.borderColor = borderColor;
	}

	/**
	 * This form paints white and blue with a black border, as the forms below.
	 */
	public ProgressBar(int max, int value)
	{
		super();
		this.max = max;
		this.value = value;
		this.setBackground(WHITE);
		this.setForeground(BLUE);
		borderColor = BLACK;
	}

	public ProgressBar(int max)
	{
		super();
		this.max = max;
		value = 0;
		this.setBackground(WHITE);
		this.setForeground(BLUE);
		borderColor = BLACK;
	}

	public ProgressBar()
	{
		super();
		max = 100;
		value = 0;
		this.setBackground(WHITE);
		this.setForeground(BLUE);
		borderColor = BLACK;
	}
	public final void setValue(int value)
	{
		this.value = value;
		repaint();
	}
	public final int getValue()
	{	return value; }
	public final int getMax()
	{	return max; }
	public final void setMax(int max)
	{
		this.max = max;
		repaint();
	}
	public final Color getBorderColor()
	{	return borderColor; }
	public final void setBorderColor(Color borderColor)
	{
		this.borderColor = borderColor;
		repaint();
	}

	public final void paint(Graphics g)
	{

		g.setColor(getBackground());
		g.fillRect(0, 0, this.getSize().width, this.getSize().height);
		g.setColor(getForeground());
		// The ratio is taken in doubles so small values are not truncated to zero before scaling:
		// value 25 of max 100 on a 200-pixel bar gives 50 pixels.
		double width = ((double)value/(double)max)*(double)getSize().width;
		g.fillRect(0, 0, (int)width, this.getSize().height);
		g.setColor(borderColor);
		// One is subtracted because drawRect covers width plus one pixels, which would push the
		// right and bottom edges outside the canvas.
		g.drawRect(0, 0, this.getSize().width-1, this.getSize().height-1);
	}

	/**
	 * Overriding update skips the default background clear before paint, and the finished frame is
	 * copied in one drawImage.
	 */
	public final void update(Graphics g)
	{
		if (buffer == null)
		{
			// createImage returns null while the component is not displayable; nothing is painted then.
			buffer = createImage(getSize().width, getSize().height);
			if (buffer != null)
				bufferGraphics = buffer.getGraphics();
		}
		if (buffer != null)
		{
			paint(bufferGraphics);
			g.drawImage(buffer, 0, 0, this);
		}
	}

}
