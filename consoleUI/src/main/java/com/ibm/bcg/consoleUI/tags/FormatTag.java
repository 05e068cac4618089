/*
 * Writes a date, a number or both to the page, formatted by ICU with an optional locale and style.
 * Setters such as setDate or setCurrency store the value together with the kind of formatting
 * wanted. doEndTag then builds a matching formatter through the process methods and writes the
 * result. When both are set, the date is written before the number, and release returns every
 * field to its unassigned state.
 */
package com.ibm.bcg.consoleUI.tags;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;

import java.util.Date;
import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Formats numbers and dates according to locale
 */

public class FormatTag extends TagSupport {

   public static final String copyright = "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
      "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted " +
      "Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM " +
      "Corp.";

  /**
   * Held per instance. Each doEndTag reassigns the formatter it needs before
   * formatting.
   */
  private DateFormat dateFormat;
  private NumberFormat numberFormat;

    /**
     * UNASSIGNED marks a style or kind that has not been set; the other constants choose which
     * formatter doEndTag builds.
     */
    private static final int UNASSIGNED = -1;
    private static final int TIME = 0;
    private static final int DATE = 1;
    private static final int DATE_TIME = 2;
    private static final int NUMBER = 3;
    private static final int CURRENCY = 4;
    private static final int PERCENT = 5;

    private Date date;
    /**
     * A numberStyle of UNASSIGNED marks "no number given".
     */
    private double number = (double) UNASSIGNED;
    private Locale locale = null;
    /**
     * dateStyle and timeStyle are passed unchanged to the ICU DateFormat factories, so they must
     * be style values those factories accept.
     */
    private int dateStyle = UNASSIGNED;
    private int timeStyle = UNASSIGNED;
    private int formatStyle = UNASSIGNED;
    private int numberStyle = UNASSIGNED;

    public int doEndTag() throws JspException {

        if (date != null) {
            // Each date setter also sets formatStyle, and release clears both, so whenever date is
            // non-null one of these branches assigns dateFormat before it is used.
            if (formatStyle == TIME) {
                processTime();
            } else if (formatStyle == DATE) {
                processDate();
            } else if (formatStyle == DATE_TIME) {
                processDateTime();
            }

            showFormatted(dateFormat.format(date));
        }

        // The number and the date are handled separately, so one tag can write both, the date
        // first and with no separator.
        if (numberStyle != UNASSIGNED) {
            if (numberStyle == NUMBER) {
                processNumber();
            } else if (numberStyle == CURRENCY) {
                processCurrency();
            } else if (numberStyle == PERCENT) {
                processPercent();
            }

            showFormatted(numberFormat.format(number));
        }

        return (EVAL_PAGE);
    }

    private void showFormatted(String string) throws JspException {
        try {
            // Any write failure is rethrown as a JspException that carries only the original
            // message.
            pageContext.getOut().write(string);
        } catch (Exception ex) {
            throw new JspException(ex.getMessage());
        }
    }

    // TAG PARAMETERS ********************************************************

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public void setDateStyle(int style) {
      dateStyle = style;
    }

    public void setTimeStyle(int style) {
      timeStyle = style;
    }

    public void setNumber(Double number) {
      this.number = number.doubleValue();
        // A plain number is the default kind; setCurrency and setPercent call this method and then
        // replace numberStyle, so the last setter called decides.
        numberStyle = NUMBER;
    }

    public void setCurrency(Double number) {
        setNumber(number);
        numberStyle = CURRENCY;
    }

    public void setPercent(Double number) {
        setNumber(number);
        numberStyle = PERCENT;
    }

    public void setDate(Date date) {
        this.date = date;
        formatStyle = DATE;
    }

    public void setDateTime(Date date) {
        this.date = date;
        formatStyle = DATE_TIME;
    }

    public void setTime(Date date) {
        this.date = date;
        formatStyle = TIME;
    }

    // FORMAT PROCESSING *****************************************************

    private void processNumber() {
        numberFormat = (this.locale == null)
            ? NumberFormat.getNumberInstance()
            : NumberFormat.getNumberInstance(this.locale);
    }

    private void processCurrency() {
        numberFormat = (this.locale == null)
            ? NumberFormat.getCurrencyInstance()
            : NumberFormat.getCurrencyInstance(this.locale);
    }

    private void processPercent() {
        // ICU percent formats multiply by 100, so a value of 0.25 prints as 25% in a typical
        // locale.
        numberFormat = (this.locale == null)
            ? NumberFormat.getPercentInstance()
            : NumberFormat.getPercentInstance(this.locale);
    }

    private void processTime() {
        // Without a time style the default time instance is used; otherwise the style is applied,
        // with the locale when one is set.
        if (timeStyle == UNASSIGNED) {
            dateFormat = DateFormat.getTimeInstance();
        } else {
            dateFormat = (this.locale == null)
                ? DateFormat.getTimeInstance(timeStyle)
                : DateFormat.getTimeInstance(timeStyle, this.locale);
        }
    }

    private void processDate() {
        if (dateStyle == UNASSIGNED) {
            dateFormat = DateFormat.getDateInstance();
        } else {
            dateFormat = (this.locale == null)
                ? DateFormat.getDateInstance(dateStyle)
                : DateFormat.getDateInstance(dateStyle, this.locale);
        }
    }

    private void processDateTime() throws JspException {
        if (timeStyle == UNASSIGNED && dateStyle == UNASSIGNED) {
            dateFormat = DateFormat.getDateTimeInstance();
        } else if (timeStyle == UNASSIGNED ^ dateStyle == UNASSIGNED) {
            // This fires when exactly one style is set. With dateStyle 1 and timeStyle unset, the
            // left test is true and the right is false, so the XOR is true and the tag fails.
            throw new JspException("You must assign both" +
                "timeStyle and dateStyle, or neither");
        } else {
            // Both styles are set; ICU takes the date style before the time style.
            dateFormat = (this.locale == null)
                ? DateFormat.getDateTimeInstance(dateStyle, timeStyle)
                : DateFormat.getDateTimeInstance(dateStyle, timeStyle, this.locale);
        }
    }

    /**
     * Perform tag clean up
     */
    public void release() {
        // Returns every field to its initial value so a reused tag starts unset. The
        // formatters are cleared too.
        this.numberFormat = null;
        this.dateFormat = null;
        this.date = null;
        this.number = (double) UNASSIGNED;
        this.locale = null;
        this.numberStyle = UNASSIGNED;
        this.formatStyle = UNASSIGNED;
        this.timeStyle = UNASSIGNED;
        this.dateStyle = UNASSIGNED;
    }

}
