package com.obtavel.webflowchart.ui;

import java.awt.Button;
import java.awt.Dimension;

/**
 * Button der nicht schomaler als 72 Pixel wird.
 */
public final class MinWidthButton extends Button
{

  /**
   * Mininale Groesse.
   * @return Groesse des Buttons.
   */
  public final Dimension getMinimumSize()
  {
    // Widens the button to at least 72 pixels so that short localized labels still give buttons of
    // equal width. The height stays as computed.
    Dimension retVal = super.getMinimumSize();
    retVal.width = Math.max( retVal.width, 72);
    return retVal;
  }

  /**
   * Bevorzugte Groesse.
   * @return Groesse des Buttons.
   */
  public final Dimension getPreferredSize()
  {
    // Same 72-pixel lower bound for the preferred size, which FlowLayout uses.
    Dimension retVal = super.getPreferredSize();
    retVal.width = Math.max( retVal.width, 72);
    return retVal;
  }

  /**
   * Maximale Groesse.
   * @return Groesse des Buttons.
   */
  public final Dimension getMaximumSize()
  {
    // The maximum width also gets at least 72 pixels, so it is never below the minimum.
    Dimension retVal = super.getMaximumSize();
    retVal.width = Math.max( retVal.width, 72);
    return retVal;
  }
}
