/*
 * Draws a canvas button with a one-pixel bevel whose light and shadow colors come from its
 * background color in HSB space. Both colors are computed once in the constructor, so a later
 * setBackground leaves them unchanged. paint() picks the border from the enabled, selected,
 * hovered and pressed state, the last two being fields inherited from ButtonCanvas.
 */
package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Button mit abgeschraegtem Rand, dessen Farben aus der Hintergrundfarbe berechnet werden.
 */
public final class BevelButton extends ButtonCanvas
{

  /**
   * Farben fuer die Facetten.
   */
  private Color lightColor = null, shadowColor = null;

  /**
   * computeShades must run after setBackground, because it reads the background to derive the
   * bevel colors.
   */
  public BevelButton( FlowChart parent, Color background, int x, int y, int width, int height, int index, boolean enabled, boolean selected)
  {
    super( parent, index);

    //enabled
    this.setEnabled( enabled);

    //selected
    this.setSelected( selected);

    //set location
    this.setLocation( x, y);

    //background
    this.setBackground( background);

    //size
    this.setSize( width, height);

    //farbwerte berechnen
    this.computeShades();
  }

  private final void computeShades()
  {
    Color background = this.getBackground();
    float[] hsb = new float[ 3];
    Color.RGBtoHSB( background.getRed(), background.getGreen(), background.getBlue(), hsb);

    // Brightness is shifted up by 0.3 for the light color and down by 0.3 for the shadow, clamped
    // to 1 and 0. Brightness 0.5 gives 0.8 and 0.2, 0.9 gives 1.0 and 0.6, and 0.1 gives 0.4 and
    // 0.0, while hue and saturation stay the same.
    if (hsb[ 2] <= 0.7)
      this.lightColor = Color.getHSBColor( hsb[ 0], hsb[ 1], hsb[ 2] + 0.3f);
    else
      this.lightColor = Color.getHSBColor( hsb[ 0], hsb[ 1], 1f);

    if (hsb[ 2] >= 0.3)
      this.shadowColor = Color.getHSBColor( hsb[ 0], hsb[ 1], hsb[ 2] - 0.3f);
    else
      this.shadowColor = Color.getHSBColor( hsb[ 0], hsb[ 1], 0f);
  }

  public final void paint( Graphics g)
  {

    //clear borders
    g.setColor( this.getBackground());
    // The whole area is filled first so lines from the previous state do not remain.
    g.fillRect( 0,0, this.getSize().width, this.getSize().height);

    //Draw border
    if (this.isEnabled())
    {
      if (this.isSelected())
      {
        g.setColor( FlowChart.highlightColor);
        g.drawRect( 0,0, this.getSize().width - 1, this.getSize().height - 1);

        // Shadow on top and left with light on bottom and right draws a sunken bevel one pixel
        // inside the outer rectangle. The pressed case uses the same bevel but a
        // foreground-colored outline.
        g.setColor( this.shadowColor);
        g.drawLine( 1,1, this.getSize().width-2, 1);
        g.drawLine( 1,2, 1, this.getSize().height-2);
        g.setColor( this.lightColor);
        g.drawLine( this.getSize().width-2, 1, this.getSize().width-2, this.getSize().height-2);
        g.drawLine( this.getSize().width-3, this.getSize().height-2, 1, this.getSize().height-2);
      }
      else
        if (this.hovered)
        {
          if (this.pressed)
          {
            g.setColor( FlowChart.foregroundColor);
            g.drawRect( 0,0, this.getSize().width - 1, this.getSize().height - 1);

            g.setColor( this.shadowColor);
            g.drawLine( 1,1, this.getSize().width-2, 1);
            g.drawLine( 1,2, 1, this.getSize().height-2);
            g.setColor( this.lightColor);
            g.drawLine( this.getSize().width-2, 1, this.getSize().width-2, this.getSize().height-2);
            g.drawLine( this.getSize().width-3, this.getSize().height-2, 1, this.getSize().height-2);
          }
          else
          {
            g.setColor( FlowChart.highlightColor);
            g.drawRect( 0,0, this.getSize().width - 1, this.getSize().height - 1);

            // Hovered but not pressed swaps the colors to give a raised bevel.
            g.setColor( this.lightColor);
            g.drawLine( 1,1, this.getSize().width-2, 1);
            g.drawLine( 1,2, 1, this.getSize().height-2);
            g.setColor( this.shadowColor);
            g.drawLine( this.getSize().width-2, 1, this.getSize().width-2, this.getSize().height-2);
            g.drawLine( this.getSize().width-3, this.getSize().height-2, 1, this.getSize().height-2);
          }
        }
        else
        {
          g.setColor( FlowChart.foregroundColor);
          g.drawRect( 0,0, this.getSize().width - 1, this.getSize().height - 1);
        }
    }
    else
    {
      // Disabled buttons are filled with the shadow color and outlined in the disabled color, with
      // no bevel.
      g.setColor( this.shadowColor);
      g.fillRect( 0,0, this.getSize().width, this.getSize().height);

      g.setColor( FlowChart.disabledColor);
      g.drawRect( 0,0, this.getSize().width - 1, this.getSize().height - 1);
    }
  }
}
