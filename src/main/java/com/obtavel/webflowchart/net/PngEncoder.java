/*
 * Encodes an AWT image as PNG bytes on a background thread. encode checks its preconditions, sets
 * running and starts an anonymous thread. That thread writes the signature and header chunk,
 * deflates the pixels strip by strip into one data chunk, then appends the end chunk. The volatile
 * fields are the state shared between that thread and callers, who poll isRunning, getProgress and
 * isFailed and then read the bytes through getData. setImage must be called before encode.
 */
package com.obtavel.webflowchart.net;

import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Dient zur Erzeugung eine Bitmapgrafik im PNG-Format
 */
public final class PngEncoder {

  protected static final byte[] ihdrType = { 73, 72, 68, 82 };
  
  protected static final byte[] idatType = { 73, 68, 65, 84 };
  
  protected static final byte[] iendType = { 73, 69, 78, 68 };
  
  /**
   * Output buffer, replaced as it grows and trimmed at the end; it is volatile so a polling thread
   * sees the newest array.
   */
  protected volatile byte[] data = null;
  
  /**
   * Percent done: 3 after the header, rising toward 97 across the pixel strips, then 100 once the
   * end chunk is written.
   */
  protected volatile double progress = 0;
  
  protected Image image = null;
    
  protected volatile boolean running = false;
  
  protected volatile boolean failed = false; 
    
  /**
   * Erzeugt das PNG in einem eigenen Thread und speichert das Ergebnis intern ab.
   * @param compressionLevel Kompressionsstufe (0 bis 9)
   * @throws IOException keine Grafik gesetzt, ungültige Kompressionsstufe oder Kodierung läuft noch
   */
  public final void encode(final int compressionLevel) throws IOException {
    // All three checks throw before any field changes, so a rejected call leaves an earlier run
    // undisturbed.
    if(image == null) throw new IOException("Invalid Image");
    if(running) throw new IOException("Encoding In Progress");
    
    if(compressionLevel < 0 || compressionLevel > 9) {
      throw new IOException("Invalid Compression Level");
    } // if
        
    // Set on the calling thread before the worker starts, so an immediate second encode call
    // already sees running and throws.
    running = true;
    failed = false;
    
    new Thread() {
      private int maxLength = 0;
      private int writePos = 0;
      private final CRC32 crc = new CRC32();
      private long crcValue = 0;
        
      public final void run() {
        final Deflater deflater = new Deflater(compressionLevel);
        byte[] rawData;
        final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
        final DeflaterOutputStream dos = new DeflaterOutputStream(baos, deflater);
        final byte[] sig = { -119, 80, 78, 71, 13, 10, 26, 10 };
        final int width = image.getWidth(null);
        final int height = image.getHeight(null);
        int line = 0;
        
        // Initial size of three bytes per pixel plus slack; writeBytes enlarges the buffer if the
        // output does not fit.
        data = new byte[(width + 1) * height * 3 + 200];
        writePos = 0;
        
        // Header
        writePos = writeBytes(sig, 0);
        
        // IHDR
        writePos = writeInt(13, writePos);
        // The CRC starts after the length field, so it covers only the chunk type and payload.
        final int crcStart = writePos;
        writePos = writeBytes(ihdrType, writePos);
        writePos = writeInt(width, writePos);
        writePos = writeInt(height, writePos);
        // The five bytes after width and height complete the 13-byte payload announced above (4 +
        // 4 + 5).
        data[writePos++] = 8;
        data[writePos++] = 2;
        data[writePos++] = 0;
        data[writePos++] = 0;
        data[writePos++] = 0;
        crc.reset();
        crc.update(data, crcStart, writePos - crcStart);
        crcValue = crc.getValue();
        writePos = writeInt((int) crcValue, writePos);
        progress = 3; 
           
        // Compressed Datastream
        try {
          while (line < height) {
            // Streifen mit höchstens 32767 Bytes Pixeldaten, mindestens eine Zeile
            int lines = Math.max(Math.min(32767 / (width * 4), height - line), 1);
            int[] pixels = new int[width * lines];
            final PixelGrabber pg = new PixelGrabber(image, 0, line, width, lines, pixels, 0, width);
            int ptr = 0;
            
            pg.grabPixels();
    
            if((pg.getStatus() & ImageObserver.ABORT) != 0) throw new IOException("Image grabbing error");
            
            rawData = new byte[width * lines * 3 + lines];
                        
            for(int p = 0; p < width * lines; p++) { 
              // Each row starts with one extra zero byte before its RGB triples, which is why
              // rawData holds width * 3 bytes plus one byte per line.
              if(p % width == 0) rawData[ptr++] = 0;
              rawData[ptr++] = (byte) ((pixels[p] >> 16) & 0xff);
              rawData[ptr++] = (byte) ((pixels[p] >> 8) & 0xff);
              rawData[ptr++] = (byte) ((pixels[p]) & 0xff);
            } // for
          
            dos.write(rawData, 0, ptr);
            line += lines;
            // Example: height 200 with 100 lines done gives 3 + 94 * 0.5 = 50.
            progress = 3 + 94.0 * ((double) line / height);
          } // while
        }
        catch(Exception e) {
          failed = true;
        } // try
        finally {
          try {
            dos.close();
          }
          catch(Exception e) {
            failed = true;
          } // try
          deflater.end();
          
          // On failure the worker stops here with running false and failed true, and the data and
          // end chunks are never appended.
          if(failed) {
            running = false;
            return;
          } // if
        } // finally
              
        // Compressed data
        final byte[] compressedData = baos.toByteArray();
        
        // IDAT
        final int length = compressedData.length;
        // Reset first because the CRC object still holds the header checksum; the length that
        // follows is written but not checksummed.
        crc.reset();
        writePos = writeInt(length, writePos);
        writePos = writeBytes(idatType, writePos);
        crc.update(idatType);
        writePos = writeBytesAt(compressedData, length, writePos);
        crc.update(compressedData, 0, length);
        crcValue = crc.getValue();
        writePos = writeInt((int) crcValue, writePos);
        
        // Close the compressor
        deflater.finish();
        
        // IEND
        writePos = writeInt(0, writePos);
        // The end chunk has zero length, so its CRC covers the type bytes alone.
        writePos = writeBytes(iendType, writePos);
        crc.reset();
        crc.update(iendType);
        crcValue = crc.getValue();
        writePos = writeInt((int) crcValue, writePos);
    
        // Crop the data to make one continuous stream
        data = resize(data, maxLength);
        
        progress = 100;
        // Cleared last, after data holds the trimmed array, so getData hands out only the finished
        // buffer.
        running = false;
      } // run
        
      private final int writeBytes(final byte[] data, final int writePos) {
        // maxLength records the furthest byte written, which becomes the final length after
        // trimming.
        maxLength = Math.max(maxLength, writePos + data.length);
        
        // The parameter shadows the field, hence the qualified name. The buffer grows by at least
        // 1000 bytes so small writes do not trigger a copy each time.
        if(data.length + writePos > PngEncoder.this.data.length) {
          PngEncoder.this.data = resize(PngEncoder.this.data, PngEncoder.this.data.length + Math.max(1000, data.length));
        } // if
        
        System.arraycopy(data, 0, PngEncoder.this.data, writePos, data.length);
        return writePos + data.length;
      } // writeBytes
    
      private final int writeBytesAt(final byte[] data, final int length, final int writePos) {
        maxLength = Math.max(maxLength, writePos + length);
        
        if(length + writePos > PngEncoder.this.data.length) {
          PngEncoder.this.data = resize(PngEncoder.this.data, PngEncoder.this.data.length + Math.max(1000, length));
        } // if
        
        System.arraycopy(data, 0, PngEncoder.this.data, writePos, length);
        return writePos + length;
      } // writeBytesAt
          
      // Copies into a new array of newSize, cutting off the old contents or padding them with
      // zeros.
      private final byte[] resize(final byte[] bytes, final int newSize) {
        final byte[] newBytes = new byte[newSize];
        System.arraycopy(bytes, 0, newBytes, 0, Math.min(bytes.length, newSize));
        return newBytes;
      } // resize
        
      // Splits the value into four bytes, high byte first, the order PNG uses for lengths and
      // CRCs.
      private final int writeInt(final int value, final int writePos) {
        return writeBytes(new byte[] {
          (byte) ((value >> 24) & 0xff),
          (byte) ((value >> 16) & 0xff),
          (byte) ((value >> 8) & 0xff),
          (byte) ((value >> 0) & 0xff)}, writePos);
      } // writeInt
    }.start();
  } // encode
  
  /**
   * Legt die zu kodierende Grafik fest (z.B BufferedImage)
   * @param image zu kodierende Grafik
   */
  public final void setImage(final Image image) { 
    this.image = image;
  } // setImage
  
  /**
   * Liefert die erzeugte PNG-Grafik in Byte-Form zurück, 
   * sofern diese existiert, <code>null</code> andernfalls
   * 
   * @return PNG Grafik oder <code>null</code>
   * @see #encode(int)
   */
  public final byte[] getData() { 
    // Returns null while a run is active. running is false after both success and failure, so
    // isFailed tells the two apart.
    return running ? null : data;
  } // getData
  
  public final boolean isRunning() {
    return running;
  } // isRunning
  
  public final double getProgress() {
    return progress;
  } // getProgress
  
  public final boolean isFailed() {
    return failed;
  } // isFailed
  
} // PngEncoder
