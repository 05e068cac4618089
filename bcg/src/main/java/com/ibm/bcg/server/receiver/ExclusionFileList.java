/*
 * Decides whether a file name should be skipped by matching its lowercased end against a set of
 * suffixes. The constructor stores a delimited extension list and builds the suffix set once
 * through loadExclusionFileList, and isExcluded then only reads that set. The map's keys are the
 * suffixes and its values are unused copies of them. The set includes .bcg_tmp whatever list is
 * passed in.
 */
package com.ibm.bcg.server.receiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * This Class is used to distinguish which files we are picking up
 * We need to exclude files in .bcg_tmp format and those with the configured extensions
 */
public class ExclusionFileList {
public static final String copyright =
    "Licensed Material - Property of Example Holdings "
    + ", 5724-E75,5724-E87,5724-L68,5724-L69.  " +
    "(C) Copyright Example Holdings 2001,2004 - All Rights Reserved. " +
    "The source code for this program is not published or otherwise"
    + "divested of its trade secrets, irrespective of what has been"
    + "deposited with the U.S. Copyright Office. ";
   private static final String DOT = ".";
   public static final String BCG_TMP =  ".bcg_tmp";
   public static final String DELETE_ERROR_EXT = ".FAILED_DELETE" ;


   /**
    * Keyed by lowercase suffix; stays null if loading throws, and then isExcluded returns false
    * for every name.
    */
   protected HashMap map = null;
   protected String excludeList = null;

   public ExclusionFileList( String excludeList )
   {
      this.excludeList = excludeList;
      loadExclusionFileList();
   }

   public boolean isExcluded( String fileName )
   {
      boolean bFound = false;
      try
      {
         if (fileName == null )
         {
            bFound = false;
         }
         else
         {
            // Keys are stored lowercase, so this makes matching case-insensitive: REPORT.ZIP
            // matches .zip.
            fileName = fileName.toLowerCase();
            if ( map != null )
            {
               String key = null;

               Iterator iterator = map.keySet().iterator();
               while( iterator.hasNext() )
               {
                  key = (String) iterator.next();
                  // A suffix test rather than equality, so a.b.tmp matches .tmp; the first match
                  // ends the scan.
                  if ( fileName.endsWith( key ) )
                  {
                     bFound = true;
                     break;
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         // Any failure reports the name as not excluded, so the file is treated as one to pick up.
         bFound = false;
      }
      return( bFound );
   }

   protected void loadExclusionFileList()
   {
      try
      {
         HashMap tmap = new HashMap();

         // build the default exclude list
         tmap.put( BCG_TMP.toLowerCase(), BCG_TMP.toLowerCase() );

         //
         // if an exclude list is passed in, parse it
         //
         if ( excludeList != null )
         {
            // Comma, semicolon and colon all separate entries; StringTokenizer skips empty tokens,
            // so the trailing ; in tmp;zip; adds nothing.
            StringTokenizer token = new StringTokenizer( excludeList, ",;:" );
            String elem = null;
            while( token.hasMoreElements() )
            {
               elem = (String) token.nextElement();
               elem = elem.toLowerCase();
               // The dot is added after trimming, so " ZIP" becomes .zip, while an entry written
               // as .zip becomes ..zip.
               elem = DOT + elem.trim();
               tmap.put( elem, elem );
            }
         }
         // The field is assigned only after the whole set is built, so a parse failure leaves map
         // as it was.
         map = tmap;
         tmap = null;
      }
      catch ( Exception e )
      {
          e.printStackTrace();
      }

   }

   public static void main( String[] args )
   {
      try
      {
         // With tmp;zip; the suffixes are .bcg_tmp, .tmp and .zip.
         ExclusionFileList xList = new ExclusionFileList("tmp;zip;");
         for ( int i = 0; i < args.length ; i++ )
         {
            System.out.print( args[ i ] + " - " );
            if (  xList.isExcluded( args[ i ] ) )
            {
               System.out.println( "is in the Excluded list" );
            }
            else
            {
               System.out.println( "is NOT in the Excluded list" );
            }
         }
      }
      catch ( Exception e )
      {
          e.printStackTrace();
      }

   }


}
