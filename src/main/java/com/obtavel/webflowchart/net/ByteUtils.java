/*
 * Converts between bytes and bit flags, and packs ints, strings and colors into byte arrays at
 * offsets the caller chooses, highest byte first. encodeString and readString share a layout of a
 * 4-byte count followed by two bytes per char, and readString relies on readInt to read that
 * count.
 */
package com.obtavel.webflowchart.net;

import java.awt.Color;

/**
 * Stellt eine Reihe allgemeiner Konvertierungsmethoden
 * zum einfacheren Umgang mit einzelnen Nachrichten-Bytes bereit
 * 
 */
public final class ByteUtils {
  /**
   * Returns the bits least-significant first, so bits[0] is the 1s bit; e.g. 5 gives true, false,
   * true, then five false entries.
   */
  public static final boolean byteToBits(byte b)[] {
    boolean[] bits = new boolean[8];
    
    for(int i = 0; i < 8; i++) {
      if( (b & (1 << i)) != 0) {
        bits[i] = true;
      }
      else {
        bits[i] = false;
      } // if
    } // for

    return bits;
  } // byteToBits(byte b)

  /**
   * Mirror of byteToBits: b0 sets the lowest bit and b7 the highest, so b7 alone yields the byte
   * -128.
   */
  public static final byte bitsToByte(boolean b0, boolean b1, boolean b2,
             boolean b3, boolean b4, boolean b5,
             boolean b6, boolean b7) {
    byte result = 0;
    
    if(b0) {
      result |= 0x01;
    } // if-2
    if(b1) {
      result |= 0x02;
    } // if-2
    if(b2) {
      result |= 0x04;
    } // if-2
    if(b3) {
      result |= 0x08;
    } // if-2
    if(b4) {
      result |= 0x10;
    } // if-2
    if(b5) {
      result |= 0x20;
    } // if-2
    if(b6) {
      result |= 0x40;
    } // if-2
    if(b7) {
      result |= 0x80;
    } // if-2
    
    return result;
  } /// bitsToByte
  
  public static final int readInt(final byte[] data, int readPos) {
    // Reads four bytes from readPos, highest first. Masking with 0xff keeps negative bytes from
    // sign-extending; e.g. the bytes 0,0,1,0 give 256.
    int result = (data[readPos++] & 0xff) << 24;
    result += (data[readPos++] & 0xff) << 16;
    result += (data[readPos++] & 0xff) << 8;
    result += (data[readPos] & 0xff);
    
    return result;
  } // readInt
  
  public static final byte[] writeInt(final byte[] data, int writePos, int value) {
    // Unsigned shifts put the high byte first, matching readInt; the array is filled in place and
    // returned so calls can be chained.
    data[writePos++] = (byte) ((value >>> 24) & 0xff);
    data[writePos++] = (byte) ((value >>> 16) & 0xff);
    data[writePos++] = (byte) ((value >>> 8) & 0xff);
    data[writePos] = (byte) ((value) & 0xff);
    return data;
  } // writeInt
  
  // 4 Byte Zeichenanzahl, danach je Zeichen 2 Byte (Big Endian)
  public static final byte[] encodeString(final String string) {
    char[] chars = null;
    
    if(string == null || string == "") {
      // Null input encodes to a lone zero count, four bytes long.
      return ByteUtils.writeInt(new byte[4], 0, 0);
    } // if
    
    chars = string.toCharArray();
    final byte[] buffer = new byte[chars.length * 2 + 4];
    int writePos = 4;
    
    for(int i = 0; i < chars.length; i++) {
      buffer[writePos++] = (byte) ((chars[i] >>> 8) & 0xff);
      buffer[writePos++] = (byte) ((chars[i]) & 0xff);
    } // for
      
    // The count is written last, into the four bytes left free at the front of the buffer.
    return ByteUtils.writeInt(buffer, 0, chars.length);
  } // encodeString
  
  public static final String readString(final byte[] data, int readPos) {
    // The count read at readPos sizes the char array, then each char is rebuilt from two bytes,
    // high byte first.
    final char[] characters = new char[readInt(data, readPos)];
    readPos += 4;
    
    for (int i = 0; i < characters.length; i++) {
      characters[i] = (char) (((data[readPos++] & 0xff) << 8) + (data[readPos++] & 0xff));
    } // for

    return new String(characters);
  } // readString
  
  public static final byte[] writeColor(byte[] data, Color color, int writePos) {
    data[writePos] = (byte) (color.getRed() & 0xff);
    data[writePos + 1] = (byte) (color.getGreen() & 0xff);
    data[writePos + 2] = (byte) (color.getBlue() & 0xff);
    return data;
  } // writeColor
  
  public static final Color readColor(byte[] data, int readPos)  {
    // Reads three bytes at readPos as red, green and blue, in the order writeColor stores them;
    // alpha is not kept.
    return new Color(data[readPos] & 0xff, data[readPos + 1] & 0xff, data[readPos + 2] & 0xff);
  } // readColor
}
