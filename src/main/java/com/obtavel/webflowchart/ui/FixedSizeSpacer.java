package com.obtavel.webflowchart.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Spacer mit vorgegebener Groesser.
 */
public final class FixedSizeSpacer extends Component
{

  /**
   * Groesse.
   */
  private int height = -1, width = -1;

  /**
   * @param width Breite des Spacers. -1 fuer automatische Breitensuche.
   * @param height Hoehe des Spacers. -1 fuer automatische Hoehensuche.
   */
  public FixedSizeSpacer( int width, int height)
  {
    // A negative value leaves that dimension to the superclass. 0 or more fixes it for the
    // minimum, preferred and maximum size alike.
    this.height = height;
    this.width = width;
  }

  /**
   * Die maximale Groesse.
   * @return Groesse des Rechtecks.
   */
  public final Dimension getMaximumSize()
  {
    Dimension retVal = super.getMaximumSize();
    // Only values of 0 or more override. -1, or any other negative number, keeps what Component
    // computes.
    if (this.height >= 0)
      retVal.height = this.height;
    if (this.width >= 0)
      retVal.width = this.width;
    return retVal;
  }

  /**
   * Die minimale Groesse.
   * @return Groesse des Rechtecks.
   */
  public final Dimension getMinimumSize()
  {
    Dimension retVal = super.getMinimumSize();
    if (this.height >= 0)
      retVal.height = this.height;
    if (this.width >= 0)
      retVal.width = this.width;
    return retVal;
  }

  /**
   * Die bevorzugte Groesse.
   * @return Groesse des Rechtecks.
   */
  public final Dimension getPreferredSize()
  {
    Dimension retVal = super.getPreferredSize();
    if (this.height >= 0)
      retVal.height = this.height;
    if (this.width >= 0)
      retVal.width = this.width;
    return retVal;
  }

  /**
   * Zeichnet einen Rahmen in Hintergrundfarbe ab Position 0,0.
   */
  public final void paint( Graphics g)
  {
    // The outline uses the background colour. A spacer with a coloured background, such as the
    // separators in TextStyleDialog, therefore shows as a line.
    g.setColor( this.getBackground());
    g.drawRect( 0, 0, this.getSize().width - 1, this.getSize().height - 1);
  }
}
