/*
 * Loops over a collection inside a JSP, putting each element in turn into a session attribute and
 * running the tag body once per element. setCollection captures an iterator. doStartTag publishes
 * the first element, and doAfterBody moves on until the iterator runs out.
 */
package com.ibm.bcg.consoleUI.tags;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>Description: Collection list</p>
 */

public class CollectionListTag extends BodyTagSupport {

   public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
      "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted " +
      "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM " +
      "Corp.";

   private String name;

   private Iterator iterator;

   public CollectionListTag() {
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Call with the collection that needs to be arranged
    */
   public void setCollection(Collection collection) {
      // A null or empty collection leaves iterator unchanged, so if none was set before,
      // doStartTag skips the body.
      if (collection != null && collection.size() > 0) {
         iterator = collection.iterator();
      }
   }

   public int doStartTag() throws JspException {
      // store the first value
      if (iterator == null) {
         return SKIP_BODY;
      } else if (iterator.hasNext()) {
         // The element is stored in session scope under name, so it is still there after the loop
         // ends.
         pageContext.setAttribute(name, iterator.next(), PageContext.SESSION_SCOPE);
         return EVAL_BODY_INCLUDE;
      } else {
         return SKIP_BODY;
      }
   }

   public int doAfterBody() throws JspException {

      if (iterator != null && iterator.hasNext()) {
         pageContext.setAttribute(name, iterator.next(), PageContext.SESSION_SCOPE);
         // Returning EVAL_BODY_AGAIN runs the body once more for each remaining element; with
         // three elements the body runs three times in all.
         return EVAL_BODY_AGAIN;
      } else {
         return SKIP_BODY;
      }
   }

   /**
    * Output the body to the servlet container and process end of list
    */
   public int doEndTag()
      throws JspException {
      try {
         // Print out the content of the body tag
         if (bodyContent != null) {
            // Body content exists only when the container buffers the body; with EVAL_BODY_INCLUDE
            // the body goes straight to the page and bodyContent is null.
            bodyContent.writeOut(bodyContent.getEnclosingWriter());
         }
      } catch (IOException ioe) {
         throw new JspException("IO Error: " + ioe.getMessage());
      }

      return EVAL_PAGE;
   }
}
