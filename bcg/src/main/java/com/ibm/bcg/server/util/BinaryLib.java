/*
 * Provides static helpers that turn byte arrays into text and convert between numbers and
 * big-endian byte arrays. The text side is a hex dump (buildBuffer, printed by printBuffer) and a
 * plain hex string (byteToHexString), both built on hexString. The number side packs or unpacks 2
 * or 4 bytes, most significant byte first. The class holds no state, so methods can be called in
 * any order.
 */
package com.ibm.bcg.server.util;

import java.io.FileInputStream;
import java.util.Arrays;

public class BinaryLib {
  public static final String copyright = "Licensed Material - Property of Examplesoft , 5724-E75,5724-E87,5724-L68,5724-L69." +
                                  "  (C) Copyright Examplesoft Inc. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" +
                                  "divested of its trade secrets, irrespective of what has been" +
                                  "deposited with the U.S. Copyright Office. ";

  public static void printBuffer(byte[] byteArray) {
    printBuffer(byteArray, 0, byteArray.length);
  }

  public static void printBuffer(byte[] byteArray, int length) {
    printBuffer(byteArray, 0, length);
  }

  public static void printBuffer(byte[] byteArray, int offset, int length) {
    System.out.println("[\n" + buildBuffer(byteArray, offset, length) + "]");
  }

  /**
   * Builds a dump with 16 bytes per row: a 4-digit hex offset label, two hex digits per byte, then
   * the row's characters in brackets. For example, length 20 prints row "0000" with 16 bytes, then
   * row "0010" with 4 bytes.
   */
  public static String buildBuffer(byte[] byteArray, int offset, int length) {
    StringBuffer buffer = new StringBuffer();
    StringBuffer textLine = new StringBuffer("                ");
    buffer.append("  0000: ");
    for (int i = 0; i < length; i++) {
      // A row is closed only when the next byte arrives, so the last row is always closed after
      // the loop. The character column is blanked here so a short last row shows no characters
      // left over from the row before it.
      if (i % 16 == 0 && i != 0) {
        buffer.append("[" + textLine + "]\n");
        buffer.append("  " + hexString(i, 4) + ": ");
        for (int j = 0; j < 16; j++) {
          textLine.setCharAt(j, ' ');
        }
      }
      buffer.append(hexString(byteArray[i + offset], 2) + " ");
      // Only bytes 0x20 through 0x7E show as characters. Java bytes are signed, so 0x80 to 0xFF
      // are negative, fail the first test and show as '.'.
      if (byteArray[i + offset] >= (byte) 0x20 && byteArray[i + offset] <= (byte) 0x7f && byteArray[i + offset] != (byte) 0x7f) {
        textLine.setCharAt(i % 16, (char) byteArray[i + offset]);
      } else {
        textLine.setCharAt(i % 16, '.');
      }
    }
    // Final line of stuff
    if ((length % 16 != 0 || length == 0)) {
      for (int i = 0; i < (16 - length % 16); i++) {
        buffer.append("   ");
      }
    }
    buffer.append("[" + textLine + "]\n");
    return buffer.toString();
  }

  public static String byteToHexString(byte[] byteArray, boolean displaySpaces) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < byteArray.length; i++) {
      sb.append(hexString(byteArray[i], 2));
      if (displaySpaces) {
        sb.append(" ");
      }
    }
    return sb.toString();
  }

  /**
   * Writes the low padding nibbles of value right-aligned, so hexString(0x1A3, 4) gives "01A3". A
   * byte passed in is sign-extended, but the masking keeps only its own bits, so (byte)-1 with
   * padding 2 gives "FF". padding cannot exceed the length of the blank literal.
   */
  public static String hexString(int value, int padding) {
    String hexString = new String("0123456789ABCDEF");
    StringBuffer tempString = new StringBuffer("                                                                              ".substring(0, padding));
    int offset = padding - 1;
    for (int i = 0; i < padding; i++) {
      tempString.setCharAt(offset - i, hexString.charAt((value >> (i * 4)) & 0x0F));
    }
    return tempString.toString();
  }

  public static byte[] hexStringToByte(String hexString) {
    return null;
  }

  /**
   * Reads 4 bytes as an unsigned big-endian value, so {0,0,1,2} gives 258. A valid result is
   * always between 0 and 2^32-1, so -1 marks a wrong array length without any clash.
   */
  public static long byteToLong(byte[] byteArray) {
    long bv = 0;
    if (byteArray.length != 4) {
      return -1;
    }

    // The top byte is widened to long before the 24-bit shift; as an int, 0xFF would shift into
    // the sign bit and give a negative result.
    bv = ((0xff & byteArray[3])) | ((0xff & byteArray[2]) << 8) | ((0xff & byteArray[1]) << 16) | ((long) (0xff & byteArray[0]) << 24);
    return bv;
  }

  /**
   * Keeps only the low 32 bits, most significant byte first, then decodes them with the platform
   * default charset.
   */
  public static String longToByteString(long value) {
    byte[] bytes = new byte[4];
    for (int i = 3; i >= 0; i--) {
      bytes[i] = (byte) (value & 0xFF);
      value = value >> 8;
    }
    return new String(bytes);
  }

   /**
    * Keeps only the low 16 bits, high byte first, so 258 gives {1, 2}.
    */
   public static byte[] intToByteArray( int iValue ) {
      byte bytes[] = new byte[2];
      bytes[1] = (byte) (iValue & 0xFF);
      iValue = iValue >> 8;
      bytes[0] = (byte) (iValue & 0xFF);
      return bytes;
   }
  
  public static byte[] longToByteArray(long lValue) {
    byte bytes[] = new byte[4];
    for (int i = 3; i >= 0; i--) {
      bytes[i] = (byte) (lValue & 0xFF);
      lValue = lValue >> 8;
    }
    return bytes;
  }

  /**
   * Reads up to 10000 bytes of the file with a single read. It then shows bytes 4 to 7 three ways:
   * as text, as a big-endian length, and as hex.
   */
  public static void main(String args[]) throws Exception {
    if (args.length < 1) {
      System.out.println("java com.ibm.bcg.server.util.BinaryLib <RN Object file> [<length to convert>]");
      return;
    }
    byte[] by = new byte[10000];
    FileInputStream	tis = new FileInputStream(args[0]);
    tis.read(by);
    tis.close();
    
    String st = new String(by, 4, 4);
    System.out.println("PIP length string="+st);
    System.out.println("PIP length int="+BinaryLib.byteToLong(Arrays.copyOfRange(by, 4, 8)));
    byte byteLen[] = new byte[4];
    System.arraycopy(by, 4, byteLen, 0, 4);
    String hexLen = BinaryLib.byteToHexString(byteLen, false);
    System.out.println("Hex Len="+hexLen);
  }
}
