/*
 * Draws a canvas button as one of four images picked by its enabled, selected, hovered and pressed
 * state. Its size is taken from the normal image when it is built.
 */
package com.obtavel.webflowchart.ui;

import com.obtavel.webflowchart.FlowChart;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Buttons mit Bildern.
 */
public final class ImageButton extends ButtonCanvas
{

  /**
   * Bild Array
   */
  private final Image[] images = new Image[4];

  /**
   * The images are kept at index 0 normal, 1 pressed, 2 disabled and 3 hover. If the normal
   * image's size is not yet known, getWidth and getHeight return -1.
   */
  public ImageButton( Component parent, Image normal, Image pressed, Image disabled, Image hover, int x, int y, int index, boolean enabled, boolean selected)
  {
    super( parent, index);

    //enabled
    this.setEnabled( enabled);

    //selected
    this.setSelected( selected);

    //update images
    this.images[0] = normal;
    this.images[1] = pressed;
    this.images[2] = disabled;
    this.images[3] = hover;

    //set location
    this.setLocation( x, y);

    //background
    this.setBackground( FlowChart.backgroundColor);

    //size
    this.setSize( this.images[0].getWidth( this), this.images[0].getHeight( this));
  }

  public ImageButton( Component parent, Image normal, Image pressed, Image disabled, Image hover, int index)
  {
    this( parent, normal, pressed, disabled, hover, 0, 0, index, true, false);
  }

  public final void paint( Graphics g)
  {

    //Draw image
    if (this.isEnabled())
    {
      // A selected button shows the pressed image, the same as one being pressed, so a toggle
      // stays visibly down.
      if (this.isSelected())
        g.drawImage( this.images[1], 0,0, this);
      else
        if (this.hovered)
        {
          if (this.pressed)
            g.drawImage( this.images[1], 0,0, this);
          else
            g.drawImage( this.images[3], 0,0, this);
        }
        else
          g.drawImage( this.images[0], 0,0, this);
    }
    else
    {
      g.drawImage( this.images[2], 0,0, this);
    }
  }
}
