/*
 * Fills a text template whose placeholders are written as <<name>>. The String constructor splits
 * the text into tokens, each pairing the literal text before a placeholder with that placeholder's
 * name, and paint joins each literal with the value mapped to that name. paint needs an instance
 * built with the String constructor, as the empty one sets neither buffer nor token list.
 */
package com.ibm.bcg.consoleUI.action.vtt.packaging;

import java.util.HashMap;
import java.util.Vector;

public class TokenParser
{

   public static final String  copyright = 
    "Licensed Material - Property of Example Corp. , " +
    "5724-E75, 5724-E87. " +
    "(C) Copyright Example Corp. 2001,2003 - " +
    "All Rights Reserved. " +
    "US Government Users Restricted Rights - " +
    "Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with Example Corp.";

   public static final String stok = "<<";
   public static final String etok = ">>";

   private String  buf;
   private Vector  tags;

   public TokenParser() {}

   public TokenParser(String  buf) {
      this.buf  = buf;
      this.tags = new Vector();
      parse();
   }

   // Splits the buffer into tokens, each ending at an end marker;
   // any trailing text becomes a final token without a name.
   public void parse() {
      String tmp = new String(buf);
      while (tmp.indexOf(etok) != -1) {
         Token t = new Token(tmp.substring (0,
                                            tmp.indexOf(etok) + etok.length()));
         tmp     = tmp.substring(tmp.indexOf(etok) + etok.length());
         tags.add(t);
      }
      if (tmp.length() > 0) {
         tags.add(new Token(tmp));
      }
   }

   public String paint(HashMap values) {
      StringBuffer str = new StringBuffer();
      for (int i=0;i<tags.size();i++) {
         Token t = (Token)tags.get(i);
         // Tokens without a name look up the null key, and a missing or null value adds nothing,
         // so "a<<x>>b" with x mapped to 1 gives "a1b".
         str.append(t.paint(values.get(t.name)));
      }
      return str.toString();
   }

   private class Token {
      String name,buf;

      public Token(String buf) {
         // A chunk that has ">>" but no "<<" is kept whole as literal text, with its markers.
         if (buf.indexOf(stok) != -1 && buf.indexOf(etok) != -1) {
            this.name = buf.substring(buf.indexOf(stok)+stok.length(),
                                      buf.indexOf(etok));
            this.buf = buf.substring(0,buf.indexOf(stok));
         } else {
            this.buf = buf;
         }
      }
      public String paint(Object value) {
         return buf + (value == null ? "" : value.toString());
      }
    }
}
