/*
 * Keeps the console's localized bundles, images and CSS in step with the locales stored in the
 * database, and serves them over HTTP. init points LocaleUtils at WEB-INF/locale, pushes the
 * packaged root bundles into the database as the default locale, initializes LocaleUtils and
 * starts a Poller thread. The Poller calls update() on a fixed interval; update() reloads the
 * resources of every locale when the database differs from the cache. The static locales list is
 * the state shared between update() calls. doGet returns resources for the caller's locale.
 */
package com.ibm.bcg.consoleUI.servlet;

import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleUI.beans.LocaleMgmtUI;
import com.ibm.bcg.consoleUI.locale.LocaleUtils;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LocaleResources extends HttpServlet  {
	
	/**
	 * Background thread that runs update() and then sleeps, repeating until it is interrupted. An
	 * InterruptedException from sleep ends run(), which is how destroy() stops it.
	 */
	private static class Poller extends Thread {

		private long interval = 0;

		private Poller (long interval) {
			this.interval = interval;
			// Integer division: an interval of 90000 ms is logged as "1 minutes".
			debug("locale polling thread polling every " + (interval / 60000) + " minutes.");
		}

		public void run() {
			while (true) {
				try {
					update();
					sleep(interval);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static Logger logger = LoggerFactory.getLoggerInstance();
	/**
	 * Locale list from the last update() that reloaded resources. It stays null until a poll
	 * returns at least one locale, so every poll forces an update until then.
	 */
	private static List locales;

	/**
	 * Used only to give debug() a class to log against.
	 */
	private static LocaleResources me = new LocaleResources();
	/**
	 * Set at the end of init even if setup failed partway.
	 */
	private static boolean initialized = false;

	private Poller poller;

	public static final String copyright="Licensed Material - Property of Example Vendor , 5724-E75, 5724-E87. (C) Copyright Example Vendor 2001, 2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Called by the Poller. It loads each locale's resources into LocaleUtils and then reloads the
	 * file-system locales, but only when the database has changed.
	 */
	public static void update() {

		boolean update = false;
		List dbLocales = null;

		LocaleMgmtUI ui = new LocaleMgmtUI();

		try {
			dbLocales = ui.getLocales(null);
			// An update runs if nothing is cached, if the newest database update date is later
			// than LocaleUtils.lastModified(), or if the locale count changed. For example, 3
			// cached locales and 4 in the database triggers a reload. If getLocales throws, update
			// stays false and nothing changes.
			update = (locales == null ||
						lastModified(dbLocales) > LocaleUtils.lastModified() ||
						dbLocales.size() != locales.size());
			debug((update ? "" : "not ") + "doing update");
		} catch (Exception e) {
			debug("Caught " + e + " running update()");
			e.printStackTrace();
		}

		if (update) {
			debug("\n\n\n\n---------- locale update starting ----------");
			debug("had " + (locales == null ? "null" : locales.size()+"") + " locales, found " + dbLocales.size() + " locales.");

			// When the database returns no locales, the cached list is not replaced. The next poll
			// therefore compares against the old list again.
			if (dbLocales.size() == 0) {
				debug("The database isn't returning any locales, cached locales from the file system will be used.");
				debug("Please make sure the database contains all the locale files.");
				// Keep the locales that have already been loaded if the
				// database returns none; the cache may then be out of date.
				try {
					debug("Attempting to load cached locales from the file system.");
					LocaleUtils.loadInstalledLocales();
				} catch (IOException e1) {
					debug("Attempt to load cached locales from the file system failed: " + e1);
					e1.printStackTrace();
				} finally {
					// The return in finally ends update() after the file-system fallback, whether
					// or not that load succeeded.
					return;
				}
			} else {
				debug("Found " + dbLocales.size() + " locales in the database, attempting to load...");
			}

			// The list is stored before the per-locale loop. A locale that fails below still
			// counts toward the size check on the next poll.
			locales = dbLocales;

			for (int i = 0; i < locales.size(); i++) {
				LocaleInfo inf = null;
				try {
					// Each entry is fetched again by its id to get its resource data. A failed
					// fetch skips only that locale.
					inf = ui.getLocale(null, ((LocaleInfo)(locales.get(i))).getLocaleId());
				} catch (Exception e) {
					debug("Unable to fetch locale '" + ((LocaleInfo)(locales.get(i))).getLocaleCd() +
							"' from the database.");
					continue;
				}

				try {
					if (inf == null) {
						debug("Got null LocaleInfo for LocaleMgmtId " + ((LocaleInfo)(locales.get(i))).getLocaleId());
					} else if (inf.getEnableFlg()) {
						debug("Locale " + inf.getLocaleCd() + " enabled....");
						// The database update time is passed to every addResource call for this
						// locale.
						long dbts = inf.getUpdateDate().getTime();

						// Most resources are written only when both their flag is set and their
						// data is present. The two EDI bundles below are checked for data alone.
						if (inf.getConsoleBundleFlg() && inf.getConsoleBundle() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_CONSOLE_BUNDLE, inf.getLocaleCd(),
										inf.getConsoleBundle(), dbts);
						}

						if (inf.getEventTextBundleFlg() && inf.getEventTextBundle() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_EVT_TXT_BUNDLE, inf.getLocaleCd(),
										inf.getEventTextBundle(), dbts);
						}

						if (inf.getEventNameBundleFlg() && inf.getEventNameBundle() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_EVT_NAME_BUNDLE, inf.getLocaleCd(),
										inf.getEventNameBundle(), dbts);
						}

						if (inf.getEdiEventTextBundle() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_WDI_EVT_TXT_BUNDLE, inf.getLocaleCd(),
										inf.getEdiEventTextBundle(), dbts);
						}

						if (inf.getEdiEventNameBundle() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_WDI_EVT_NAME_BUNDLE, inf.getLocaleCd(),
										inf.getEdiEventNameBundle(), dbts);
						}

						if (inf.getGlobalTextBundleFlg() && inf.getGlobalTextBundle() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_GLOBAL_TXT_BUNDLE, inf.getLocaleCd(),
										inf.getGlobalTextBundle(), dbts);
						}

						if (inf.getBannerFlg() && inf.getBannerBytes() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_IMG_BANNER, inf.getLocaleCd(),
										inf.getBannerBytes(), dbts);
						}

						if (inf.getLogoFlg() && inf.getLogoBytes() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_IMG_LOGO, inf.getLocaleCd(),
										inf.getLogoBytes(), dbts);
						}

						if (inf.getCssFlg() && inf.getCss() != null) {
							LocaleUtils.addResource(LocaleUtils.TYPE_CSS, inf.getLocaleCd(),
										inf.getCss(), dbts);
						}

					} else {
						// a disabled locale's console bundle goes, so the reload below leaves it out
						LocaleUtils.file(LocaleUtils.TYPE_CONSOLE_BUNDLE, inf.getLocaleCd()).delete();
					}
				} catch (IOException e) {
					debug("\n\n\n----->Caught IOException " + e + " getting locale resources from db." +
							((LocaleInfo)(locales.get(i))).getLocaleId());
				} catch (Exception e) {
					debug("\n\n\n----->Caught Exception " + e + " getting locale resources to db for localemgmtid " +
								((LocaleInfo)(locales.get(i))).getLocaleId());
					e.printStackTrace();
				}
			}

			// re-add the filesystem resources now that the db resources are loaded.
			try {
				// Runs only after every database locale is processed, so files installed on disk
				// are loaded again after the database resources.
				LocaleUtils.loadInstalledLocales();
			} catch (IOException e) {
				debug("caught " + e + " loading installed locales...");
				e.printStackTrace();
			}

			debug("---------- locale update finished ----------\n\n\n");
		}
	}

	/**
	 * Returns the latest update date, in milliseconds, across the list, or -1 for an empty list.
	 * For example, dates of 1000 and 5000 give 5000.
	 */
	private static long lastModified(List dbLocales) {
		long result = -1;

		debug("lastModified called with " + dbLocales.size() + " locales...");

		for (int i = 0; i < dbLocales.size(); i++) {
			LocaleInfo inf = (LocaleInfo)dbLocales.get(i);
			result = inf.getUpdateDate().getTime() > result ? inf.getUpdateDate().getTime() : result;
		}

		return result;
	}

	public static boolean getInitialized() {
		return initialized;
	}

	/**
	 * Order matters: setDocumentRoot must run before LocaleUtils.file resolves any path.
	 * initialize() runs only after the root locale has been pushed to the database.
	 */
	public void init(ServletConfig conf) {
		try {

			ServletContext ctx = conf.getServletContext();

			String localeHome = ctx.getRealPath("/WEB-INF/locale");

			File docroot = new File(localeHome);

			LocaleUtils.setDocumentRoot(docroot);

			String dbdefault = LocaleUtils.getDefaultLocale();

			try {
				FileInputStream fis = new FileInputStream(LocaleUtils.file(LocaleUtils.TYPE_CONSOLE_BUNDLE, "root"));
				// Each buffer is sized by available() and filled with a single read call.
				byte[] console = new byte[fis.available()];
				fis.read(console);
				fis = new FileInputStream(LocaleUtils.file(LocaleUtils.TYPE_EVT_NAME_BUNDLE, "root"));
				byte[] event_name = new byte[fis.available()];
				fis.read(event_name);
				fis = new FileInputStream(LocaleUtils.file(LocaleUtils.TYPE_EVT_TXT_BUNDLE, "root"));
				byte[] event_text = new byte[fis.available()];
				fis.read(event_text);
				fis = new FileInputStream(LocaleUtils.file(LocaleUtils.TYPE_WDI_EVT_NAME_BUNDLE, "root"));
				byte[] edi_event_name = new byte[fis.available()];
				fis.read(edi_event_name);
				fis = new FileInputStream(LocaleUtils.file(LocaleUtils.TYPE_WDI_EVT_TXT_BUNDLE, "root"));
				byte[] edi_event_text = new byte[fis.available()];
				fis.read(edi_event_text);
				fis = new FileInputStream(LocaleUtils.file(LocaleUtils.TYPE_GLOBAL_TXT_BUNDLE, "root"));
				byte[] global_text = new byte[fis.available()];
				fis.read(global_text);
				LocaleMgmtUI ui = new LocaleMgmtUI();
				LocaleInfo inf = ui.getDefaultLocale(null);
				inf.setConsoleBundle(console);
				inf.setEventNameBundle(event_name);
				inf.setEventTextBundle(event_text);
				inf.setEdiEventTextBundle(edi_event_text);
				inf.setEdiEventNameBundle(edi_event_name);
				inf.setGlobalTextBundle(global_text);
				// The root files are stored under the code that LocaleUtils reports as the default
				// locale.
				inf.setLocaleCd(dbdefault);
				inf.setEnableFlg(true);
				// CSS, logo and banner are optional and are read only when their file exists. A
				// missing one of the six bundles above throws instead, which skips the whole
				// database step. initialize() still runs after that.
				File cssfile = LocaleUtils.file(LocaleUtils.TYPE_CSS, "root");
				if (cssfile != null && cssfile.exists()) {
					fis = new FileInputStream(cssfile);
					byte[] css = new byte[fis.available()];
					fis.read(css);

					inf.setCss(css);
				}
				File logofile = LocaleUtils.file(LocaleUtils.TYPE_IMG_LOGO, "root");
				if (logofile != null && logofile.exists()) {
					fis = new FileInputStream(logofile);
					byte[] logo = new byte[fis.available()];
					fis.read(logo);

					inf.setLogoBytes(logo);
				}
				File bannerfile = LocaleUtils.file(LocaleUtils.TYPE_IMG_BANNER, "root");
				if (bannerfile != null && bannerfile.exists()) {
					fis = new FileInputStream(bannerfile);
					byte[] banner = new byte[fis.available()];
					fis.read(banner);

					inf.setBannerBytes(banner);
				}

				// A default locale with no create date is treated as absent from the database and
				// is created; otherwise it is updated.
				if (inf.getCreateDate() == null) {
					debug("Creating default locale in db from files packaged with the ear...");
					ui.createLocale(null, inf);
				} else {
					debug("Updating default locale in db from files packaged with the ear...");
					ui.setLocale(null, inf);
				}

			} catch (Exception e) {
				debug("Exception occured while trying to load the root bundle from the ear file to the database: " +
						e);
				e.printStackTrace();
			}

			LocaleUtils.initialize();

			// The init parameter is in minutes; 5 gives 300000 ms. A missing or non-numeric value
			// throws, which the outer catch absorbs, so no Poller is started.
			poller = new Poller(60000*Long.parseLong(conf.getInitParameter("db.polling.interval.minutes")));
			poller.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		initialized = true;
	}

	/**
	 * Interrupting the Poller ends its loop so the thread stops with the servlet.
	 */
	public void destroy() {
		if (poller != null) {
			poller.interrupt();
		}
	}

    /**
     * The locale comes from the session's ClientInfo when present, otherwise from the request's
     * locale. LocaleUtils picks the resource and its MIME type from the request URI. A
     * FileNotFoundException becomes a 404.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
           	throws IOException {
    	debug("\n\n------ doGet called ------");

    	try {
	    	String locale = null;

			if (req.getSession().getAttribute("clientInfo") == null) {
				locale = req.getLocale().toString();
				debug("Getting locale from request...");
			} else {
				locale = ((ClientInfo)(req.getSession().getAttribute("clientInfo"))).getLocaleString();
				debug("Getting locale from session...");
			}

			debug("Using locale '" + locale + "'");

			byte[] buf = LocaleUtils.findResource(req.getRequestURI(), locale);

	    	String mt = LocaleUtils.getResourceMimeType(req.getRequestURI());


	    	debug("Setting mime type to '" + mt + "'");

			res.setContentType(mt);

			writeResponse(res, buf);
		} catch (FileNotFoundException e) {
			res.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}
    }

	/**
	 * Writes the whole buffer, then flushes and closes the response stream.
	 */
	private void writeResponse(HttpServletResponse res, byte[] message)
							throws IOException {

		OutputStream os = res.getOutputStream();

		os.write(message);
		os.flush();

		os.close();
	}

	public static void debug(String msg) {
		// Every message is logged at level 4 under this class.
		logger.log(me.getClass(), 4, msg);
	}

}
