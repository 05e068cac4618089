package com.ibm.bcg.util;

import java.io.File;

import org.apache.log4j.Category;

/**
 * SubVolCache maintain a cached copy of the sub-volume info. 
 */
public class SubVolCache {
	
  private static long lastChkTime = 0; 
  /**
   * Milliseconds between rescans: 15000 ms is 15 seconds.
   */
  private static int INTERVAL = 15000; 
  private static File m_subvol = null; 

	/**
	 * Log4j Category.
	 */
	private static Category m_logger = null;
	static {
		try {
			m_logger = Category.getInstance(SubVolCache.class.getName());	
		} catch (Exception e) { 
		}		 
	}	
  
  
  public static void refreshSubVolume(String uri) {
		m_logger.debug("Refresh subvolume cache"); 
    // listFiles returns null when uri is not a readable directory; that is treated as an empty listing.
    File [] subvols = (new File(uri)).listFiles(); 
    if (subvols == null) subvols = new File[0];
    File subvol = null; 
    int cursv = -1; 
    // pick the numerically named sub directory with the highest number
    for(int i = 0; i< subvols.length; i++) {
      try {
          if (subvols[i].isDirectory()) { 
            // A name that is not an integer throws, is logged and is skipped. cursv starts at -1,
            // so a directory named 0 qualifies. If no directory qualifies, the cache becomes null.
            if (Integer.parseInt(subvols[i].getName()) > cursv) {
                cursv = Integer.parseInt(subvols[i].getName());
                subvol = subvols[i];  
            }
          }
      } catch(Exception e) { 
    	  
  		m_logger.info("Subvol cache error", e);
      }
  		m_logger.info("m_subvol=" + m_subvol);
    } 
    m_subvol = subvol; 
    lastChkTime = System.currentTimeMillis(); 
  }

  public static File getSubVolume(String uri) {
    long curTime = System.currentTimeMillis(); 
    if ( m_subvol == null || (curTime - lastChkTime) > INTERVAL )
      refreshSubVolume(uri);
    if (m_subvol != null) {
			m_logger.debug("msubvol path" + m_subvol.getAbsolutePath());
			m_logger.debug("uri ="+uri);      
    	// When the cached path does not start with uri minus its first character, the directory is
    	// rescanned at once instead of waiting for the interval.
    	if ( !m_subvol.getAbsolutePath().startsWith(uri.substring(1)) )
	      refreshSubVolume(uri);
    }
    return m_subvol;
  }

  
}
