package com.ibm.bcg.consoleEJB.vtt;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * ServiceHeader: data of the console's vtt area, as the screens and the back end hand it on.
 */
public class ServiceHeader implements Serializable {

    public String action;
    public String activity;
    public String dtdName;
    public String frole;
    public String fservice;
    public String instanceId;
    public String pipCode;
    public String pipVersion;
    public String rootTag;
    public String trole;
    public String tservice;

    /**
     * Sets pipCode from the RosettaNet DTD name, the text before "_MS_": "3A4" for
     * "3A4_MS_V02_02_PurchaseOrderRequest.dtd".
     */
    public void makePipCode() {
        if (dtdName == null) {
            return;
        }
        String name = dtdName.substring(dtdName.lastIndexOf('/') + 1);
        int end = name.indexOf("_MS_");
        pipCode = end > 0 ? name.substring(0, end) : null;
    }

    /**
     * Sets pipVersion from the RosettaNet DTD name: the digits after "_V" up to the first letter,
     * "_" read as ".", without a trailing dot: "V02.02" for "3A4_MS_V02_02_PurchaseOrderRequest.dtd".
     */
    public void makePipVersion() {
        if (dtdName == null) {
            return;
        }
        int pos = dtdName.indexOf("_V");
        if (pos < 0) {
            return;
        }
        StringBuffer sb = new StringBuffer("V");
        for (pos += 2; pos < dtdName.length() && !Character.isLetter(dtdName.charAt(pos)); pos++) {
            char ch = dtdName.charAt(pos);
            sb.append(ch == '_' ? '.' : ch);
        }
        if (sb.charAt(sb.length() - 1) == '.') {
            sb.setLength(sb.length() - 1);
        }
        pipVersion = sb.toString();
    }


    public String toString() {
        return ToString.generate(this);
    }
}
