/*
 * Renders a schedule editor as HTML and inline JavaScript for a JSP page, for either
 * interval-based or calendar-based (daily, weekly or custom days) scheduling. doStartTag reads a
 * SchedulerForm from a request attribute and client settings from the session into fields. It then
 * prints, in order, the hidden inputs and script functions, the mode radio buttons, and either the
 * interval row or the calendar screen followed by a script that restores the stored day
 * selections. In the browser, page globals hold per-day status arrays, counts, delimiters and
 * frequencies, and choosing another mode resubmits the form so the server redraws the editor.
 * Read-only mode disables controls and submits values through hidden inputs.
 */
package com.ibm.bcg.consoleUI.tags;

import com.ibm.bcg.consoleUI.action.ActionLists;
import com.ibm.bcg.consoleUI.action.alerts.AlertActionUtil;
import com.ibm.bcg.consoleUI.forms.SchedulerForm;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.NameIdAssoc;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Calendar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.struts.util.MessageResources;

/**
 * Keeps per-invocation state in fields. doStartTag fills in the request, writer, session, form,
 * client settings, message resources and calendar before any private builder runs, and the
 * builders read those fields instead of taking parameters. A builder called before doStartTag has
 * set them would meet null fields. The three string attributes come from the tag's setters and are
 * written into the generated markup and script as given.
 */
public class ScheduleTag extends TagSupport {

    /**
     * Name of the HTML form that holds the schedule controls. Generated scripts reach its fields
     * through self.document.formName or document.formName, so this must equal the name attribute
     * of the enclosing form; otherwise those script references fail.
     */
    private String formName;

    /**
     * Request attribute key looked up in doStartTag to get the SchedulerForm. If nothing is stored
     * under it, schedulerForm stays null, and the first method call on it throws, which doStartTag
     * turns into a JspException.
     */
    private String requestKey;

    /**
     * Path, relative to the web application context, that the mode-switching scripts set as the
     * form action before submitting. getCheckScripts writes it as the context path, a slash, then
     * this value; for example, context /console and value sched.do give /console/sched.do.
     */
    private String scheduleController;

    /**
     * Form bean read in doStartTag. Its mode string (exactly readonly disables inputs), interval
     * and calendar flags, daily, weekly and custom flags, stored day strings, and hour and minute
     * options drive the branches of the output.
     */
    private SchedulerForm schedulerForm;

    private Logger logger;

    /**
     * Struts message bundle fetched through LocaleUtils in doStartTag. Labels, button captions and
     * alert texts are looked up here with the client's message locale.
     */
    private MessageResources resources;

    /**
     * Session copy of the client's settings. getLocale chooses the message language, while
     * getFormatLocale drives Calendar and NumberFormat. As a result, the first weekday and the
     * digit style follow the format locale even when messages use another language.
     */
    private ClientInfo clientInfo;

    /**
     * Message locale taken from clientInfo in doStartTag and passed to each resources.getMessage
     * call.
     */
    private Locale locale;

    /**
     * Current request. Its context path prefixes the generated form actions and the blank.gif
     * image URLs in the month grid.
     */
    private HttpServletRequest request;

    /**
     * JSP output for the whole tag. The builders write nothing themselves; they return strings
     * that doStartTag prints in a fixed order.
     */
    private JspWriter writer;

    /**
     * Session used for clientInfo. It is also the store from which generateDailyScheduleScreen
     * reads the hourList and minuteList attributes after calling ActionLists.
     */
    private HttpSession session;

    /**
     * Line break placed between generated lines. The generated scripts contain // comments, so
     * without this break the code that follows each such comment would become part of the comment.
     */
    private String newLine = "\r\n";

    /**
     * Calendar in the client's format locale, created in doStartTag. generateWeekDaysScreen uses
     * its first day of week to decide where the week_1 column goes.
     */
    private Calendar cal = null;

    public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. "
            + "(C) Copyright Example Corp. 2001,2007 - All Rights Reserved. "
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
            + "ADP Schedule Contract with Example Corp.";

    /**
     * Builds and writes the whole widget, then returns SKIP_BODY, so any body content of the tag
     * is ignored. State is gathered first because the builders read the fields; output then goes
     * out as scripts, mode options, and one screen. Any exception is logged and rethrown as a
     * JspException carrying the original message text. This includes a ClassCastException or
     * NullPointerException from a missing request or session attribute.
     */
    public int doStartTag() throws JspException {

        try {

            // The logger is obtained before anything else so the catch block can log failures from
            // the later steps.
            logger = LoggerFactory.getLoggerInstance();

            logger.log(this.getClass(), 4, "staring SchedulerTag ******");

            request = (HttpServletRequest) pageContext.getRequest();
            writer = pageContext.getOut();

            // A ClassCastException is thrown here if the attribute holds another type. A null
            // attribute stays null until getScripts dereferences it.
            schedulerForm = (SchedulerForm) request.getAttribute(
                    getRequestKey());

            session = pageContext.getSession();
            // The session must hold a ClientInfo under the name clientInfo; otherwise getLocale on
            // the next statement throws and the tag fails.
            clientInfo = (ClientInfo) session
                    .getAttribute("clientInfo");

            locale = clientInfo.getLocale();
            // The bundle is looked up under Struts' default message resources key, so every key
            // used below is resolved in the application's default Struts bundle.
            resources = LocaleUtils
                    .getMessageResources("org.apache.struts.action.MESSAGE");
            // This calendar is built once and reused by the weekday screen. getCalendarScreen
            // makes its own local instance with the same locale.
            cal = Calendar.getInstance(clientInfo.getFormatLocale());

            // The script block must come first. It defines the hidden dayOfWeek and dayOfMonth
            // inputs, the functions named in the onclick handlers, and the setDelimeter function
            // that the weekly screen calls inline.
            writer.println(getScripts());
            // Opens the layout table and adds the row with the two mode radio buttons. The table
            // is left open for the chosen screen to add rows and close.
            writer.println(getOptions());
            // Only the interval flag is tested here. When it is false, the calendar screen is
            // drawn whatever isCalendarBased returns.
            if (schedulerForm.isIntervalBased()) {
                logger.log(this.getClass(), 4,
                        "Interval based scheduling ******* ");
                writer.println(getIntervalScreen());
            } else {
                logger.log(this.getClass(), 4,
                        "Calendarbased scheduling ******* ");
                writer.println(getCalendarScreen());
                // Written after the calendar screen so that the day checkboxes already exist in
                // the parsed document when initMonthCalendar and initWeekCalendar tick them. Run
                // before the boxes, setCheckbox would find no matching elements.
                writer.println(initCalendarScreen());
            }

            return SKIP_BODY;

        } catch (Exception e) {

            logger.log(this.getClass(), 1,
                    "SchedulerTag Handler Exception ******** ");
            logger.log(this.getClass(), 4,
                    "Inside the catch block of Scheduler Tag ****** ");
            throw new JspException("SchedulerTag : " + e.getMessage());
        }

    }

    public String getFormName() {

        return formName;

    }

    public String getRequestKey() {

        return requestKey;

    }

    public String getScheduleController() {

        return scheduleController;

    }

    /**
     * Returns the form bean captured by doStartTag; it is null before the tag has run for the
     * first time.
     */
    public SchedulerForm getSchedulerForm() {

        return schedulerForm;

    }

    public void setFormName(String formName) {

        this.formName = formName;

    }

    public void setRequestKey(String requestKey) {

        this.requestKey = requestKey;

    }

    public void setScheduleController(String scheduleController) {

        this.scheduleController = scheduleController;

    }

    /**
     * Emits setDelimeter, which overwrites four page globals in one call: the week and month
     * delimiters and the week and month frequencies. initCalendarScreen and
     * generateWeeklyScheduleScreen call it before the init functions, so selectDayOfWeek and
     * selectDayOfMonth apply the stored mode. For example, setDelimeter(',', ',', '1', '1') puts
     * both calendars in selective mode, where any number of days may be ticked.
     */
    private String getScriptSetDelimeter() {

        StringBuffer buffer = new StringBuffer();
        buffer
                .append("function setDelimeter(wdelim,mdelim,wkFreq,monthFrq)")
                .append(newLine).append("{").append(newLine).append(
                        "\tweekDelim=wdelim;").append(newLine).append(
                        "\tmonthDelim=mdelim;").append(newLine).append(
                        "\tdowFreq=wkFreq;").append(newLine).append(
                        "\tdomFreq=monthFrq;").append(newLine).append("}")
                .append(newLine);

        return buffer.toString();

    }

    /**
     * Emits initMonthCalendar, which clears the month status array and replays the stored
     * monthBatch string through selectDayOfMonth. Commas and hyphens both split items, so '3-10'
     * and '3,10' each give the items '3' and '10'; the mode set by setDelimeter decides how they
     * are treated. The reset loop writes indices 0 to 31, so dayStatusMonth grows to length 32,
     * each day uses its own number as index, and index 0 is unused. An empty monthBatch skips the
     * replay.
     */
    private String getScriptInitCalendar() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("// initialize Month Calendar").append(newLine).append(
                "function initMonthCalendar()").append(newLine).append("{")
                .append(newLine).append("\tvar cnt = 0;").append(newLine)
                .append("\tfor ( i=0; i < 32; i++ )").append(newLine).append(
                        "\t{").append(newLine).append(
                        "\t\tdayStatusMonth[ i ] = false;").append(newLine)
                .append("\t}").append(newLine).append(
                        "\tif ( monthBatch != null && monthBatch != \"\" )")
                .append(newLine).append("\t{").append(newLine).append(
                        "\t\tvar monthItems = new Array;").append(newLine)
                .append("\t\tmonthItems[ cnt ] = \"\";").append(newLine)
                .append("\t\tfor ( i = 0; i < monthBatch.length; i++ )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\taChar = monthBatch.charAt( i );").append(
                        newLine).append(
                        "\t\t\tif ( aChar == ',' || aChar == '-' )")
                .append(newLine).append("\t\t\t{").append(newLine).append(
                        "\t\t\t\tcnt++;").append(newLine).append(
                        "\t\t\t\tmonthItems[ cnt ] = \"\";").append(
                        newLine).append("\t\t\t}").append(newLine).append(
                        "\t\t\telse").append(newLine).append("\t\t\t{")
                .append(newLine).append(
                        "    \t\t\tmonthItems[ cnt ] += aChar;").append(
                        newLine).append("\t\t\t}").append(newLine).append(
                        "\t\t}").append(newLine).append(
                        "\t\tfor ( k = 0; k < monthItems.length; k++ )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\tselectDayOfMonth( monthItems[ k ] );")
                .append(newLine).append("\t\t}").append(newLine).append(
                        "\t}").append(newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Trace of the emitted initMonthCalendar in range mode: with domFreq 2 and monthBatch '3-10',
     * the replay selects 3 (domCount 1) and then 10 (domCount 2). The second selection triggers
     * grayOutImagesMonth, so boxes 4 to 9 are ticked for display while dayStatusMonth marks only 3
     * and 10 as true. The replay loop uses k because getSelectedDaysOfMonth, reached through
     * selectDayOfMonth, assigns the undeclared i as a global.
     */
    private String getScriptInitMonthCalendar() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("// initialize Month Calendar").append(newLine).append(
                "function initMonthCalendar()").append(newLine).append("{")
                .append(newLine).append("\tvar cnt = 0;").append(newLine)
                .append("\tfor ( i=0; i < 32; i++ )").append(newLine).append(
                        "\t{").append(newLine).append(
                        "\t\tdayStatusMonth[ i ] = false;").append(newLine)
                .append("\t}").append(newLine).append(
                        "\tif ( monthBatch != null && monthBatch != \"\" )")
                .append(newLine).append("\t{").append(newLine).append(
                        "\t\tvar monthItems = new Array;").append(newLine)
                .append("\t\tmonthItems[ cnt ] = \"\";").append(newLine)
                .append("\t\tfor ( i = 0; i < monthBatch.length; i++ )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\taChar = monthBatch.charAt( i );").append(
                        newLine).append(
                        "\t\t\tif ( aChar == ',' || aChar == '-' )")
                .append(newLine).append("\t\t\t{").append(newLine).append(
                        "\t\t\t\tcnt++;").append(newLine).append(
                        "\t\t\t\tmonthItems[ cnt ] = \"\";").append(
                        newLine).append("\t\t\t}").append(newLine).append(
                        "\t\t\telse").append(newLine).append("\t\t\t{")
                .append(newLine).append(
                        "    \t\t\tmonthItems[ cnt ] += aChar;").append(
                        newLine).append("\t\t\t}").append(newLine).append(
                        "\t\t}").append(newLine).append(
                        "\t\tfor ( k = 0; k < monthItems.length; k++ )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\tselectDayOfMonth( monthItems[ k ] );")
                .append(newLine).append("\t\t}").append(newLine).append(
                        "\t}").append(newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits initWeekCalendar, the weekday counterpart of initMonthCalendar. It resets
     * dayStatusWeek for indices 0 to 7, splits dayBatch on commas and hyphens, and calls
     * selectDayOfWeek for each piece. For dayBatch '2,4,6' in selective mode it ticks week_2,
     * week_4 and week_6 and leaves dowCount at 3. The replay loop uses j, since each
     * selectDayOfWeek call reaches getSelectedDaysOfWeek, which assigns the global i and rewrites
     * dayBatch.
     */
    private String getScriptInitWeekCalendar() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("//initialize Week Calendar").append(newLine).append(
                "function initWeekCalendar()").append(newLine).append("{")
                .append(newLine).append("\tvar cnt = 0;").append(newLine)
                .append("\tfor ( i=0; i < 8; i++ )").append(newLine).append(
                        "\t{").append(newLine).append(
                        "\t\tdayStatusWeek[ i ] = false;").append(newLine)
                .append("\t}").append(newLine).append(
                        "\tif ( dayBatch != null && dayBatch != \"\" )")
                .append(newLine).append("\t{").append(newLine).append(
                        "\t\tvar dayItems = new Array();").append(newLine)
                .append("\t\tdayItems[ cnt ] = \"\";").append(newLine)
                .append("\t\tfor ( i = 0; i < dayBatch.length; i++ )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\taChar = dayBatch.charAt( i );").append(
                        newLine)
                .append("\t\t\tif ( aChar == ',' || aChar == '-' )").append(
                        newLine).append("\t\t\t{").append(newLine).append(
                        "\t\t\t\tcnt++;").append(newLine).append(
                        "\t\t\t\tdayItems[ cnt ] = \"\";").append(
                        newLine).append("\t\t\t}").append(newLine).append(
                        "\t\t\telse").append(newLine).append("\t\t\t{")
                .append(newLine).append(
                        "    \t\t\tdayItems[ cnt ] += aChar;").append(
                        newLine).append("\t\t\t}").append(newLine).append(
                        "\t\t}").append(newLine).append(
                        "\t\t for ( j = 0; j < dayItems.length; j++ )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\tselectDayOfWeek( dayItems[ j ] );").append(
                        newLine).append("\t\t}").append(newLine).append(
                        "\t}").append(newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits clearDOWSchedule and clearDOMSchedule, which are wired to the Clear buttons and called
     * by rangeSchdCheck. Each one empties its batch string and its hidden day field, then calls
     * the matching reset function, which unticks the boxes and zeroes the count. The frequency and
     * delimiter are left as they were.
     */
    private String getScriptClearSchedules() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("function clearDOWSchedule()").append(newLine).append(
                "{").append(newLine).append("\twith(self.document.").append(
                formName).append(")").append(newLine).append("\t{").append(
                newLine).append("\t\tdayBatch=\"\";").append(newLine).append(
                "\t\tdayOfWeek.value=\"\";").append(newLine).append(
                "\t\tresetImagesWeek();").append(newLine).append("\t}")
                .append(newLine).append("}").append(newLine).append(
                        "function clearDOMSchedule()").append(newLine).append(
                        "{").append(newLine).append(
                        "\twith(self.document.").append(formName).append(")")
                .append(newLine).append("\t{").append(newLine).append(
                        "\t\tmonthBatch=\"\";").append(newLine).append(
                        "\t\tdayOfMonth.value=\"\";").append(newLine)
                .append("\t\tresetImagesMonth();").append(newLine).append(
                        "\t}").append(newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits setDOWFrequency, called by the weekday Range and Selective radios with 2 or 1. The
     * value becomes dowFreq; 2 selects the hyphen delimiter and anything else the comma, so
     * setDOWFrequency(1) gives weekDelim ','. The handlers pass numbers, and the test compares
     * against the string "2"; JavaScript's loose == converts between them, which a strict ===
     * would not. The weekday ticks and dowCount are then cleared, so picks made under one mode are
     * not carried into the other.
     */
    private String getScriptSetDOWFrequency() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("function setDOWFrequency( freq )").append(newLine)
                .append("{").append(newLine).append("\tdowFreq = freq;")
                .append(newLine).append("\tif(freq==\"2\")").append(newLine)
                .append("\t{").append(newLine).append("\t\tweekDelim=\"-\";")
                .append(newLine).append("\t}").append(newLine).append(
                        "\telse").append(newLine).append("\t{").append(
                        newLine).append("\t\tweekDelim=\",\";").append(
                        newLine).append("\t}").append(newLine).append(
                        "\tresetImagesWeek();").append(newLine)
                .append("}").append(newLine);
        return buffer.toString();

    }

    /**
     * Emits setDOMFrequency, the month counterpart of setDOWFrequency. It stores domFreq, picks
     * '-' for 2 and ',' otherwise, and clears the month ticks and domCount through
     * resetImagesMonth. In range mode the stored value becomes a first-last pair; for example,
     * days 5 and 20 give '5-20'.
     */
    private String getScriptSetDOMFrequency() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("function setDOMFrequency( freq )").append(newLine)
                .append("{").append(newLine).append("\tdomFreq = freq;")
                .append(newLine).append("\tif(freq==\"2\")").append(newLine)
                .append("\t{").append(newLine).append(
                        "\t\tmonthDelim=\"-\";").append(newLine).append(
                        "\t}").append(newLine).append("\telse").append(
                        newLine).append("\t{").append(newLine).append(
                        "\t\tmonthDelim=\",\";").append(newLine).append(
                        "\t}").append(newLine).append(
                        "\tresetImagesMonth();").append(newLine)
                .append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits setCheckbox, which scans the form's elements in order and sets checked on the first
     * one whose name equals eName, then returns. A name with no matching element leaves the page
     * unchanged. The scan is linear, so a reset over 31 days makes 31 passes over the form.
     */
    private String getScriptSetCheckBox() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("function setCheckbox( eName, chk )").append(newLine)
                .append("{").append(newLine).append(
                        "\tfor ( cbox = 0; cbox < document.").append(formName)
                .append(".elements.length; cbox++ )").append(newLine).append(
                        "\t{").append(newLine).append(
                        "\t\tif ( document.").append(formName).append(
                        ".elements[ cbox ].name == eName )").append(newLine)
                .append("\t\t{").append(newLine).append(
                        "\t\t\t document.").append(formName).append(
                        ".elements[ cbox ].checked = chk;").append(newLine)
                .append("\t\t\t  return;").append("\t\t}").append(newLine)
                .append("\t}").append(newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits selectDayOfMonth, which is both the click handler for a day box and the replay step of
     * initMonthCalendar; dt * 1 turns the day text into the array index. An unselected day becomes
     * selected unless range mode already holds two days. In that case the localized
     * frequency.alert.deselect text is shown, the box is unticked, the fill is redrawn, and the
     * function returns. Selecting a second day in range mode fills the days between, and
     * deselecting redraws the boxes from dayStatusMonth. Every path except the refused one ends by
     * writing getSelectedDaysOfMonth() into the hidden dayOfMonth field.
     */
    private String getScriptSelectDayOfMonth() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("// the user selected a day of month").append(newLine)
                .append("function selectDayOfMonth( dt )").append(newLine)
                .append("{").append(newLine).append("\tvar dayItem = dt * 1;")
                .append(newLine).append("\tvar checkBoxName = \"month_\" + dt;")
                .append(newLine).append(
                        "\t// if the items has not been selected, then select it.")
                .append(newLine).append(
                        "\tif ( dayStatusMonth[ dayItem ] == false )").append(
                        newLine).append("\t{").append(newLine).append(
                        "\t// is \"range\" selected? if so, don't allow the uwer to pick more than two items")
                .append(newLine).append(
                        "\t\tif ( domFreq == 2 && domCount == 2 )").append(
                        newLine).append("\t\t{").append(newLine).append(
                        "\t\t\talert( \"").append(
                        resources.getMessage(locale, "frequency.alert.deselect"))
                .append("\");").append(newLine).append(
                        "\t\t\tsetCheckbox( checkBoxName, false );")
                .append(newLine)
                .append("\t\t\tgrayOutImagesMonth();").append(newLine)
                .append("\t\t\treturn;").append(newLine).append("\t\t}")
                .append(newLine).append("\t\t//show it as selected.").append(
                        newLine).append(
                        "\t\tdayStatusMonth[ dayItem ] = true;").append(
                        newLine).append(
                        "\t\tsetCheckbox( checkBoxName, true );").append(
                        newLine).append("\t\tdomCount++;").append(newLine)
                .append("\t\tif ( domFreq == 2 )").append(newLine).append(
                        "\t\t{").append(newLine).append(
                        "\t\t\tgrayOutImagesMonth();").append(newLine)
                .append("\t\t}").append(newLine).append("\t}").append(newLine)
                .append("\t// if the item has been selected, deselect it.")
                .append(newLine).append("\telse").append(newLine).append(
                        "\t{").append(newLine).append(
                        "\t// show it as deselected").append(newLine).append(
                        " \t\tdayStatusMonth[ dayItem ] = false;").append(
                        newLine).append("\t\tsetCheckbox( checkBoxName, false );")
                .append(newLine).append("\t\tdomCount--;").append(newLine)
                .append("\t\tif ( domFreq == 2 )").append(newLine).append(
                        "\t\t{").append(newLine).append(
                        "\t\t\tresetGrayOutImagesMonth();").append(newLine)
                .append("\t\t}").append(newLine).append("\t}").append(newLine)
                .append("self.document.").append(formName).append(
                        ".dayOfMonth.value=getSelectedDaysOfMonth();").append(
                        newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits selectDayOfWeek, the weekday version of selectDayOfMonth over dayStatusWeek, dowCount
     * and the week_N boxes; it ends by writing getSelectedDaysOfWeek() into the hidden dayOfWeek
     * field. Example in range mode: ticking 2 and then 6 sets dowCount to 2 and ticks 3, 4 and 5
     * for display. A later click on 4 finds dayStatusWeek[4] false and two picks already made, so
     * it alerts, and grayOutImagesWeek ticks 4 again because 4 lies between 2 and 6.
     */
    private String getScriptSelectDayOfWeek() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("//the user has selected a day of week").append(newLine)
                .append("function selectDayOfWeek( dt )").append(newLine).append(
                        "{").append(newLine).append("\tvar dayItem = dt * 1;")
                .append(newLine).append("\tvar checkBoxName = \"week_\" + dt;")
                .append(newLine).append(
                        "\t// if the items has not been selected, then select it.")
                .append(newLine).append(
                        "\t if ( dayStatusWeek[ dayItem ] == false )").append(
                        newLine).append("\t {").append(newLine).append(
                        "\t// is \"range\" selected? if so, don't allow the uwer to pick more than two items")
                .append(newLine).append(
                        "\t\tif ( dowFreq == 2 && dowCount == 2 )").append(
                        newLine).append("\t\t{").append(newLine).append(
                        "\t\t\talert( \"").append(
                        resources.getMessage(locale, "frequency.alert.deselect"))
                .append("\");").append(newLine).append(
                        "\t\t\tsetCheckbox( checkBoxName, false );")
                .append(newLine)
                .append("\t\t\tgrayOutImagesWeek();").append(newLine)
                .append("\t\t\treturn;").append(newLine).append("\t\t}")
                .append(newLine).append("\t\t// show it as selected.")
                .append(newLine).append(
                        "\t\tdayStatusWeek[ dayItem ] = true;").append(
                        newLine).append(
                        "\t\tsetCheckbox( checkBoxName, true );").append(
                        newLine).append("\t\tdowCount++;").append(newLine)
                .append("\t\tif ( dowFreq == 2 )").append(newLine).append(
                        "\t\t{").append(newLine).append(
                        "\t\t\t grayOutImagesWeek();").append(newLine)
                .append("\t\t}").append(newLine).append("\t}").append(newLine)
                .append("\t// if the item has been selected, deselect it.")
                .append(newLine).append("\telse").append(newLine).append(
                        "\t{").append(newLine).append(
                        "\t// show it as deselected").append(newLine).append(
                        " \t\tdayStatusWeek[ dayItem ] = false;").append(
                        newLine).append("\t\tsetCheckbox( checkBoxName, false );")
                .append(newLine).append("\t\tdowCount--;").append(newLine)
                .append("\t\tif ( dowFreq == 2 )").append(newLine).append(
                        "\t\t{").append(newLine).append(
                        "\t\t\t resetGrayOutImagesWeek();").append(newLine)
                .append("\t\t}").append(newLine).append("\t}").append(newLine)
                .append("self.document.").append(formName).append(
                        ".dayOfWeek.value=getSelectedDaysOfWeek();").append(
                        newLine).append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits resetImagesMonth and resetImagesWeek. Each zeroes its count and, for indices from 1 up
     * to the status array length minus one, clears the status entry and unticks the box. After the
     * init functions have grown the arrays, this covers days 1 to 31 and weekdays 1 to 7; index 0
     * is never touched.
     */
    private String getScriptResetImages() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("//reset Month images").append(newLine).append(
                "function resetImagesMonth()").append(newLine).append("{")
                .append(newLine).append("  \t domCount = 0;").append(newLine)
                .append("     var checkBoxName = \"\";").append(newLine)
                .append(
                        "     for ( dt = 1; dt < dayStatusMonth.length; dt++ )")
                .append(newLine).append("\t {").append(newLine).append(
                        "\t  \tcheckBoxName = \"month_\" + dt;").append(
                        newLine).append(
                        "\t   \tdayStatusMonth[ dt ] = false;").append(newLine)
                .append("\t   \tsetCheckbox( checkBoxName, false );").append(
                        newLine).append("\t }").append(newLine).append("}")
                .append(newLine).append("//\t\treset Week images").append(newLine)
                .append("function resetImagesWeek()").append(newLine).append(
                        "{").append(newLine).append("  \t dowCount = 0;")
                .append(newLine).append("     var checkBoxName = \"\";")
                .append(newLine).append(
                        "     for ( dt = 1; dt < dayStatusWeek.length; dt++ )")
                .append(newLine).append("\t {").append(newLine).append(
                        "\t  \tcheckBoxName = \"week_\" + dt;").append(newLine)
                .append("\t   \tdayStatusWeek[ dt ] = false;").append(newLine)
                .append("\t   \tsetCheckbox( checkBoxName, false );").append(
                        newLine).append("\t }").append(newLine).append("}")
                .append(newLine);

        return buffer.toString();

    }

    /**
     * Emits the range-mode display helpers. grayOutImagesMonth returns unless at least two days
     * are chosen. It then walks the days upward, toggling startGray at each chosen day and ticking
     * unchosen days while startGray is on, so with days 3 and 10 chosen it ticks 4 through 9.
     * These ticks are visual only: dayStatusMonth still marks just 3 and 10, so the stored value
     * stays '3-10'. The week version does the same on week_N, and the resetGrayOut pair redraws
     * each box from its status entry, undoing the fill.
     */
    private String getScriptGetGrayOutImages() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("//\t\tgray out Month images").append(newLine).append(
                "function grayOutImagesMonth()").append(newLine).append("{")
                .append(newLine).append("\tif ( domCount < 2 )").append(newLine)
                .append("\t{").append(newLine).append("\t\treturn;").append(
                        newLine).append("\t}").append(newLine).append(
                        "    var startGray = false;").append(newLine)
                .append("\tvar checkBoxName = \"\";").append(newLine).append(
                        "\tfor ( i = 1; i < dayStatusMonth.length; i++ )")
                .append(newLine).append("\t{").append(newLine).append(
                        " \t\tcheckBoxName = \"month_\" + i;").append(newLine)
                .append(
                        " \t\tif ( dayStatusMonth[ i ] == true && startGray == false )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\t startGray = true;").append(newLine).append(
                        " \t\t}").append(newLine).append("\t\telse").append(
                        newLine).append(
                        " \t\tif ( dayStatusMonth[ i ] == true && startGray == true )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\tstartGray = false;").append(newLine).append(
                        " \t\t}").append(newLine).append(
                        "\t\tif ( dayStatusMonth[ i ] == false && startGray == true )")
                .append(newLine).append("\t    {").append(newLine).append(
                        "\t\t\tsetCheckbox( checkBoxName, true );").append(
                        newLine).append("\t    }").append(newLine).append(
                        "\t}").append(newLine).append("}").append(newLine)
                .append("//\t\tgray out Week images").append(newLine).append(
                        "function grayOutImagesWeek()").append(newLine).append(
                        "{").append(newLine).append(
                        "\tif ( dowCount < 2 )").append(newLine).append("\t{")
                .append(newLine).append("\t\treturn;").append(newLine)
                .append("\t}").append(newLine).append(
                        "    var startGray = false;").append(newLine).append(
                        "\tvar checkBoxName = \"\";").append(newLine).append(
                        "\tfor ( i = 1; i < dayStatusWeek.length; i++ )")
                .append(newLine).append("\t{").append(newLine).append(
                        " \t\tcheckBoxName = \"week_\" + i;").append(newLine)
                .append(
                        " \t\tif ( dayStatusWeek[ i ] == true && startGray == false )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\t startGray = true;").append(newLine).append(
                        " \t\t}").append(newLine).append("\t\telse").append(
                        newLine).append(
                        " \t\tif ( dayStatusWeek[ i ] == true && startGray == true )")
                .append(newLine).append("\t\t{").append(newLine).append(
                        "\t\t\tstartGray = false;").append(newLine).append(
                        " \t\t}").append(newLine).append(
                        "\t\tif ( dayStatusWeek[ i ] == false && startGray == true )")
                .append(newLine).append("\t    {").append(newLine).append(
                        "\t\t\tsetCheckbox( checkBoxName, true );").append(
                        newLine).append("\t    }").append(newLine).append(
                        "\t}").append(newLine).append("}").append(newLine)
                .append("function resetGrayOutImagesMonth()").append(newLine)
                .append("{").append(newLine).append(
                        "\tvar checkBoxName = \"\";").append(newLine).append(
                        "\tfor ( dt = 1; dt < dayStatusMonth.length; dt++ )")
                .append(newLine).append("\t{").append(newLine).append(
                        "\t\tcheckBoxName = \"month_\" + dt;").append(newLine)
                .append(
                        "\t\tsetCheckbox( checkBoxName, dayStatusMonth[ dt ] );")
                .append(newLine).append("\t}").append(newLine).append("}")
                .append(newLine).append(
                        "function resetGrayOutImagesWeek()").append(newLine)
                .append("{").append(newLine).append(
                        "\tvar checkBoxName = \"\";").append(newLine).append(
                        "\tfor ( dt = 1; dt < dayStatusWeek.length; dt++ )")
                .append(newLine).append("\t{").append(newLine).append(
                        "\t\tcheckBoxName = \"week_\" + dt;").append(newLine)
                .append(
                        "\t\tsetCheckbox( checkBoxName, dayStatusWeek[ dt ] );")
                .append(newLine).append("\t}").append(newLine).append("}")
                .append(newLine);

        return buffer.toString();

    }

    /**
     * Emits getSelectedDaysOfMonth and getSelectedDaysOfWeek. Each rebuilds the stored text from
     * its status array in ascending order, joined by the current delimiter, and copies it into
     * monthBatch or dayBatch. For example, days 1, 15 and 20 with monthDelim ',' give '1,15,20',
     * and days 5 and 20 with '-' give '5-20'. With no selection both return '' and leave the batch
     * empty. Both assign the undeclared i as a global, so a caller looping on i while calling them
     * would have its counter overwritten.
     */
    private String getScriptGetSelectedDays() {

        StringBuffer buffer = new StringBuffer();

        buffer.append("//Gets selected days of the month").append(newLine)
                .append("function getSelectedDaysOfMonth()").append(newLine)
                .append("{").append(newLine).append("\tmonthBatch=\"\";")
                .append(newLine).append("\tvar retValue = \"\";").append(
                        newLine).append(
                        "\tfor ( i = 1; i < dayStatusMonth.length; i++ )")
                .append(newLine).append("    {").append(newLine).append(
                        "\t\tif ( dayStatusMonth[ i ] == true )")
                .append(newLine).append("    \t{").append(newLine).append(
                        "    \t\tif ( retValue != \"\" )").append(newLine)
                .append("\t\t\t  retValue += monthDelim;").append(newLine)
                .append("\t\t\tretValue += i + \"\";").append(newLine)
                .append("\t\t\tmonthBatch = retValue;").append(newLine)
                .append(" \t\t}").append(newLine).append("    }").append(
                        newLine).append("   return retValue;").append(newLine)
                .append("}").append(newLine).append(
                        "//Gets selected days of the week").append(newLine)
                .append("function getSelectedDaysOfWeek()").append(newLine)
                .append("{").append(newLine).append("\tdayBatch=\"\";")
                .append(newLine).append("\tvar retValue = \"\";").append(
                        newLine).append(
                        "\tfor ( i = 1; i < dayStatusWeek.length; i++ )")
                .append(newLine).append("    {").append(newLine).append(
                        "\t\tif ( dayStatusWeek[ i ] == true )").append(
                        newLine).append("    \t{").append(newLine).append(
                        "    \t\tif ( retValue != \"\" )").append(newLine)
                .append("\t\t\t  retValue += weekDelim;").append(newLine)
                .append("\t\t\tretValue += i + \"\";").append(newLine)
                .append("\t\t\tdayBatch = retValue;").append(newLine)
                .append(" \t\t}").append(newLine).append("    }").append(
                        newLine).append("   return retValue;").append(newLine)
                .append("}").append(newLine);

        return buffer.toString();

    }

    /**
     * Emits the mode-switch handlers and the submit-time check, then closes the script element
     * opened in getScripts, so this must stay last in that chain. intervalCheck and calendarCheck
     * set the two hidden mode flags to opposite values. dailySchdCheck, weeklySchdCheck and
     * rangeSchdCheck set their own flag to true and the other two to false, mark calendar mode,
     * and clear the hour, minute and day fields. Each handler then points the form action at the
     * context path plus scheduleController and submits, so the server redraws the tag in the new
     * mode.
     */
    private String getCheckScripts() {

        StringBuffer buffer = new StringBuffer();

        // checkCalendarSchedulingType, the last function written, returns false after a localized
        // alert when calendar mode with weekly set has an empty dayOfWeek, or calendar mode with
        // custom set has an empty dayOfMonth. It returns true in every other case, including
        // interval mode. The context path comes from the current request, so the generated actions
        // follow the application's deployed path.
        buffer.append("function intervalCheck()").append(newLine).append("{")
                .append(newLine).append("\t with(self.document.").append(
                        formName).append(")").append(newLine).append("\t {")
                .append(newLine).append(" \t\tintervalBased.value=\"true\";")
                .append(newLine).append(
                        " \t\tcalendarBased.value=\"false\";").append(newLine)
                .append("\t    action=\"").append(request.getContextPath())
                .append("/").append(getScheduleController()).append("\";")
                .append(newLine).append("\t\tsubmit();").append(newLine)
                .append("\t }").append(newLine).append("}").append(newLine)
                .append("function calendarCheck()").append(newLine)
                .append("{").append(newLine).append("\t with(self.document.")
                .append(formName).append(")").append(newLine).append(
                        "\t {").append(newLine).append(
                        " \t\tintervalBased.value=\"false\";").append(newLine)
                .append(" \t\tcalendarBased.value=\"true\";").append(newLine)
                .append("\t    action=\"").append(
                        request.getContextPath()).append("/").append(
                        getScheduleController()).append("\";").append(newLine)
                .append("\t\tsubmit();").append(newLine).append("\t }")
                .append(newLine).append("}").append(newLine).append(
                        "function dailySchdCheck()").append(newLine).append(
                        "{").append(newLine).append("\t with(self.document.")
                .append(formName).append(")").append(newLine).append(
                        "\t {").append(newLine).append(
                        " \t\t daily.value=\"true\";").append(newLine).append(
                        " \t\t weekly.value=\"false\";").append(newLine)
                .append(" \t\t custom.value=\"false\";").append(newLine)
                .append(" \t\t weekly.checked=\"true\";").append(newLine)
                .append(" \t\t custom.checked=\"true\";").append(newLine)
                .append(" \t\t calendarBased.value=\"true\";").append(newLine)
                .append(" \t\t intervalBased.value=\"false\";").append(newLine)
                .append(" \t\t intervalBased.checked=true;").append(newLine)
                .append("\t\t dayOfWeek.value=\"\";").append(newLine).append(
                        "\t\t dayOfMonth.value=\"\";").append(newLine).append(
                        " \t\t hourOpt.value=\"\"; minuteOpt.value=\"\"; dayBatch.value=\"\"; monthBatch.value=\"\";").append(
                        "\t     action=\"").append(request.getContextPath())
                .append("/").append(getScheduleController()).append("\";")
                .append(newLine).append("\t\t submit();").append(newLine)
                .append("\t }").append(newLine).append("}").append(newLine)
                .append("function weeklySchdCheck()").append(newLine).append(
                        "{").append(newLine).append("\t with(self.document.")
                .append(formName).append(")").append(newLine).append(
                        "\t {").append(newLine).append(
                        "\t\t weekly.value=\"true\";").append(newLine).append(
                        "\t\t daily.value=\"false\";").append(newLine).append(
                        "\t\t custom.value=\"false\";").append(newLine)
                .append("\t\t daily.checked=\"true\";").append(newLine)
                .append("\t\t custom.checked=\"true\";").append(newLine)
                .append(" \t\t calendarBased.value=\"true\";").append(newLine)
                .append(" \t\t intervalBased.value=\"false\";").append(newLine)
                .append(" \t\t intervalBased.checked=true;").append(newLine)
                .append("         dayOfWeek.value=\"\";").append(newLine).append(
                        "\t\t dayOfMonth.value=\"\";").append(newLine).append(
                        " \t\t hourOpt.value=\"\"; minuteOpt.value=\"\"; dayBatch.value=\"\"; monthBatch.value=\"\";").append(
                        "\t     action=\"").append(request.getContextPath())
                .append("/").append(getScheduleController()).append("\";")
                .append(newLine).append(newLine).append("\t\t submit();")
                .append(newLine).append("\t }").append(newLine).append("}")
                .append(newLine).append("function rangeSchdCheck()").append(
                        newLine).append("{").append(newLine).append(
                        "\t with(self.document.").append(formName).append(")")
                .append(newLine).append("\t {").append(newLine).append(
                        " \t\t custom.value=\"true\";").append(newLine).append(
                        " \t\t daily.value=\"false\";").append(newLine).append(
                        " \t\t weekly.value=\"false\";").append(newLine)
                .append(" \t\t daily.checked=\"true\";").append(newLine)
                .append(" \t\t weekly.checked=\"true\";").append(newLine)
                .append(" \t\t calendarBased.value=\"true\";").append(newLine)
                .append(" \t\t intervalBased.value=\"false\";").append(newLine)
                .append(" \t\t intervalBased.checked=\"true;\" ").append(
                        newLine).append("         dayOfWeek.value=\"\";")
                .append(newLine).append(
                        " \t\t hourOpt.value=\"\"; minuteOpt.value=\"\"; clearDOWSchedule(); clearDOMSchedule();")
                .append("\t     action=\"").append(request.getContextPath())
                .append("/").append(getScheduleController()).append("\";")
                .append(newLine).append("\t\t submit();").append(newLine)
                .append("\t }").append(newLine).append("}")
                .append(newLine)
                .append("function checkCalendarSchedulingType()").append(
                        newLine).append("{").append(newLine).append(
                        "\t with(self.document.").append(formName).append(")")
                .append(newLine).append("\t {").append(newLine).append(
                        "\t\tif(calendarBased.value==\"true\")").append(
                        newLine).append("  \t\t{").append(newLine).append(
                        "     \t\tif(weekly.value==\"true\")").append(newLine)
                .append("  \t\t\t{").append(newLine).append(
                        "\t\t\t\tif(dayOfWeek.value==\"\" )").append(
                        "  \t\t\t\t{").append(newLine).append(
                        "  \t\t\t\t\talert(\"").append(
                        resources.getMessage(
                                locale,
                                "scheduler.error.chooseweeks"))
                .append("\");").append(newLine).append(
                        "  \t\t\t\t\treturn false;").append(newLine)
                .append("  \t\t\t\t}").append(newLine).append(
                        "     \t\t\telse").append(newLine).append(
                        "  \t\t\t\t{").append(newLine).append(
                        "  \t\t\t    \treturn true;").append(newLine)
                .append("  \t\t\t\t}").append(newLine).append(
                        "  \t\t\t}").append(newLine).append(
                        "     \t\tif(custom.value==\"true\")").append(newLine)
                .append("  \t\t\t{").append(newLine).append(
                        "\t\t\t\tif(dayOfMonth.value==\"\" )").append(
                        "  \t\t\t\t{").append(newLine).append(
                        "  \t\t\t\t\talert(\"").append(
                        resources.getMessage(
                                locale,
                                "scheduler.error.choosemonths"))
                .append("\");").append(newLine).append(
                        "  \t\t\t\t\treturn false;").append(newLine)
                .append("  \t\t\t\t}").append(newLine).append(
                        "     \t\t\telse").append(newLine).append(
                        "  \t\t\t\t{").append(newLine).append(
                        "  \t\t\t    \treturn true;").append(newLine)
                .append("  \t\t\t\t}").append(newLine).append(
                        "  \t\t\t}").append(newLine).append(
                        "     \t\telse").append(newLine).append(
                        "  \t\t\t{").append(newLine).append(
                        "  \t\t    \treturn true;").append(newLine).append(
                        "  \t\t\t}").append(newLine).append("  \t\t}")
                .append(newLine).append("  \t\telse").append(newLine).append(
                        "  \t\t{").append(newLine).append(
                        "  \t\t\treturn true;").append(newLine).append(
                        "  \t\t}").append(newLine).append("\t }").append(
                        newLine).append("}").append(newLine).append(
                        "</script>").append(newLine);

        return buffer.toString();

    }

    /**
     * Writes the hidden inputs that carry day selections and frequencies, opens a script element,
     * declares the page globals, and appends each script builder; getCheckScripts closes the
     * script. The initial state is range mode with hyphen delimiters and zero counts, which
     * initCalendarScreen or the weekly screen later overrides. The stored day strings become
     * dayBatch and monthBatch through escapeJavaScript. As a result, a quote, backslash, angle
     * bracket or line break in them is written as a backslash-u escape instead of ending the
     * string literal or the script element.
     */
    private String getScripts() {

        StringBuffer buffer = new StringBuffer();

        // new Array(31) and new Array(7) only set starting lengths. The init functions write up to
        // index 31 and index 7, after which day N lives at index N.
        buffer
                .append("<input type=\"hidden\" name=\"dayOfWeek\" value=\"\" />")
                .append(newLine)
                .append(
                        "<input type=\"hidden\" name=\"dayOfMonth\" value=\"\" />")
                .append(newLine)
                .append(
                        "<input type=\"hidden\" name=\"dayOfWeekFrequency\" value=\"\" />")
                .append(newLine)
                .append(
                        "<input type=\"hidden\" name=\"dayOfMonthFrequency\" value=\"\" />")
                .append(newLine).append(
                        "<script language=\"JavaScript\">").append(newLine)
                .append("var dayStatusMonth = new Array(31);").append(newLine)
                .append("var dayStatusWeek = new Array(7);").append(newLine)
                .append("var dayBatch=\"").append(
                        escapeJavaScript(schedulerForm.getDayOfWeek())).append("\";")
                .append(newLine).append("var monthBatch=\"").append(
                        escapeJavaScript(schedulerForm.getDayOfMonth())).append("\";").append(
                        newLine).append("var domCount=0;").append(newLine)
                .append("var dowCount=0;").append(newLine).append(
                        "var dowFreq=2;").append(newLine).append("var domFreq=2;")
                .append(newLine).append("var weekDelim=\"-\";").append(newLine)
                .append("var monthDelim=\"-\";").append(newLine).append(
                        getScriptSetDelimeter()).append(getScriptInitCalendar())
                .append(getScriptInitMonthCalendar()).append(getScriptInitWeekCalendar())
                .append(getScriptClearSchedules()).append(getScriptSetDOWFrequency())
                .append(getScriptSetDOMFrequency()).append(getScriptSetCheckBox())
                .append(getScriptResetImages()).append(getScriptSelectDayOfMonth())
                .append(getScriptSelectDayOfWeek()).append(getScriptGetGrayOutImages())
                .append(getScriptGetSelectedDays()).append(getCheckScripts());

        return buffer.toString();

    }

    /**
     * Opens the layout table and writes the interval and calendar radio buttons, with labels from
     * the bundle. A radio keeps its real field name only when the page is editable and the radio
     * is checked. Otherwise it is renamed with a leading underscore, and a hidden input with the
     * real name carries the form's current boolean. Because disabled controls and unchecked radios
     * are left out of a form submission, the hidden copy makes intervalBased and calendarBased
     * arrive either way.
     */
    private String getOptions() {

        StringBuffer buffer = new StringBuffer();
        // getMode must not return null, since equals is called on it. Any value other than exactly
        // readonly counts as editable.
        boolean disabled = schedulerForm.getMode().equals("readonly");
        String disabledStr = null;
        String intervalBasedChk = null;
        String calendarBasedChk = null;

        if (disabled) {
            disabledStr = "disabled";
        } else {
            disabledStr = "";
        }
        // The two flags are read separately, so each radio reflects only its own flag, whatever
        // the other one holds.
        if (schedulerForm.isIntervalBased()) {
            intervalBasedChk = "checked";
        } else {
            intervalBasedChk = "";
        }
        if (schedulerForm.isCalendarBased()) {
            calendarBasedChk = "checked";
        } else {
            calendarBasedChk = "";
        }

        // The table width of 75% and left alignment are fixed here. getIntervalScreen or the
        // calendar sub-screens close this table.
        buffer
                .append(generateTable("75%", "left"))
                .append(
                        "  <TR> <TD class=\"categorymenuleft \" colspan=\"4\" nowrap> &nbsp;&nbsp;&nbsp;  </TD> </TR>")
                .append(newLine).append("  <TR>").append(
                        newLine)
                .append(
                        "  <LABEL for=\"interval_based_scheduling\"> <TH class=\"categorymenuright \" nowrap>")
                .append(newLine).append(
                        resources
                                .getMessage(
                                        locale,
                                        "scheduler.label.intervalBased"))
                .append(" : ").append(newLine);

        // Example: an editable form with intervalBased true writes a checked radio named
        // intervalBased with value true. With intervalBased false, the radio becomes
        // _intervalBased and the hidden intervalBased input sends false.
        if (!disabled && !intervalBasedChk.equals("")) {
            buffer
                    .append("          <input type=\"radio\"").append(
                            intervalBasedChk).append(" name=\"intervalBased\" value=\"")
                    .append(schedulerForm.isIntervalBased()).append("\" ")
                    .append(disabledStr).append(
                            " onclick=\"intervalCheck()\" />").append(newLine);
        } else {
            // The radio's value is the current flag, not a fixed token. The switch to interval
            // mode is carried by intervalCheck, which writes true into the intervalBased field
            // before submitting.
            buffer
                    .append("          <input type=\"radio\"").append(
                            intervalBasedChk).append(
                            " name=\"_intervalBased\" value=\"").append(
                            schedulerForm.isIntervalBased()).append("\" ")
                    .append(disabledStr).append(
                            " onclick=\"intervalCheck()\" />").append(newLine)
                    .append(
                            "          <input type=\"hidden\" name=\"intervalBased\" value=\"")
                    .append(schedulerForm.isIntervalBased()).append("\" ")

                    .append(" />").append(newLine);
        }

        buffer.append("      </TH></LABEL>").append(newLine).append("<TD>&nbsp;</TD>").append(
                " <LABEL for=\"calendar_based_scheduling\"><TH class=\"categorymenuright \"  nowrap>").append(
                newLine).append(
                resources.getMessage(locale, "scheduler.label.calendarBased"))
                .append(" : ").append(newLine);

        // The same rule applies to calendar mode. In read-only mode both radios take underscore
        // names and disabledStr adds disabled, so only the hidden inputs are submitted.
        if (!disabled && !calendarBasedChk.equals("")) {
            buffer
                    .append("      <input type=\"radio\" ").append(
                            calendarBasedChk).append(" name=\"calendarBased\" value=\"").append(
                            schedulerForm.isCalendarBased()).append("\" ")
                    .append(disabledStr).append(
                            " onclick=\"calendarCheck()\" />")
                    .append(newLine);
        } else {
            buffer
                    .append("     <input type=\"radio\" ").append(
                            calendarBasedChk).append(" name=\"_calendarBased\" value=\"").append(
                            schedulerForm.isCalendarBased()).append("\" ")
                    .append(disabledStr).append(
                            " onclick=\"calendarCheck()\" />").append(newLine)
                    .append(
                            "          <input type=\"hidden\" name=\"calendarBased\" value=\"")
                    .append(schedulerForm.isCalendarBased()).append("\" ")
                    .append(" />").append(newLine);
        }

        // Closes the options row but not the table; the screen written next adds rows to the same
        // table.
        buffer.append("      </TH></LABEL>").append(newLine).append("<TD></TD>").append("</TR>").append(
                newLine);

        return buffer.toString();

    }

    /**
     * Adds the interval row to the open table and closes the table with its end tag, which ends
     * the tag's markup in interval mode. Editable pages get a text box named timeInterval.
     * Read-only pages show the number as text plus a hidden timeInterval, so the value is still
     * submitted. The unit label comes from receiver.label.seconds.
     */
    private String getIntervalScreen() {

        StringBuffer buffer = new StringBuffer();

        buffer
                .append("<TR><TD colspan=\"4\"></TD>&nbsp;</TR>")
                .append("  <TR>")
                .append(
                        "   <LABEL for=\"interval\" >  <Th class=\"categorymenuright \" scope=\"row\" nowrap  >")
                .append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.interval")).append(" : ");
        // The value goes through String.valueOf and escapeHtml before entering the value
        // attribute; for example, an interval of 300 is written as value="300".
        if (!schedulerForm.getMode().equals("readonly")) {
            buffer
                    .append(
                            "<input type=\"text\" name=\"timeInterval\" value=\"")
                    .append(escapeHtml(String.valueOf(schedulerForm.getTimeInterval()))).append(
                            "\"  />");
        } else {
            buffer.append(escapeHtml(String.valueOf(schedulerForm.getTimeInterval()))).append(
                    "<input type=\"hidden\" name=\"timeInterval\" value=\"")
                    .append(escapeHtml(String.valueOf(schedulerForm.getTimeInterval())))
                    .append("\"  />");
        }
        buffer
                .append("   </TH></LABEL>")
                .append(
                        "  <TD class=\"body-copysmall\"  colspan=\"3\">")
                .append(resources.getMessage(locale, "receiver.label.seconds"))
                .append("</TD>").append("</TR>").append("</table>");

        return buffer.toString();

    }

    /**
     * Adds a row with three radio buttons for daily, weekly and custom scheduling, then appends
     * the sub-screen for the chosen one. The flags are checked in the order daily, weekly, custom,
     * and the first true one wins, so a form with daily and weekly both true shows the daily
     * screen. The radios follow the naming rule of getOptions: the real name only when editable
     * and checked, otherwise an underscore name plus a hidden input with the real name.
     */
    private String getCalendarScreen() {

        Calendar cal = Calendar.getInstance(clientInfo.getFormatLocale());
        int firstDay = cal.getFirstDayOfWeek();
        NumberFormat nf = NumberFormat.getIntegerInstance(clientInfo
                .getFormatLocale());
        boolean disabled = schedulerForm.getMode().equals("readonly");
        String chkBoxDisabled = "";
        String chkdDaily = "";
        String chkdWeekly = "";
        String chkdRange = "";
        String schdType = "";

        if (disabled) {

            chkBoxDisabled = "disabled";

        }

        if (schedulerForm.isDaily()) {

            chkdDaily = "checked";
            schdType = resources.getMessage(locale, "scheduler.label.daily");

        }
        else if (schedulerForm.isWeekly()) {

            chkdWeekly = "checked";
            schdType = resources.getMessage(locale, "scheduler.label.weekly");

        }
        else if (schedulerForm.isCustom()) {

            chkdRange = "checked";
            schdType = resources.getMessage(locale, "scheduler.label.custom");

        }

        StringBuffer buffer = new StringBuffer();

        buffer
                .append("<TR><TD colspan=\"4\">&nbsp;</TD></TR>")
                .append("  <TR>")
                .append(
                        "      <TD class=\"categorymenuright \"  nowrap>")
                .append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.daily")).append(
                        " : ");
        // Clicking a radio runs dailySchdCheck, weeklySchdCheck or rangeSchdCheck. Each clears the
        // time and day fields and resubmits, so the server redraws the page with the newly chosen
        // sub-screen.
        if (!disabled && !chkdDaily.equals("")) {
            buffer.append("<input type=\"radio\" ")
                    .append(chkdDaily).append(" name=\"daily\" value=\"")
                    .append(schedulerForm.isDaily()).append("\" ")
                    .append(chkBoxDisabled).append(
                            " onClick=\"dailySchdCheck()\" />");
        } else {
            buffer.append("<input type=\"radio\" ")
                    .append(chkdDaily).append(" name=\"_daily\" value=\"")
                    .append(schedulerForm.isDaily()).append("\" ")
                    .append(chkBoxDisabled).append(
                            " onClick=\"dailySchdCheck()\" />")
                    .append(
                            "<input type=\"hidden\" name=\"daily\" value=\"")
                    .append(schedulerForm.isDaily()).append("\" />");
        }
        buffer.append("      </TD>")
                .append(
                        "      <TD class=\"categorymenuright \"  nowrap>")
                .append("&nbsp;&nbsp;&nbsp;").append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.weekly")).append(
                        " : ");
        if (!disabled && !chkdWeekly.equals("")) {
            buffer.append(
                    "<input type=\"radio\" ")
                    .append(chkdWeekly).append(" name=\"weekly\" value=\"")
                    .append(schedulerForm.isWeekly()).append("\" ")
                    .append(chkBoxDisabled).append(
                            " onClick=\"weeklySchdCheck()\" />");
        } else {
            buffer.append(
                    "<input type=\"radio\" ")
                    .append(chkdWeekly).append(
                            " name=\"_weekly\" value=\"").append(
                            schedulerForm.isWeekly()).append("\" ").append(
                            chkBoxDisabled).append(
                            " onClick=\"weeklySchdCheck()\" />")
                    .append(
                            "<input type=\"hidden\" name=\"weekly\" value=\"")
                    .append(schedulerForm.isWeekly()).append("\" />");
        }
        buffer.append("      </TD>")
                .append(
                        "   <TD class=\"categorymenuright \"  nowrap>")
                .append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.custom"))
                .append(":");
        // The custom radio calls rangeSchdCheck. Its underscore name is _range, while the hidden
        // input keeps the name custom.
        if (!disabled && !chkdRange.equals("")) {
            buffer.append(
                    "<input type=\"radio\" ").append(chkdRange).append(
                    " name=\"custom\" value=\"").append(
                    schedulerForm.isCustom()).append("\" ").append(
                    chkBoxDisabled).append(
                    " onClick=\"rangeSchdCheck()\" />");
        } else {
            buffer
                    .append(
                            "<input type=\"radio\" ")
                    .append(chkdRange).append(
                            " name=\"_range\" value=\"").append(
                            schedulerForm.isCustom()).append("\" ").append(
                            chkBoxDisabled).append(
                            " onClick=\"rangeSchdCheck()\" />")
                    .append(
                            "<input type=\"hidden\" name=\"custom\" value=\"")
                    .append(schedulerForm.isCustom()).append("\" />");
        }
        buffer
                .append(" </TD>")
                .append(newLine).append(newLine)
                .append("      <TD class=\"categorymenuright \"  nowrap>")
                .append("&nbsp;&nbsp;&nbsp;").append("      </TD>").append(
                        "  </TR>");

        // When none of the three flags is true, no sub-screen is added and only the radio row is
        // written.
        if (schedulerForm.isDaily()) {

            buffer.append(generateDailyScheduleScreen());
        }
        else if (schedulerForm.isWeekly()) {

            buffer.append(generateWeeklyScheduleScreen());

        }
        else if (schedulerForm.isCustom()) {
            buffer.append(generateRangeScreen());
        }

        return buffer.toString();
    }

    /**
     * Writes the hour and minute row. This row is the whole sub-screen for daily schedules and the
     * first part of the weekly and custom ones, which is why it closes the table only when neither
     * weekly nor custom is set. The lists hold NameIdAssoc items: ids become option values and
     * names become the visible text.
     */
    private String generateDailyScheduleScreen() {

        StringBuffer buffer = new StringBuffer();
        // Both ActionLists calls are made before the session reads below. The code then expects
        // hourList and minuteList to be ArrayLists of NameIdAssoc, and fails with a cast or null
        // error otherwise.
        ActionLists.getHourDropDown(clientInfo, session);
        ActionLists.getMinuteDropDown(clientInfo, session);
        ArrayList hoursList = (ArrayList) session.getAttribute("hourList");
        ArrayList minutesList = (ArrayList) session.getAttribute("minuteList");
        Iterator listIter = hoursList.iterator();
        NameIdAssoc listItem = null;
        buffer
                .append("<TR><TD colspan=\"4\">&nbsp;</TD></TR>")
                .append("  <TR>").append(newLine)
                .append(
                        "      <TD class=\"categorymenuright \" nowrap>")
                .append(newLine).append(
                        resources
                                .getMessage(
                                        locale,
                                        "alert-notify.label.hour"))
                .append(newLine);
        // Editable mode writes each list entry as an option with no selected attribute. It then
        // restores the stored choice with a small script that sets selectedIndex.
        if (!schedulerForm.getMode().equals("readonly")) {
            buffer.append("<select name=\"hourOpt\" >").append(newLine);

            while (listIter.hasNext()) {
                /* Retrieves the hours list element. */
                listItem = (NameIdAssoc) listIter.next();
                /*
                 * Appends the item as an html option tag to the buffer.
                 */
                buffer.append("<option value=\"").append(listItem.getId()).append(
                        "\" >").append(listItem.getName()).append("</option>");

            }
            buffer.append("</SELECT>").append(newLine);
            if (!schedulerForm.getHourOpt().equals("")) {
                int index = 0; // Used for the selected option.

                /* Finds the index of the selected hour in the hours list. */
                listIter = hoursList.iterator();
                // Example: ids 0, 1, 2 and a stored hourOpt of 2 give index 2. If no id matches,
                // index ends equal to the list size, one past the last option.
                while (listIter.hasNext()) {
                    listItem = (NameIdAssoc) listIter.next();
                    /* Finds the selected option to display. */
                    if (listItem.getId().equals(schedulerForm.getHourOpt())) {
                        break;
                    }
                    index++;
                }

                /*
                 * Sets the selectedIndex property to maintain the option
                 * selected when page is refreshed.
                 */

                buffer.append("<script language=\"javascript\" >").append(
                        newLine).append("self.document.").append(formName)
                        .append(".hourOpt.selectedIndex=").append(index)
                        .append(";").append("</script>").append(newLine);
            }
        } else {

            // Read-only mode writes a hidden hourOpt with the matched id, so the value is
            // submitted, plus a disabled one-option select named _hourOpt to show it. The loop
            // does not stop at a match, so the last item with that id wins; with no match, both
            // the value and the text are empty.
            String hourOptVal = "";
            String hourOptName = "";
            while (listIter.hasNext()) {
                /* Retrieves the hours list element. */
                listItem = (NameIdAssoc) listIter.next();
                /*
                 * Keeps the id and name of the selected hour.
                 */
                if (listItem.getId().equals(schedulerForm.getHourOpt())) {
                    hourOptVal = listItem.getId();
                    hourOptName = listItem.getName();
                }
            }
            buffer.append(
                    "<input type=\"hidden\" name=\"hourOpt\" value=\"")
                    .append(hourOptVal).append(
                            "\" />").append(newLine).append(
                            "<select name=\"_hourOpt\" disabled=\"disabled\">")
                    .append(newLine).append("<option value=\"").append(
                            hourOptVal).append("\" >").append(hourOptName)
                    .append("</option>").append("</SELECT>");
        }
        buffer
                .append("</TD>")
                .append(newLine)
                .append(
                        "      <TD class=\"categorymenuright \" align=\"right\" nowrap>")
                .append(newLine).append(
                        resources.getMessage(
                                locale,
                                "alert-notify.label.minutes"))
                .append(newLine);

        // listIter is reassigned here because it still points into the hour list.
        listIter = minutesList.iterator();
        if (!schedulerForm.getMode().equals("readonly")) {
            buffer.append("<select name=\"minuteOpt\" >").append(newLine);

            while (listIter.hasNext()) {
                listItem = (NameIdAssoc) listIter.next();
                buffer.append("<option value=\"").append(listItem.getId()).append(
                        "\" >").append(listItem.getName()).append("</option>");
            } // end of while to populate the option string.

            buffer.append("</SELECT>");

            // A null or empty stored minute writes no selectedIndex script, which leaves the first
            // option shown. Otherwise the index search works as it does for hours.
            if (schedulerForm.getMinuteOpt() != null
                    && !schedulerForm.getMinuteOpt().equals("")) {
                int index = 0; // Used for the selected option.

                listIter = minutesList.iterator();

                while (listIter.hasNext()) {
                    listItem = (NameIdAssoc) listIter.next();
                    if (listItem.getId().equals(schedulerForm.getMinuteOpt())) {
                        break;
                    }
                    index++;
                }

                /* Sets the selectedIndex property for the 'minuteOpt' html tag. */
                buffer
                        .append("<script language=\"javascript\" >").append(
                                "self.document.").append(formName).append(
                                ".minuteOpt.selectedIndex=").append(index)
                        .append(";").append("</script>");
            }

        } else {

            // Same read-only pattern as the hour: a hidden minuteOpt with the matched id plus a
            // disabled _minuteOpt select showing its name.
            String minOptVal = "";
            String minOptName = "";
            while (listIter.hasNext()) {
                /* Retrieves the minutes list element. */
                listItem = (NameIdAssoc) listIter.next();
                /*
                 * Keeps the id and name of the selected minute.
                 */
                if (listItem.getId().equals(schedulerForm.getMinuteOpt())) {
                    minOptVal = listItem.getId();
                    minOptName = listItem.getName();
                }
            }
            buffer.append(
                    "<input type=\"hidden\" name=\"minuteOpt\" value=\"")
                    .append(minOptVal).append(
                            "\" />").append(
                            "<select name=\"_minuteOpt\" disabled=\"disabled\">")
                    .append("<option value=\"").append(minOptVal).append(
                            "\" >").append(minOptName).append("</option>")
                    .append("</SELECT>");

        }
        buffer
                .append("</TD>")
                .append(
                        "      <TD class=\"categorymenuright \" align=\"right\" colspan=\"2\" nowrap>")
                .append(newLine).append("&nbsp;&nbsp;&nbsp;").append(newLine)
                .append("      </TD>").append(newLine).append("  </TR>");

        // The weekly and custom screens add more rows after this one and close the table
        // themselves, so only the daily case closes it here.
        if (!schedulerForm.isWeekly() && !schedulerForm.isCustom()) {
            buffer.append("</TABLE>");
        }
        return buffer.toString();
    }

    /**
     * Writes a nested table with seven weekday checkboxes, week_1 to week_7, each calling
     * selectDayOfWeek with its number. When editable, it also adds a Clear button that calls
     * clearDOWSchedule. Column headings come from AlertActionUtil.getDay with the message locale.
     * The boxes start unticked; initWeekCalendar ticks the stored days once the page has parsed
     * them. Both the weekly and the custom screens use this.
     */
    private String generateWeekDaysScreen() {

        StringBuffer buffer = new StringBuffer();
        boolean disabled = schedulerForm.getMode().equals("readonly");
        String chkBoxDisabled = "";

        if (disabled) {

            chkBoxDisabled = "disabled";
        }

        // Only the first day of week is used. A value of 1 puts the week_1 column first and any
        // other value puts it last, while columns 2 to 7 keep numeric order; for example, a first
        // day of 2 gives the column order 2, 3, 4, 5, 6, 7, 1.
        int firstDay = cal.getFirstDayOfWeek();
        NumberFormat nf = NumberFormat.getIntegerInstance(clientInfo
                .getFormatLocale());

        buffer
                .append("<TR><TD colspan=\"4\">&nbsp;</TD></TR>")
                .append("<TR>")
                .append("<TD class=\"categorymenuright \"> ").append(
                        " <tr bgcolor=\"FFFFFF\">").append(newLine).append(
                        "\t<td class=\"body-copysmallright\">").append(
                        newLine).append("\t\t&nbsp;&nbsp;&nbsp;").append(
                        newLine).append("\t</td>").append(newLine).append(
                        "</tr>").append(newLine).append("<tr>").append(newLine)
                .append("<td class=\"body-copysmallright\">").append(newLine)
                .append("&nbsp;&nbsp;&nbsp;").append(newLine).append("</td>")
                .append(newLine).append(
                        "<td class=\"body-copysmall\" valign=\"bottom\" colspan=3>")
                .append(newLine)
                .append(
                        "  <table width=\"300\" border=\"0\" cellspacing=\"1\" cellpadding=\"0\"  bgcolor=\"b7b7b7\"> ")
                .append(newLine).append(
                        "\t\t<tr bgcolor=\"E7E7E7\" height=\"24\">").append(
                        newLine).append(
                        "\t\t\t<td colspan=\"7\" class=\"body-copycentersmall\">")
                .append(newLine).append("\t\t\t\t<i>(").append(
                        resources.getMessage(locale, "frequency.label.text1"))
                .append(")</i> ").append(newLine).append("\t\t\t</td>")
                .append(newLine).append("\t    </tr>").append(newLine).append(
                        "\t\t<tr bgcolor=\"FFFFFF\">");

        // if first day of week is 1 (Sunday)
        // write the 1st Sunday column first

        if (firstDay == 1) {

            buffer
                    .append("<td class=\"body-copycenter\" > ")
                    .append(newLine)
                    .append(AlertActionUtil.getDay(1, clientInfo.getLocale(), 0))
                    .append("<br>").append(newLine).append(
                            "<input type=\"checkbox\" name=\"week_1\" value=\"1\" onClick=\"selectDayOfWeek( '1' )\" ")
                    .append(chkBoxDisabled).append("/>").append(newLine)
                    .append("</td> ");
        }

        // Checkbox names and values stay numeric whatever the heading text, because
        // selectDayOfWeek and setCheckbox find boxes by the name week_ plus the number.
        buffer
                .append("<td class=\"body-copycentersmall\" > ")
                .append(newLine)
                .append(AlertActionUtil.getDay(2, clientInfo.getLocale(), 0))
                .append("<br>").append(newLine).append(
                        "<input type=\"checkbox\" name=\"week_2\" value=\"2\" onClick=\"selectDayOfWeek( '2' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "</td>").append(newLine).append(
                        "<td class=\"body-copycentersmall\" > ").append(newLine)
                .append(AlertActionUtil.getDay(3, clientInfo.getLocale(), 0))
                .append("<br>").append(newLine).append(
                        "<input type=\"checkbox\" name=\"week_3\" value=\"3\" onClick=\"selectDayOfWeek( '3' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "</td>").append(newLine).append(
                        "<td class=\"body-copycentersmall\" > ").append(newLine)
                .append(AlertActionUtil.getDay(4, clientInfo.getLocale(), 0))
                .append("<br>").append(newLine).append(
                        "<input type=\"checkbox\" name=\"week_4\" value=\"4\" onClick=\"selectDayOfWeek( '4' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "</td>").append(newLine).append(
                        "<td class=\"body-copycentersmall\" > ").append(newLine)
                .append(AlertActionUtil.getDay(5, clientInfo.getLocale(), 0))
                .append("<br>").append(newLine).append(
                        "<input type=\"checkbox\" name=\"week_5\" value=\"5\" onClick=\"selectDayOfWeek( '5' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "</td>").append(newLine).append(
                        "<td class=\"body-copycentersmall\" > ").append(newLine)
                .append(AlertActionUtil.getDay(6, clientInfo.getLocale(), 0))
                .append("<br>").append(newLine).append(
                        "<input type=\"checkbox\" name=\"week_6\" value=\"6\" onClick=\"selectDayOfWeek( '6' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "</td>").append(newLine).append(
                        "<td class=\"body-copycentersmall\" > ").append(newLine)
                .append(AlertActionUtil.getDay(7, clientInfo.getLocale(), 0))
                .append("<br>").append(newLine).append(
                        "<input type=\"checkbox\" name=\"week_7\" value=\"7\" onClick=\"selectDayOfWeek( '7' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "</td>");

        // if first day of week is not 1 (Sunday)
        // write the 1st Sunday column last

        if (firstDay != 1) {
            buffer
                    .append("<td class=\"body-copycenter\" >")
                    .append(
                            AlertActionUtil.getDay(1, clientInfo.getLocale(), 0))
                    .append("<br>").append(
                            "<input type=\"checkbox\" name=\"week_1\" value=\"1\" onClick=\"selectDayOfWeek( '1' )\" ")
                    .append(chkBoxDisabled).append("/>").append(newLine)
                    .append("</td>");
        }
        // Closes the weekday row and the nested table; the Clear cell that follows sits beside
        // them in the outer row.
        buffer
                .append("</tr>")
                .append(newLine)
                .append("</table></td>");

        // Read-only pages get an empty cell instead of the Clear button, which keeps the column
        // count unchanged.
        if (!disabled) {
            buffer
                    .append("<td>")
                    .append(
                            "<input type=\"button\" name=\"clearButton\" value=\"")
                    .append(
                            resources.getMessage(
                                    locale,
                                    "receiver.label.clear")).append(
                            "\" onClick=\"clearDOWSchedule()\"/>  ").append(
                            "</td>");
        } else {
            buffer.append("<td>").append("&nbsp;&nbsp;").append("</td>");
        }
        buffer.append("</tr>").append(newLine).append("</TD>").append(
                "<TD></TD>").append("<TD></TD>").append("</tr>").append(newLine);

        return buffer.toString();
    }

    /**
     * Weekly layout: a script call that puts both calendars in selective mode, then the hour and
     * minute row, the weekday boxes, and the closing table tag. In weekly mode any number of
     * weekdays can be ticked, and the stored value is a comma list such as '2,4,6'.
     */
    private String generateWeeklyScheduleScreen() {

        StringBuffer buffer = new StringBuffer();
        // The pieces join into setDelimeter( ',' ,',', '1','1'), which passes ',' as both
        // delimiters and '1' as both frequencies. initCalendarScreen writes the same call again
        // for weekly forms after the screen.
        buffer
                .append("<script language=\"javascript\">")
                .append("setDelimeter( '").append(",'")
                .append(" ,").append("','").append(", ").append("'1'").append(
                        ",").append("'1'").append(");").append("</script>")
                .append(generateDailyScheduleScreen()).append(
                        generateWeekDaysScreen()).append("</TABLE>");

        return buffer.toString();
    }

    /**
     * Custom layout: the hour and minute row, weekday Range and Selective radios, the weekday
     * boxes, month Range and Selective radios, a 31-day grid of month_N checkboxes and a Clear
     * button, then the closing table tag. The Range radios call setDOWFrequency(2) or
     * setDOMFrequency(2), and the Selective ones pass 1. Which radio starts checked is derived
     * from the stored strings, using the same rule initCalendarScreen uses to set the script mode.
     */
    private String generateRangeScreen() {

        StringBuffer buffer = new StringBuffer();
        boolean disabled = schedulerForm.getMode().equals("readonly");
        String chkBoxDisabled = "";
        String rangeWeekDays = "";
        String selectiveWeekDays = "";
        String rangeMonthDays = "";
        String selectiveMonthDays = "";
        int firstDay = cal.getFirstDayOfWeek();
        NumberFormat nf = NumberFormat.getIntegerInstance(clientInfo
                .getFormatLocale());

        if (disabled) {

            chkBoxDisabled = "disabled";
        }

        // Empty or hyphenated means range, a comma means selective, and anything else checks
        // neither. For example, '' and '1-5' check Range, '2,4,6' checks Selective, and '3' checks
        // neither. getDayOfWeek must not return null, since equals is called on it.
        if ((schedulerForm.getDayOfWeek().equals(""))
                || (schedulerForm.getDayOfWeek().indexOf('-') > -1)) {

            rangeWeekDays = "checked";
            selectiveWeekDays = "";

        }
        else if (schedulerForm.getDayOfWeek().indexOf(',') > -1) {

            selectiveWeekDays = "checked";
            rangeWeekDays = "";
        }

        // The same rule applies to the month string; for example, '5-20' checks Range and '1,15'
        // checks Selective.
        if ((schedulerForm.getDayOfMonth().equals(""))
                || (schedulerForm.getDayOfMonth().indexOf('-') > -1)) {

            rangeMonthDays = "checked";
            selectiveMonthDays = "";

        }
        else if (schedulerForm.getDayOfMonth().indexOf(',') > -1) {

            selectiveMonthDays = "checked";
            rangeMonthDays = "";
        }

        // generateDailyScheduleScreen is called here while isCustom is true, so it leaves the
        // table open for the rows that follow.
        buffer
                .append("<TR><TD colspan=\"4\">&nbsp;</TD></TR>")
                .append(generateDailyScheduleScreen())
                .append("<TR><TD colspan=\"4\">&nbsp;</TD></TR>").append(
                        "<tr>").append(newLine).append(
                        "\t<td class=\"body-copycentersmall\">")
                .append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.rangeDays")).append(
                        " : ").append(newLine).append(
                        "<input type=\"radio\" ").append(rangeWeekDays).append(
                        " name=\"rangeWeekDays\" value=\"2\" ").append(
                        chkBoxDisabled).append(
                        " onClick=\"setDOWFrequency( 2 )\" />").append(newLine)
                .append("\t</td>").append(newLine).append(
                        "\t<td class=\"body-copycentersmall\">")
                .append(newLine).append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.selectiveDays")).append(" : ")
                .append(newLine).append("<input type=\"radio\" ").append(
                        selectiveWeekDays).append(
                        " name=\"rangeWeekDays\" value=\"1\" ").append(
                        chkBoxDisabled).append(
                        " onClick=\"setDOWFrequency( 1 )\" />").append(newLine)
                .append("\t</td>").append(newLine).append(
                        "\t<td class=\"body-copycentersmall\">").append(
                        "\t</td>").append(newLine).append("<td>").append(
                        "</td>").append("</tr>").append(newLine).append(
                        generateWeekDaysScreen()).append(newLine).append(
                        "<TR><TD colspan=\"4\">&nbsp;</TD></TR>").append(
                        "<tr>").append(
                        "\t<td class=\"body-copycentersmall\">").append(newLine)
                .append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.rangeDays"))
                .append(newLine).append("<input type=\"radio\" ").append(
                        rangeMonthDays).append(
                        " name=\"rangeMonthDays\" value=\"2\" ").append(
                        chkBoxDisabled).append(
                        " onClick=\"setDOMFrequency( 2 )\" />").append(newLine)
                .append("\t</td>").append(newLine).append(
                        "\t<td class=\"body-copycentersmall\">").append(newLine)
                .append(
                        resources.getMessage(
                                locale,
                                "scheduler.label.selectiveDays"))
                .append(newLine).append("<input type=\"radio\" ").append(
                        selectiveMonthDays).append(
                        " name=\"rangeMonthDays\" value=\"1\" ").append(
                        chkBoxDisabled).append(
                        " onClick=\"setDOMFrequency( 1 )\" />").append(newLine)
                .append("\t</td>").append(newLine)

                .append("\t<td class=\"body-copycentersmall\">").append(
                        "\t</td>").append(newLine).append(
                        "\t<td class=\"body-copycentersmall\">").append(
                        "\t</td>").append(newLine).append("</tr>").append(
                        newLine).append(
                        "<TR><TD colspan=\"4\">&nbsp;</TD></TR>")
                .append("<TR>").append("<TD class=\"categorymenuright \">")
                .append("<tr>").append(newLine).append("<TD>&nbsp;</TD>")
                .append("<td class=\"body-copysmall\"  valign=\"top\"  align=\"right\" colspan=\"2\">")
                .append(newLine).append(
                        "<table width=\"300\"  border=\"0\" cellspacing=\"1\" cellpadding=\"0\" bgcolor=\"B7B7B7\"> ")
                .append(newLine).append(
                        "<tr align=\"center\" height=\"24\">").append(newLine)
                .append(
                        "\t\t<td colspan=\"7\" bgcolor=\"E7E7E7\" class=\"body-copycentersmall\">")
                .append(newLine).append("\t\t\t<i>(").append(
                        resources.getMessage(locale, "frequency.label.text1"))
                .append(
                        ")</i>").append(newLine).append(
                        "\t\t</td>").append(newLine).append("\t</tr>")
                .append(newLine);

        // dayCount runs from 1 to 31 and is formatted with the format locale's integer
        // NumberFormat for the visible label, while checkbox names and values keep plain digits
        // for the scripts. The grid starts with one blank cell, so the first row holds days 1 to
        // 6. Rows of seven then hold 7 to 13, 14 to 20 and 21 to 27, and the last row holds 28 to
        // 31 followed by three blank images.
        int dayCount = 1;

        // day-of-month checkboxes, one row per week

        buffer
                .append("<tr bgcolor=\"FFFFFF\"> ").append(newLine).append(
                        "\t    \t<td bgcolor=\"E7E7E7\" class=\"body-copycentersmall\"  >")
                .append(newLine).append("\t\t\t\t<img src=\"").append(
                        request.getContextPath()).append(
                        "/images/blank.gif\"  height=\"20\" alt=\"\"> ")
                .append(newLine).append("\t\t\t</td>").append(newLine)

                .append(
                        "\t\t\t<td class=\"body-copycentersmall\" >")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_1\" value=\"1\" onClick=\"selectDayOfMonth( '1' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_2\" value=\"2\" onClick=\"selectDayOfMonth( '2' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_3\" value=\"3\" onClick=\"selectDayOfMonth( '3' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_4\" value=\"4\" onClick=\"selectDayOfMonth( '4' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_5\" value=\"5\" onClick=\"selectDayOfMonth( '5' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_6\" value=\"6\" onClick=\"selectDayOfMonth( '6' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        " \t</tr>").append(newLine)
                .append("\t<tr bgcolor=\"FFFFFF\"> ").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" >")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_7\" value=\"7\" onClick=\"selectDayOfMonth( '7' )\" ")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_8\" value=\"8\" onClick=\"selectDayOfMonth( '8' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_9\" value=\"9\" onClick=\"selectDayOfMonth( '9' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(newLine).append(nf.format(dayCount++)).append("<br>")
                .append(newLine).append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_10\" value=\"10\" onClick=\"selectDayOfMonth( '10' )\"")
                .append(chkBoxDisabled).append("/>").append(newLine).append(
                        "\t\t\t</td>").append(newLine).append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_11\" value=\"11\" onClick=\"selectDayOfMonth( '11' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_12\" value=\"12\" onClick=\"selectDayOfMonth( '12' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_13\" value=\"13\" onClick=\"selectDayOfMonth( '13' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(" \t</tr>").append(
                        "\t<tr bgcolor=\"FFFFFF\"> ").append(
                        "\t\t\t<td class=\"body-copycentersmall\" >").append(
                        nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_14\" value=\"14\" onClick=\"selectDayOfMonth( '14' )\" ")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_15\" value=\"15\" onClick=\"selectDayOfMonth( '15' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_16\" value=\"16\" onClick=\"selectDayOfMonth( '16' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_17\" value=\"17\" onClick=\"selectDayOfMonth( '17' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_18\" value=\"18\" onClick=\"selectDayOfMonth( '18' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_19\" value=\"19\" onClick=\"selectDayOfMonth( '19' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_20\" value=\"20\" onClick=\"selectDayOfMonth( '20' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(" \t</tr>").append(
                        "\t<tr bgcolor=\"FFFFFF\"> ").append(
                        "\t\t\t<td class=\"body-copycentersmall\" >").append(
                        nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_21\" value=\"21\" onClick=\"selectDayOfMonth( '21' )\" ")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_22\" value=\"22\" onClick=\"selectDayOfMonth( '22' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_23\" value=\"23\" onClick=\"selectDayOfMonth( '23' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_24\" value=\"24\" onClick=\"selectDayOfMonth( '24' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_25\" value=\"25\" onClick=\"selectDayOfMonth( '25' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_26\" value=\"26\" onClick=\"selectDayOfMonth( '26' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_27\" value=\"27\" onClick=\"selectDayOfMonth( '27' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(" \t</tr>").append(
                        "\t<tr bgcolor=\"FFFFFF\"> ").append(
                        "\t\t\t<td class=\"body-copycentersmall\" >").append(
                        nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_28\" value=\"28\" onClick=\"selectDayOfMonth( '28' )\" ")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_29\" value=\"29\" onClick=\"selectDayOfMonth( '29' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_30\" value=\"30\" onClick=\"selectDayOfMonth( '30' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append(nf.format(dayCount++)).append("<br>").append(
                        "\t\t\t\t<input type=\"checkbox\" name=\"month_31\" value=\"31\" onClick=\"selectDayOfMonth( '31' )\"")
                .append(chkBoxDisabled).append("/>").append(
                        "\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append("\t\t\t\t<img src=\"").append(
                        request.getContextPath()).append(
                        "/images/blank.gif\" width=\"22\" height=\"20\" alt=\"\">")
                .append("\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append("\t\t\t\t<img src=\"").append(
                        request.getContextPath()).append(
                        "/images/blank.gif\" width=\"22\" height=\"20\" alt=\"\">")
                .append("\t\t\t</td>").append(
                        "\t\t\t<td class=\"body-copycentersmall\" > ")
                .append("\t\t\t\t<img src=\"").append(
                        request.getContextPath()).append(
                        "/images/blank.gif\" width=\"22\" height=\"20\" alt=\"\">")
                .append("\t\t\t</td>").append(" \t</tr>").append(
                        " </table>").append("</td>").append("<td>").append(
                        "&nbsp;").append("</td>");

        // Read-only pages get an empty cell in place of the month Clear button; the editable
        // button calls clearDOMSchedule.
        if (!disabled) {

            buffer
                    .append("<td>")
                    .append(
                            "<input type=\"button\" name=\"clearButton\" value=\"")
                    .append(
                            resources.getMessage(
                                    locale,
                                    "receiver.label.clear")).append(
                            "\" onClick=\"clearDOMSchedule()\"/>  ").append(
                            "</td>");

        } else {

            buffer.append("<td>").append("&nbsp;&nbsp;").append("</td>");
        }

        // Closes the nested rows and the main table opened in getOptions, so nothing written after
        // the custom screen can add rows to that table.
        buffer
                .append("</tr>")
                .append("</td>")
                .append("<td >&nbsp;</td>")
                .append("<td >&nbsp;</td>")
                .append("<td >&nbsp;</td>")
                .append("</tr>")
                .append("</table>");

        return buffer.toString();
    }

    /**
     * Escapes the five characters that matter in element text and in quoted attribute values.
     * Example: a"b<c becomes a&quot;b&lt;c. Null comes back as null, which a StringBuffer appends
     * as the text "null". The callers here pass String.valueOf of the time interval, which cannot
     * be null.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Each input character is examined once and the output is never rescanned, so the
            // ampersands introduced by the entity replacements are not escaped a second time.
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    private static String escapeJavaScript(String value) {
        if (value == null) {
            return null;
        }
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c < 0x20 || c == '\\' || c == '"' || c == '\'' || c == '<'
                    || c == '>' || c == '&' || c == '/' || c == '\u2028'
                    || c == '\u2029') {
                // Integer.toHexString gives lowercase digits without leading zeros, so a slash
                // (0x2f) yields 2f, which the loop pads to 002f. Every escaped character is at
                // most U+2029, so the hex never needs more than four digits.
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    out.append('0');
                }
                out.append(hex);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Returns the opening TABLE tag with the given width and alignment and a fixed border, spacing
     * and padding. The attribute name is built from two literals that join as CELLPADDING=1. The
     * width is written unquoted, which works for values without spaces such as 75%.
     */
    private String generateTable(String width, String alignValue) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<TABLE WIDTH=").append(width).append(
                " BORDER=0 CELLSPACING=3 CELLP").append("ADDING=1 align=\"")
                .append(alignValue).append("\">").append(newLine);

        return buffer.toString();
    }

    /**
     * Writes the script that runs after the calendar screen: it sets the delimiters and
     * frequencies from the stored strings, then replays the stored days through initMonthCalendar
     * and initWeekCalendar. setDelimeter must come first, because selectDayOfMonth and
     * selectDayOfWeek read domFreq and dowFreq during the replay. For example, a month value of
     * '3-10' sets range mode, and the replay then fills days 4 to 9 for display.
     */
    private String initCalendarScreen() {
        String weekDelim = "";
        String monthDelim = "";
        String dowFreq = "";
        String domFreq = "";
        // Same classification as generateRangeScreen: a value that is empty or contains a hyphen
        // gives delimiter '-' and frequency '2', and one with a comma gives ',' and '1'. A single
        // day such as '5' matches neither, so an empty delimiter and frequency are passed, and the
        // replay simply ticks day 5 without any range limit or fill.
        if (schedulerForm.getDayOfWeek().equals("")
                || schedulerForm.getDayOfWeek().indexOf('-') > -1) {
            weekDelim = "-";
            dowFreq = "2";
        } else if (schedulerForm.getDayOfWeek().indexOf(',') > -1) {
            weekDelim = ",";
            dowFreq = "1";
        }
        // Example: an empty week value and a month value of '1,15' give week delimiter '-' with
        // frequency 2 and month delimiter ',' with frequency 1.
        if (schedulerForm.getDayOfMonth().equals("")
                || schedulerForm.getDayOfMonth().indexOf('-') > -1) {
            monthDelim = "-";
            domFreq = "2";
        } else if (schedulerForm.getDayOfMonth().indexOf(',') > -1) {
            monthDelim = ",";
            domFreq = "1";
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("<script language=\"javascript\" >");
        // Weekly schedules ignore the derived values and use the fixed selective call that
        // generateWeeklyScheduleScreen also writes. A weekly value such as '2-6' is therefore
        // replayed as the two separate days 2 and 6, with no fill, and is then stored as '2,6'.
        if (!schedulerForm.isWeekly()) {
            buffer
                    .append("setDelimeter( '").append(weekDelim).append("' , '")
                    .append(monthDelim)
                    .append("',' ")
                    .append(dowFreq)
                    .append("','")
                    .append(domFreq)
                    .append("');");
        } else {

            buffer
                    .append("setDelimeter( '").append(",'")
                    .append(" ,").append("','").append(", ").append("'1'").append(
                            ",").append("'1'").append(");");
        }
        // The month replay runs before the week replay. Both functions exist on every calendar
        // page because getScripts defines them; on the daily screen, which has no day boxes,
        // setCheckbox finds no matching elements.
        buffer.append("initMonthCalendar();").append("initWeekCalendar();")
                .append("</script>");
        return buffer.toString();
    }
}
