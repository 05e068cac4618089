/*
 * Holds one attachment as raw bytes together with its encoding and content-type strings. toString
 * reports the byte count rather than the bytes themselves.
 */
package com.ibm.bcg.server;

public class RawAttachment {
  public static final String copyright = "Licensed Material - Property of IBM , " +
                                          "5724-E75,5724-E87,5724-L68,5724-L69.  " +
                                          "(C) Copyright IBM Corp. " + 
                                          "2001,2004 - " + 
                                          "All Rights Reserved. " +
                                          "The source code for this program is not published or otherwise" +
                                          "divested of its trade secrets, irrespective of what has been" +
                                          "deposited with the U.S. Copyright Office. ";

    /**
     * setData stores the caller's array and getData returns that same reference without copying.
     * Changes made through either reference are therefore visible to both.
     */
    private byte[] data;
    private String encoding;
    private String contentType;

    public byte[] getData() {
      return data;
    }
    public void setData(byte[] data) {
      this.data = data;
    }
    public String getEncoding() {
      return encoding;
    }
    public void setEncoding(String encoding) {
      this.encoding = encoding;
    }
    public String getContentType() {
      return contentType;
    }
    public void setContentType(String contentType) {
      this.contentType = contentType;
    }
 
   public String toString(){
      StringBuffer sb = new StringBuffer();
      // A null data array is reported as length 0, so toString never throws on unset data. Each
      // line ends with CRLF.
      sb.append("RawAttachment>data.length="+ ((data==null)?0:data.length)+"\r\n");
      sb.append("encoding="+ encoding+"\r\n");
      sb.append("contentType="+ contentType +"\r\n");
      return sb.toString();
    }
}
