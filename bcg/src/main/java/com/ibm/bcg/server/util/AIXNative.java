/*
 * Loads a native library once, when the class is first initialized, and caches the byte array and
 * integer it returns. getMAC gives the bytes as an uppercase hex string and getPid gives the
 * integer. If an UnsatisfiedLinkError is thrown, its trace is printed and any field not yet set
 * keeps its default: a null array gives an empty string and pid stays 0.
 */
package com.ibm.bcg.server.util;

public class AIXNative {
  public static final String copyright = "Licensed Material - Property of IBM "+
  ", 5724-E75,5724-E87,5724-L68,5724-L69.  "+
  "(C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. "+
  "The source code for this program is not published or otherwise"+
  "divested of its trade secrets, irrespective of what has been"+
  "deposited with the U.S. Copyright Office. ";


  
  private static byte[] mac;
  private static int pid = 0;
  private native static int getpid();
  private native static byte[] getmac();

  static {
    try {
         System.loadLibrary("AIXNative");
         mac = getmac();
         pid = getpid();
    } catch(java.lang.UnsatisfiedLinkError e) {
      e.printStackTrace(); 
    }

  }

  public static String getMAC() {
     return hexDump(mac);
   }

  public static int getPid() {
     return pid;
   }



   private static char[] hexchars = {
        '0','1','2','3','4','5','6','7',
        '8','9','A','B','C','D','E','F'
    };

  private static String hexDump(byte[] buf) {
       StringBuffer sb=null; int i; 
       int length =0;
       if (buf != null) {
              length = buf.length;
       }
       sb = new StringBuffer(length);
        for (i = 0 ; i < length ; i++) {
          int j;
          // The mask drops sign-extended bits, so a byte of -1 (0xFF) gives index 15 for both
          // digits and appends "FF".
          j = (buf[i] >> 4) & 0xf;
          sb.append(hexchars[j]);
          sb.append(hexchars[buf[i] & 0xf]);
        }
        return sb.toString();
  
  }

}
