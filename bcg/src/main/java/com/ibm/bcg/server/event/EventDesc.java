/*
 * Holds an event text id and an ordered list of arguments, filled from a pipe-delimited string, a
 * Vector or addArg calls. The arguments can be written back in pipe form, or put into the numbered
 * {n} placeholders of a description template, which getEventText() looks up through EventTextId
 * for the stored id.
 */
package com.ibm.bcg.server.event;

import com.ibm.bcg.server.util.RouterProperty;

import java.util.Vector;

import org.apache.log4j.Category;

public class EventDesc {
    public static final String copyright = "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright IBM Corp. 2001,2004 - All Rights Reserved. The source code for this program is not published or otherwise" + "divested of its trade secrets, irrespective of what has been" + "deposited with the U.S. Copyright Office. ";
    private static final Category fLogger = Category.getInstance(EventDesc.class.getName());
    private static final String PIPE = "|";
    private String fTextId = null;
    private Vector fArgList = new Vector();

    public EventDesc(String textId) {
        if (fLogger.isDebugEnabled()) {
            fLogger.debug("textId=" + textId);
        }
        fTextId = textId;
    }

    public EventDesc(String textId, String args) {
        if (fLogger.isDebugEnabled()) {
            fLogger.debug("textId=" + textId + ", args=" + args);
        }
        fTextId = textId;
        if (args != null) {
            parseArgString(args);
        }
    }

    /**
     * The elements are copied into this object's own list, so later adds or removes on argList do
     * not change the arguments.
     */
    public EventDesc(String textId, Vector argList) {
        if (fLogger.isDebugEnabled()) {
            fLogger.debug("textId=" + textId + ", argList=" + argList);
        }
        fTextId = textId;
        if (argList != null) {
            fArgList.addAll(argList);
        }
    }

    protected void parseArgString(String args) {
        if (args == null) {
            return;
        }
        // Empty tokens are kept, so "a||b" gives three arguments with an empty second one; "" gives
        // none.
        if (args.length() == 0) {
            return;
        }
        int start = 0;
        int idx;
        // Each pipe closes one token, and the text after the last pipe is always added, so "a|"
        // gives "a" and an empty trailing argument.
        while ((idx = args.indexOf(PIPE, start)) >= 0) {
            fArgList.add(args.substring(start, idx));
            start = idx + PIPE.length();
        }
        fArgList.add(args.substring(start));
    }

    public String getTextId() {
        return fTextId;
    }

    public void addArg(String argu) {
        fArgList.add(argu);
    }

    public String getPipedArgString() {
        if (fArgList.size() <= 0) {
            return "";
        }
        StringBuffer strBuff = new StringBuffer();
        for (int i = 0; i < fArgList.size(); i++) {
            if (i > 0) {
                strBuff.append(PIPE);
            }
            // A null argument is written as nothing between its pipes, which keeps later arguments
            // at their positions.
            if (fArgList.elementAt(i) != null) {
                strBuff.append(fArgList.elementAt(i).toString());
            }
        }
        return strBuff.toString();
    }

    public String getEventText(String textDesc) {
        if (textDesc == null) {
            return getPipedArgString();
        }
        StringBuffer strBuff = new StringBuffer(textDesc);
        int argId = 0;
        int startIdx = 0;
        int endIdx = 0;
        String arg;
        // Replace each {n} placeholder with the n-th argument, stripping surrounding '$' markers
        while (true) {
            arg = "{" + argId + "}";
            // Placeholders must run from {0} with no gaps, because the loop stops at the first
            // index it cannot find. In "{0} {2}", the {2} is left as it is. Only the first
            // occurrence of each index is replaced.
            startIdx = textDesc.indexOf(arg);
            if (startIdx < 0) {
                break;
            }
            endIdx = startIdx + arg.length();
            // A missing or null argument becomes empty. With three arguments, {3} in the sample
            // template turns into nothing.
            if (argId < fArgList.size() && fArgList.elementAt(argId) != null) {
                arg = fArgList.elementAt(argId).toString();
                if (arg.startsWith("$") && arg.endsWith("$")) {
                    arg = arg.substring(1, arg.length() - 1);
                }
            } else {
                arg = "";
            }
            strBuff.replace(startIdx, endIdx, arg);
            // textDesc is synced with the buffer because each replacement can change the length,
            // and the next indexOf must give positions in the edited text.
            textDesc = strBuff.toString();
            argId++;
        }
        return strBuff.toString();
    }

    /**
     * If the lookup yields null, the piped argument string is returned instead.
     */
    public String getEventText() {
        return getEventText(EventTextId.getDescription(fTextId));
    }

    public String toString() {
        return "TextId=" + fTextId + ", Args=" + getPipedArgString();
    }

    public static void main(String[] args) {
        try {
            RouterProperty.getInstance();
            // Prints "Process code 3A7, version V02.00, and Protocol RosettaNet, version " because
            // there is no fourth argument.
            EventDesc ed = new EventDesc("00001", "3A7|V02.00|RosettaNet");
            System.out.println("eventText=" + ed.getEventText("Process code {0}, version {1}, and Protocol {2}, version {3}"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
