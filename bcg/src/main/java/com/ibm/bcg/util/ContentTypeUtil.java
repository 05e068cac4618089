package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.server.util.DebugLogger;

import java.util.StringTokenizer;

public class ContentTypeUtil {
    private static String category = ContentTypeUtil.class.getName();

    /**
     * This method takes contentType and Config as parameter and returns true if message has valid contentType.
     * @param contentType
     * @param config
     * @param binaryHandler
     * @return Returns true if message has valid contentType else returns false.
     */
    public static boolean checkContentType(String contentType, Config config, boolean binaryHandler) {
        DebugLogger.debug(category, "Entering checkContentType()");
        // Content-Types is a comma-separated list. If the attribute is missing, every content type
        // is rejected.
        String unparsedString = (String) config.getAttribute("Content-Types");

        DebugLogger.debug(category, "unparsedString =" + unparsedString);

        if (unparsedString != null) {

            // Tokens are not trimmed, so "text/xml, text/plain" does not match "text/plain"
            // because the second token keeps its leading space.
            StringTokenizer tokens = new StringTokenizer(unparsedString, ",", false);
            String t = null;
            // Order matters. For a non-binary handler, "application/octet-stream,text/xml" rejects
            // "text/xml" because the binary entry is met first. Entries after a match are never
            // checked.
            while (tokens.hasMoreTokens()) {
                t = tokens.nextToken();
                DebugLogger.debug(category, "token = " + t);
                // a non-binary handler rejects a configuration listing a binary content type
                if (!binaryHandler && isBinary(t)) {
                    return false;
                }
                if (t.equalsIgnoreCase(contentType)) {
                    DebugLogger.debug(category, "contentType present");
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * This method returns true if the contentType is binary i.e. application/octet-stream or application/binary.
     * 
     * @param contentType
     * @return Returns true if the given contentType is binary i.e. application/octet-stream or application/binary.
     *         else returns false.
     */
    public static boolean isBinary(String contentType) {
        // A null contentType returns false, since the constants are the receivers.
        return (("application/binary".equalsIgnoreCase(contentType)) || ("application/octet-stream"
                .equalsIgnoreCase(contentType)));
    }
}
