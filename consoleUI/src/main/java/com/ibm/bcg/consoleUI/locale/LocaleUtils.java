package com.ibm.bcg.consoleUI.locale;

import com.ibm.bcg.consoleEJB.eventCode.EventFileInfo;
import com.ibm.bcg.consoleUI.beans.EventCodeUI;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.servlet.LocaleResources;
import com.ibm.bcg.consoleUI.tags.BundleTag;
import com.ibm.bcg.consoleUI.util.UiUtils;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.icu.text.NumberFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.struts.util.MessageResources;

/**
 * this class manages locale resources organized in the file system.
 * the resources are organized in an installed document root.  resources are
 * typically things like images, css, multilingual help, and property file bundles.
 * <p/>
 * this object is a static singleton, and provides everything needed to manage
 * the locale resouces by providing utility methods.
 * 
 */
public class LocaleUtils {
    /**
     * Codes are numbered 0, 1, 2 … in declaration order and index the resources array. Code relies
     * on TYPE_HELP being the last non-bundle type and every later type being a bundle (isBundle,
     * file, makeUri), so new types must keep that order.
     */
    private static int cnt = -1;
    public static final int TYPE_CSS = ++cnt;
    public static final int TYPE_IMG_BANNER = ++cnt;
    public static final int TYPE_IMG_LOGO = ++cnt;
    public static final int TYPE_HELP = ++cnt;
    public static final int TYPE_CONSOLE_BUNDLE = ++cnt;
    public static final int TYPE_EVT_TXT_BUNDLE = ++cnt;
    public static final int TYPE_EVT_NAME_BUNDLE = ++cnt;
    public static final int TYPE_GLOBAL_TXT_BUNDLE = ++cnt;
    public static final int TYPE_WDI_EVT_TXT_BUNDLE = ++cnt;
    public static final int TYPE_WDI_EVT_NAME_BUNDLE = ++cnt;
    private static final ConsoleMessageResourcesFactory factory = new ConsoleMessageResourcesFactory();
    private static EventFileInfo eventFileInfo;
    /**
     * the resource paths underneath the document root of the locale directory,
     * indexed by resource type.
     */
    private static final String[] resources = {
            "css/stylesheet.css",
            "img/banner.jpg",
            "img/logo.jpg",
            "help/",
            "bundles/",
            "bundles/",
            "bundles/",
            "bundles/",
            "bundles/",
	    "bundles/"
    };
    /**
     * mime types for the served resources, keyed by file extension
     */
    private static HashMap mimeTypes = new HashMap();
    static {
        mimeTypes.put("jpg","image/jpeg");
        mimeTypes.put("jpeg","image/jpeg");
        mimeTypes.put("gif","image/gif");
        mimeTypes.put("htm","text/html");
        mimeTypes.put("html","text/html");
        mimeTypes.put("css","text/css");
        mimeTypes.put("jar","application/java-archive");
        mimeTypes.put("js","application/x-javascript");
        mimeTypes.put("xml","text/xml");
    }
    /**
     * the file where the locale files (including bundles) reside.
     */
    private static File docRoot = null;
    /**
     * the last modified date on the document root.
     */
    private static long lastModified = 0;
    /**
     * the locale codes (en_US, etc) found in the bundles directory, each one
     * stored under its own code as the key.
     */
    private static HashMap locales = null;
    /**
     * a collection of all message bundle messages, such that the identifier for
     * the value is in the form "blah.counties", where "blah" is the locale identifier,
     * such as "en_US", "es_ES", etc... and the rest of the identifier is the path
     * to the specific property name within that bundle for the given locale.
     * messages of the root bundles are stored without a locale prefix.
     */
    private static HashMap messages = null;
    /**
     * the message formats the console's message resources build from the messages, emptied on
     * each reload.
     */
    private static final HashMap formats = new HashMap();
    /**
     * Class handed to the logger by debug().
     */
    private static Class  me = new LocaleUtils().getClass();
    static private Logger logger;
    private static boolean debug = false;
    public static final String copyright = "Copyright (C) Example Corp. All Rights Reserved.";

    public static synchronized void initialize() {

        // if we cannot debug and there isn't a factory yet to debug to, let's go ahead an initialize it...
        if ( !debug && logger == null ) {
            logger = LoggerFactory.getLoggerInstance();
        }

        try {
        	// With no document root, the NullPointerException is caught by this method's own
        	// handler and only logged. Before LocaleResources is initialized, the call quietly
        	// does nothing.
        	if(docRoot == null) {
        		if (LocaleResources.getInitialized()) {
        			throw new NullPointerException("Document root is null.  Please make sure the document root is set before initializing.");
        		} else {
        			debug("cannot initialize LocaleUtils, LocaleResources not initialized yet...");
        			return;
        		}
        	}
               	// Only a change to the root directory's own timestamp triggers a reload. A missing
               	// directory reports 0, which equals the initial value, so nothing is loaded and
               	// the maps stay null.
               	if(docRoot.lastModified() == lastModified) return; // not modified, don't need to reinit
            debug("initialize called with document root " + docRoot);
            loadInstalledLocales();

        } catch (Exception e) {
            debug("unable to create document root for LocaleUtils: " + e);
            e.printStackTrace();
        }
        // Reached only after a reload or a caught failure. Each time, it asks the database for the
        // default locale.
        debug("\n\n\n\n\n\n\n\n\n\nusing default locale: " + getDefaultLocale() + "\n\n\n\n\n\n\n\n\n\n");
    }

    /**
     * scan the bundles dir for console bundles; each one names a locale.
     * for each locale found, cache the console bundle and any other
     * bundle that exists for that locale.
     * @throws IOException if a property file bundle cannot be read
     */
    public static void loadInstalledLocales() throws IOException {
        // Must be set before any file() or getBundleName() call below. Those call initialize(),
        // which would otherwise start another load inside this one.
        lastModified = docRoot.lastModified();
        // The maps are refilled in place: the console's message resources hold them.
        if ( messages == null ) {
            locales = new HashMap();
            messages = new HashMap();
        }
        setEventFileInfo();
        File[] bundles = new File(docRoot + File.separator + "bundles").listFiles();
        // listFiles gives null when bundles is missing or not a directory. The maps stay as they
        // are, and the flush below is skipped.
        if ( bundles == null ) return;

        synchronized ( formats ) {
            formats.clear();
        }
        synchronized ( messages ) {
            locales.clear();
            messages.clear();
            for ( int i = 0; i < bundles.length; i++ ) {
                if ( bundles[i].getName().startsWith("console") ) {
                    String locale = bundles[i].getName();

                    // get rid of console and .properties
                    if ( bundles[i].getName().indexOf("_") != -1 ) {
                        // "console_en_US.properties" gives "en_US": text after the first
                        // underscore, up to the first dot. Only such names go into locales. The
                        // plain console bundle becomes "root".
                        locale = locale.substring(locale.indexOf("_")+1,locale.indexOf("."));
                        locales.put(locale,locale);
                    } else {
                        locale = "root";
                    }
                    debug("Found locale " + locale + ", checking for other localized bundles for this locale.");
                    // cache all the messages
                    cache(TYPE_CONSOLE_BUNDLE,locale);

                    // check for any other bundles
                    if ( file(TYPE_EVT_TXT_BUNDLE,locale).exists() ) {
                        cache(TYPE_EVT_TXT_BUNDLE,locale);
                    }
                    if ( file(TYPE_EVT_NAME_BUNDLE,locale).exists() ) {
                        cache(TYPE_EVT_NAME_BUNDLE,locale);
                    }
                    if ( file(TYPE_GLOBAL_TXT_BUNDLE,locale).exists() ) {
                        cache(TYPE_GLOBAL_TXT_BUNDLE,locale);
                    }
                    if ( file(TYPE_WDI_EVT_NAME_BUNDLE,locale).exists() ) {
                        cache(TYPE_WDI_EVT_NAME_BUNDLE,locale);
                    }
                    if ( file(TYPE_WDI_EVT_TXT_BUNDLE,locale).exists() ) {
                        cache(TYPE_WDI_EVT_TXT_BUNDLE,locale);
                    }
                }
            }
        }

        BundleTag.flush(); // flush the struts message resources cache
    }

    /**
     * parse the given message bundle into the message hash data structure
     * @param type of bundle
     * @param locale of the bundle
     * @throws IOException
     */
    private static void cache(int type, String locale) throws IOException {
        // Names without an underscore are lowercased, e.g. "DE" becomes "de", and the lowercased
        // name is also used to find the file.
        if ( locale.indexOf("_") == -1 ) locale = locale.toLowerCase();
        debug("cache( " + getBundleName(type, locale) + ", " + locale + ")");
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(file(type, locale));
        try {
            props.load(in);
        } finally {
            in.close();
        }

        Enumeration names = props.keys();
        while ( names.hasMoreElements() ) {
            String key = names.nextElement().toString();
            // Root keys are stored bare; others as "<locale>.<key>", e.g. "en_US.title".
            if ( locale.equals("root") ) {
                messages.put(key, props.getProperty(key));
            } else {
                messages.put(locale + "." + key, props.getProperty(key));
            }
        }
    }

    /**
     * adds a resource into the locale document root directory, for the given resouce type.
     * if the timestamp is older than the timestamp on disk for the given resource,
     * don't change it.  once the resource has been changed, update the timestamp accordingly.
     * help resources are not written.
     * @param type integer representing the type of resource
     * @param locale a string representation of a java locale (en_US, es_ES, de, etc.)
     * @param data the raw byte array of data for the resource
     * @param timestamp the time of the last modification to this resource, in milliseconds
     * @throws IOException
     */
    public static void addResource(int type, String locale, byte[] data, long timestamp) throws IOException {
    	ZipFile zf = null;
        ZipInputStream zis = null;
        File tmpdir = null;
        File tmpfile = null;
        boolean err = false;
        setEventFileInfo();

           debug("addResource( " + type + ", " + locale + ", " + data + ", " + timestamp + ")");
            // A non-root locale accepts resources only once its console bundle exists. The console
            // bundle itself is what brings a locale into existence.
            if(!locale.equals("root")) {
        	if(!resourceExists(TYPE_CONSOLE_BUNDLE,locale) && (type != TYPE_CONSOLE_BUNDLE)) {
        		debug("A bundle doesn't exist for " + locale + ", so the resource can't be added.");
        		return;
        	} else if(!resourceExists(TYPE_CONSOLE_BUNDLE,locale) && (type == TYPE_CONSOLE_BUNDLE)) {
        		debug("Adding console bundle for " + locale + ".");
        	}
        }
        Date dbdate = new Date(timestamp);
        Date filedate = new Date(file(type,locale).lastModified());
        // A missing file reports 0, so any later timestamp writes it. Only a strictly older source
        // timestamp is skipped; equal timestamps are written again.
        boolean tsmatch = dbdate.before(filedate);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss.S");
        debug("db   timestamp=" + sdf.format(dbdate));
        debug("file timestamp=" + sdf.format(filedate));
        debug("timestamps " + (tsmatch ? "" : "don't ") + "match, file " + file(type,locale).getName() + (tsmatch ? " won't" : " will") + " be added...");
        if(tsmatch) return;

        // create the parent directory of the resource
        File newdir = file(type,locale).getParentFile();
        newdir.mkdirs();
        // Help resources get their directory created but no file written.
        if(type != TYPE_HELP) {
            File f = file(type,locale);
            write(f,data);
            // Stamping the file with the source time keeps the next comparison against the source,
            // not the time of this write.
            f.setLastModified(timestamp);
        }
    }
    /**
     * make the uri for the given resource type. the locale is first matched
     * to the closest locale that has the resource, falling back to the default locale.
     *
     * @param type integer representing the type of resource
     * @param locale string representing the java locale
     * @return string representing the uri
     */
    public static String makeUri(int type, String locale) {
        initialize();

        locale = matchLocale(type, locale);

        String ret = "/console/locale/";
        // Non-bundle types live under a per-locale directory, bundles in a shared one. CSS for
        // "en_US" gives "/console/locale/en_US/css/stylesheet.css"; any bundle gives
        // "/console/locale/bundles/".
        if ( type <= TYPE_HELP ) ret += locale + "/";
        ret += resources[type];
        return ret;
    }
    /**
     * get the document root's last modified time, in the form of long
     * representing the number of milliseconds since jan 1st 1970
     * @return long representing number of milliseconds since the epoch
     */
    public static long lastModified() {
        return lastModified;
    }

    /**
     * Drops one "_" segment at a time until a resource exists, then falls back to the default
     * locale. Example: "fr_CA" with only "fr" present returns "fr". If the default locale lacks the
     * resource too, or cannot be read, the last candidate tried is returned.
     */
    public static String matchLocale(int type, String locale) {
        initialize();
        boolean triedDefault = false;
        while(!file(type, locale).exists()) {
            if(locale.indexOf("_") != -1) {
                locale = locale.substring(0, locale.lastIndexOf("_"));
            }
            if((locales.get(locale) != null) && (file(type, locale).exists())) {
                break;
            } else if(locale.indexOf("_") == -1) {
                if(triedDefault) break;
                String def = getDefaultLocale();
                if(def == null) break;
                locale = def;
                triedDefault = true;
            }
        }
        return locale;
    }

    public static String getDefaultLocale() {
        try {
            LocaleMgmtUI ui = new LocaleMgmtUI();
            return ui.getDBDefaultLocale(null);
        } catch (Exception e) {
            debug("error getting default locale from db: " + e);
        }
        // Null when the database lookup fails.
        return null;
    }

    public static boolean resourceExists(int type, String locale) {
        initialize();
        return file(type,locale).exists();
    }

    public static File getDocumentRoot() {
        initialize();
        return docRoot;
    }

    /**
     * write this byte data to this file.  the file is clobberred.
     * @param file the file to write
     * @param data the bytes to write
     * @throws IOException
     */
    public static void write(File file, byte[] data) throws IOException {
        debug("writing " + data.length + " bytes to '" + file.getName() + "'");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(data);
        fos.flush();
        fos.close();
    }

    /**
     * read this file and return a stream of bytes filled from this file.
     * @param file the file to read
     * @return the stream of bytes from this file
     * @throws IOException
     */
    public static byte[] read(File file) throws IOException {
        debug("reading " + file.length() + " bytes from '" + file.getName() + "'");
        FileInputStream fis = new FileInputStream(file);
        byte[] result = new byte[(int)file.length()];
        fis.read(result);
        fis.close();
        return result;
    }

    private static int parseType(String type) {
        for (int i = 0; i < resources.length; i++) {
            if (type.equals(resources[i])) {
                return i;
            } else if((resources[i].indexOf("help/") != -1) && (type.indexOf("help/") != -1)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isBundle(int type) {
        // Valid only because every bundle type is numbered after TYPE_HELP.
        return type >= LocaleUtils.TYPE_CONSOLE_BUNDLE;
    }

    public static String getBundleName(int type, String locale) {
        initialize();
        // "root" names the unsuffixed bundle, e.g. "console.properties". Other locales give names
        // like "console_en_US.properties".
        if ( ! locale.equals("root") ) {
            locale = "_" + locale;
        } else {
            locale = "";
        }
        if(type == TYPE_CONSOLE_BUNDLE) {
            return "console" + locale + ".properties";
        } else if(type == TYPE_EVT_TXT_BUNDLE) {
            return "event-text-resource" + locale + ".properties";
        } else if(type == TYPE_EVT_NAME_BUNDLE) {
            return "event-name-resource" + locale + ".properties";
        } else if(type == TYPE_WDI_EVT_TXT_BUNDLE) {
            return "edi-event-text-resource" + locale + ".properties";
        } else if(type == TYPE_WDI_EVT_NAME_BUNDLE) {
            return "edi-event-name-resource" + locale + ".properties";
        } else if(type == TYPE_GLOBAL_TXT_BUNDLE) {
            return "global-text-resource" + locale + ".properties";
        } else if(type == TYPE_WDI_EVT_NAME_BUNDLE)
        {
            return eventFileInfo.getWdiEventNameResourceBundlePath()
            .substring(eventFileInfo.getWdiEventNameResourceBundlePath().lastIndexOf(".")+1)
            .trim() + locale + ".properties";
        }
        else if (type == TYPE_WDI_EVT_TXT_BUNDLE)
        {
            return eventFileInfo.getWdiEventTextResourceBundlePath()
            .substring(eventFileInfo.getWdiEventTextResourceBundlePath().lastIndexOf(".")+1)
            .trim() +
            locale + ".properties";
        }
        // Null for non-bundle types. file() asks for a name only when isBundle(type) is true.
        return null;
    }

    public static byte[] findResource(String uri,String locale) throws IOException {
        String olduri = new String(uri);
        String oldlocale = new String(locale);

        debug("findResource( \"" + uri + "\", \"" + locale + "\" )");

        // parse resource out of uri
        String[] toks = UiUtils.parse(uri,"/");
        // The uri must split into at least four tokens.
        String str = toks[2] + "/" + toks[3];
        // parse type from uri
        int type = uri.indexOf("help/") != -1 ? TYPE_HELP : parseType(str);
        if (type == TYPE_HELP) {
            str = "help/";
            str = str + uri.substring(uri.indexOf("help/") + 5,uri.length());
        }
        // match locale to the uri
        locale = matchLocale(type, locale);
        uri = makeUri(type, locale);
        // return resource corresponding to locale / uri
        String rc = null;
        if (type == TYPE_HELP) {
            rc = str;
        } else {
            // The tail of the rebuilt uri from the parsed resource onward. If that resource does
            // not occur in it, substring throws.
            rc = uri.substring(uri.indexOf(str));
        }
        File f = new File(docRoot + File.separator + locale + File.separator + rc);
        debug("Matched uri '" + olduri + "' and locale '" + oldlocale + "' to resource '" + f + "'");
        // Canonical paths resolve ".." and links, so a resource that resolves outside docRoot is
        // refused before anything is read.
        if ( !isUnderDocRoot(f) ) {
            throw new IOException("Resource '" + olduri + "' is outside the locale document root");
        }
        return read(f);
    }

    private static boolean isUnderDocRoot(File f) throws IOException {
        String root = docRoot.getCanonicalPath();
        // The trailing separator keeps a root "/data/locale" from accepting a sibling such as
        // "/data/locale2".
        if ( !root.endsWith(File.separator) ) root += File.separator;
        return f.getCanonicalPath().startsWith(root);
    }

    /**
     * the mime type for the given resource
     *
     * @param uri must include extension
     * @return mime type, "text/plain" if type cannot be determined.
     */
    public static String getResourceMimeType(String uri) {
        // Without a dot the whole uri is taken as the extension. Lookup is case-sensitive, so
        // "JPG" gets "text/plain".
        String ext = uri.substring(uri.lastIndexOf(".")+1,uri.length());
        if ( mimeTypes.get(ext) == null ) {
            debug("Unsupported mime type: " + ext + ".  returning 'text/plain' for file extension '" + ext + "'");
            return "text/plain";
        }
        return mimeTypes.get(ext).toString();
    }

    /**
     * gets the bundle file for the given type and the closest matching locale
     * @param type code for the resource type
     * @param locale code for the locale of the requested item
     * @return the bundle file, null if the type is not a bundle type
     */
    public static File getBundle(int type, String locale) {
        initialize();
        if(!isBundle(type)) return null;

        // get the bundle for this locale
        locale = matchLocale(type, locale);
        return file(type,locale);
    }

    public static File file(int type, String locale) {
        initialize();
        String base = docRoot + File.separator;
        // Example: docRoot/en_US/img/logo.jpg for the logo,
        // docRoot/bundles/console_en_US.properties for the console bundle. TYPE_HELP gives the
        // locale's help directory.
        if ( type <= TYPE_HELP ) base += locale + File.separator;
        base += resources[type];
        if ( isBundle(type) ) base += getBundleName(type,locale);
        return new File(base);
    }

    public static HashMap getLocales() {
        initialize();
        return locales;
    }

    public static HashMap getMessages() {
        initialize();
        return messages;
    }

    public static HashMap getFormats() {
        return formats;
    }

    public static void debug(String msg) {
        // Before a logger is fetched, messages go to standard output.
        if ( logger == null ) {
            System.out.println(msg);
            return;
        }
        logger.log(me, 4, msg);
    }

    /**
     * set the system's local document root for the locale files being managed.
     * @param docRoot the document root directory for the 3rd party locale file managed data
     */
    public static void setDocumentRoot(File docRoot) {
        debug("\n\n\n\n\n\n\n\n\n\nSetting locale document root to " + docRoot + "\n\n\n\n\n\n\n\n\n\n");
        LocaleUtils.docRoot = docRoot;
    }

    public static MessageResources getMessageResources(String config) {
        return factory.createResources(config);
    }

    /**
     * returns a locale-sensitive String for the given integer, depending on the
     * specified locale.
     * @param num the number to be formatted
     * @param locale the locale in which to format the number
     * @return the locale-specific String representation of the number
     */
    public static String format(int num, Locale locale) {
        // Widened to long for the ICU formatter. Every int fits without loss.
        long newnum = new Long(num);
        NumberFormat format = NumberFormat.getInstance(locale);
        return format.format(newnum);
    }

    /**
     * returns a locale-sensitive String for the given Integer, depending on the
     * specified locale.
     * @param num the number to be formatted
     * @param locale the locale in which to format the number
     * @return the locale-specific String representation of the number
     */
    public static String format(Integer num, Locale locale) {
        return format(num.intValue(), locale);
    }

    /**
     * returns a locale-sensitive String for the given double, depending on the
     * specified locale.
     * @param num the number to be formatted
     * @param locale the locale in which to format the number
     * @return the locale-specific String representation of the number
     */
    public static String format(double num, Locale locale) {
        NumberFormat format = NumberFormat.getInstance(locale);
        return format.format(num);
    }

    /**
     * returns a locale-sensitive String for the given Double, depending on the
     * specified locale.
     * @param num the number to be formatted
     * @param locale the locale in which to format the number
     * @return the locale-specific String representation of the number
     */
    public static String format(Double num, Locale locale) {
        return format(num.doubleValue(), locale);
    }

    /**
     * returns a locale-sensitive String for the given Object, depending on the
     * specified locale.
     * @param num the number to be formatted
     * @param locale the locale in which to format the number
     * @return the locale-specific String representation of the number
     */
    public static String format(Object num, Locale locale) {
        // Only Integer and Double are formatted per locale. Other numbers fall back to toString,
        // and null throws.
        if(num instanceof Integer) {
            return format(((Number)num).intValue(), locale);
        } else if(num instanceof Double) {
            return format(((Number)num).doubleValue(), locale);
        }
        return num.toString();
    }

    /**
     * returns the available locales, sorted by display name with the
     * collation rules of the given locale.
     * @param userlocale the locale whose collation is used for sorting
     * @return the sorted array of available locales
     */
    public static Locale[] getLocaleList(Locale userlocale) {
        Collator col = Collator.getInstance(userlocale);

        Locale[] locales = Locale.getAvailableLocales();
        Vector v = new Vector();
        HashMap map = new HashMap();
        for(int i=0;i<locales.length;i++) {
            v.add(locales[i].getDisplayName());
            // Display names are in the JVM default locale, while sorting uses userlocale. Locales
            // sharing a display name collapse to one map entry, so that locale appears once per
            // duplicate in the result.
            map.put(locales[i].getDisplayName(),locales[i]);
        }
        Collections.sort(v,col);
        Locale[] result = new Locale[v.size()];
        for(int i=0;i<v.size();i++) {
            result[i] = (Locale)map.get(v.get(i));
        }
        return result;
    }

    public static void setEventFileInfo() {
        try {
            EventCodeUI eventCodeUI = new EventCodeUI();
            // On failure the previous value stays in place, null if none was ever loaded.
            eventFileInfo = eventCodeUI.getEventFileInfo(null);
        } catch (Exception e) {
            debug("Caught " + e + " running setEventFileInfo()");
            e.printStackTrace();
        }
    }

    public static EventFileInfo getEventFileInfo() {
        // Loaded on first use only. A null result after a failed load triggers a retry on the next
        // call.
        if (eventFileInfo == null){
            setEventFileInfo();
        }
        return eventFileInfo;
    }
}
