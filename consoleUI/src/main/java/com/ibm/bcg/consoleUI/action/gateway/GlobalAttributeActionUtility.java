/*
 * Helpers that move global transport attributes between a list, a map keyed by each attribute's
 * name NLS key, and the request and session. setAttributes turns time values into seconds for the
 * page, and convertToMilliSeconds turns them back. Both change the TransportAttrInfo objects in
 * place and skip the same three keys. syncReceiverAttribute copies two gateway FTP scripting
 * values onto their target counterparts in a map.
 */
package com.ibm.bcg.consoleUI.action.gateway;

import com.ibm.bcg.consoleEJB.gateway.TransportAttrInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public final class GlobalAttributeActionUtility {
    public static final String COPYRIGHT =
            "Licensed Material - Property of IBM , 5724-E75, 5724-E87. " +
                    "(C) Copyright IBM Corp. 2001,2003 - All Rights Reserved. " +
                    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
                    "GSA ADP Schedule Contract with IBM Corp.";

    /**
     * Place each attribute into a request scope, converting time values from milliseconds to seconds
     *
     * @param request
     * @param globalAttributes
     */
    public void setAttributes(HttpServletRequest request, List globalAttributes) {
        /* Save all global attributes in session */
            Map attributeMap = new HashMap();
            int limit = globalAttributes.size();
            for (int count = 0; count < limit; count++) {
                TransportAttrInfo attrInfo = (TransportAttrInfo) globalAttributes.get(count);
                try {
                    // The three listed keys are stored as they are, and every other value is
                    // treated as milliseconds.
                    if (!attrInfo.getName_NLSKey().equals("bcg.gateway.transport.ftpscripting.lockretries") &&
                            !attrInfo.getName_NLSKey().equals("bcg.target.transport.ftpscripting.lockretries") &&
                            !attrInfo.getName_NLSKey().equals("bcg.target.transport.https.maxsyncconnections")) {
                        // Integer division truncates: 2500 becomes 2, and converting back later
                        // gives 2000.
                        int secValue = Integer.parseInt(attrInfo.getValue()) / 1000;
                        attrInfo.setValue(secValue + "");
                    }
                } catch (Exception exp) {
                    // A null or non-integer value ends up here and is kept unchanged, and the
                    // attribute is still published below.
                    exp.printStackTrace();
                }
                // Each attribute is exposed under its key both on the request and in the session
                // map; with a repeated key the later entry wins.
                request.setAttribute(attrInfo.getName_NLSKey(), attrInfo);
                attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
            }
            // The map holds the same objects as the list, so the session sees the converted
            // values.
            request.getSession().setAttribute("GLOBAL.ATTRIBUTES", attributeMap);
        }

        /**
         * Builds a key-to-attribute map with no unit conversion; with repeated keys the later list
         * entry wins.
         */
        public Map convertList2Map(List globalAttributes) {
            Map attributeMap = new HashMap();
            int limit = globalAttributes.size();
            for (int count = 0; count < limit; count++) {
                TransportAttrInfo attrInfo = (TransportAttrInfo) globalAttributes.get(count);
                attributeMap.put(attrInfo.getName_NLSKey(), attrInfo);
            }
            return attributeMap;
        }

        /**
         * frames a list of attributes and passes the reduced list
         *
         * @param attributeMap - Map of all the global attributes
         * @param attrNames    - Names of the attributes
         */
        public List frameAttributeInfo(Map attributeMap, String[] attrNames) {
            // Output order follows attrNames, and a name absent from the map adds a null entry
            // instead of being skipped.
            List attributes = new ArrayList();
            TransportAttrInfo attrInfo = null;
            int limit = attrNames.length;
            for (int count = 0; count < limit; count++) {
                attrInfo = (TransportAttrInfo) attributeMap.get(attrNames[count]);
                attributes.add(attrInfo);
            }
            return attributes;
        }

        /**
         * Reverses setAttributes for every key except the same three, so 2 becomes 2000. Inputs
         * above 2147483 give results beyond the int range, which wrap around without an exception.
         * Non-integer values are left as they are.
         */
        public void convertToMilliSeconds(List globalAttributes) {
            TransportAttrInfo attrInfo = null;
            int limit = globalAttributes.size();
            for (int count = 0; count < limit; count++) {
                attrInfo = (TransportAttrInfo) globalAttributes.get(count);
                try {
                    if (!attrInfo.getName_NLSKey().equals("bcg.gateway.transport.ftpscripting.lockretries") &&
                            !attrInfo.getName_NLSKey().equals("bcg.target.transport.ftpscripting.lockretries") &&
                            !attrInfo.getName_NLSKey().equals("bcg.target.transport.https.maxsyncconnections")) {
                        int secValue = Integer.parseInt(attrInfo.getValue()) * 1000;
                        attrInfo.setValue(secValue + "");
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

        }

        /**
         * Synchronize the Receiver Attribute with the Gateway attributes for those attributes, that are not
         * directly managed by the user.
         *
         * @param globalAttributes
         */
        public void syncReceiverAttribute(Map globalAttributes) {
            // All four keys must be present in the map; a missing one yields null and a
            // NullPointerException when its value is read or set.
            TransportAttrInfo gwMaxLockTimeOut = null;
            TransportAttrInfo rcvMaxLockTimeOut = null;
            TransportAttrInfo gwMaxQueueAge = null;
            TransportAttrInfo rcvMaxQueueAge = null;
            rcvMaxLockTimeOut = (TransportAttrInfo) globalAttributes.get("bcg.target.transport.ftpscripting.maxlockholdtime");
            rcvMaxQueueAge = (TransportAttrInfo) globalAttributes.get("bcg.target.transport.ftpscripting.maxqueueage");
            gwMaxLockTimeOut = (TransportAttrInfo) globalAttributes.get("bcg.gateway.transport.ftpscripting.maxlockholdtime");
            gwMaxQueueAge = (TransportAttrInfo) globalAttributes.get("bcg.gateway.transport.ftpscripting.maxqueueage");
            /* Set the value, as copied from the value of the gateway */
            rcvMaxLockTimeOut.setValue(gwMaxLockTimeOut.getValue());
            // Only the value string is copied and the entries stay separate objects, so later
            // edits to a gateway value do not carry over unless this runs again.
            rcvMaxQueueAge.setValue(gwMaxQueueAge.getValue());
        }
    }
