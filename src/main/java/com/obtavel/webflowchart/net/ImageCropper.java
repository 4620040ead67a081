package com.obtavel.webflowchart.net;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * Dient dem &quot;Beschneiden&quot; einer Grafik um einen bestimmten Rahmen
 * 
 */
public final class ImageCropper {

  /**
   * Beschneidet eine Grafik auf den festgelegten Bildbereich 
   * mit den entsprechenden Koordinaten.
   * 
   * @param sourceX Quell-Kantenabstand in X-Richtung
   * @param sourceY Quell-Kantenabstand in Y-Richtung
   * @param width Breite der neuen Grafik
   * @param height H&ouml;he der neuen Grafik
   * @param sourceImage Quell-Grafik (zu beschneidende Grafik)
   * @param component Component, mit der die neue Grafik erzeugt wird
   * @return Beschnittene Grafik
   */
  public static final synchronized Image crop(final int sourceX, final int sourceY, final int width, 
      final int height, final Image sourceImage, final Component component) {
    // The same pixels array backs both the grabber and the MemoryImageSource, so grabbing must
    // finish before createImage reads it.
    final int[] pixels = new int[width * height];
    final MemoryImageSource mis =
        new MemoryImageSource(width, height, ColorModel.getRGBdefault(), pixels, 0, width);
    final PixelGrabber pixelGrabber =
        new PixelGrabber(sourceImage.getSource(), sourceX, sourceY, width, height, pixels, 0, width);
    
    try {
      pixelGrabber.grabPixels();
    }
    catch(Exception e) {
      // On failure the image is still built, from pixels left at zero, which are fully transparent
      // in the default ARGB model.
      e.printStackTrace();
    } // catch
    
    return component.createImage(mis); 
  }
}
