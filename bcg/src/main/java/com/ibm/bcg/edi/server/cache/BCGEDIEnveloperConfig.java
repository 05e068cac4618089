package com.ibm.bcg.edi.server.cache;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.edi.server.util.BCGEDIEnveloperConstants;
import com.ibm.bcg.edi.server.util.BCGEnveloperSchedule;
import com.ibm.bcg.server.Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Category;

/**
 *
 * This class uses the singleton Pattern. The constructor is
 * declared private and an instance is served through the getInstance method.
 *
 *
 */
public class BCGEDIEnveloperConfig {

    /**
     * Upper bound on cached profiles. Once it is reached, each new profile evicts the one inserted
     * earliest, because a cache hit never moves its id in cacheList.
     */
    private int profilesCacheSize = 10;
    private HashMap profiles = new HashMap(profilesCacheSize);
    private LinkedList cacheList = new LinkedList();
    private BCGEnveloperSchedule schedule;
    private boolean batchMode;

    private static final String [] SCHEDULE_PROPERTIES = {
                                "bcg.enveloper.edi.schedule.DAYOFWEEK",
                                "bcg.enveloper.edi.schedule.HOUROPT",
                                "bcg.enveloper.edi.schedule.MINUTEOPT",
                                "bcg.enveloper.edi.schedule.DAYOFMONTH",
                                "bcg.enveloper.edi.schedule.POLLINTERVAL",
                                "bcg.enveloper.edi.schedule.BATCHMODE"
                                };


    /**
     * The Class is looked up once by name and kept in enveloperConfigClass. If the lookup fails,
     * loadClass throws NoClassDefFoundError while the class initializes.
     */
    private final static Category LOGGER =
    Category.getInstance((BCGEDIEnveloperConfig.enveloperConfigClass == null ? (BCGEDIEnveloperConfig.enveloperConfigClass = loadClass("com.ibm.bcg.edi.server.cache.BCGEDIEnveloperConfig")) : BCGEDIEnveloperConfig.enveloperConfigClass).getName());

    private static BCGEDIEnveloperConfig ediEnveloperConfig = null;

    /**
     * Reads the schedule from the database eagerly, so the first getInstance call pays for those
     * queries.
     */
    private BCGEDIEnveloperConfig() {
        super();
        loadSheduleFromDB();
    }

    /**
     * Get an instance of the BCGEDIEnveloperConfig.
     * @return Instance of BCGEDIEnveloperConfig
     */
    public static synchronized BCGEDIEnveloperConfig getInstance() {
        // Lazy creation is safe only because getInstance is synchronized; without that, two
        // threads could each build an instance and query the database twice.
        if(ediEnveloperConfig == null)
            ediEnveloperConfig = new BCGEDIEnveloperConfig();
        return ediEnveloperConfig;
    }

    /**
     * Return a boolean value indicating if currently batch mode is on.
     * @return true/false indicating if currently batch mode is on
     */
    public boolean isBatchMode(){
        return batchMode;
    }

    /**
     * Returns the schedule information of the Enveloper.
     * @return An instance of BCGEnveloperSchedule object holding schedule information
     */
    public synchronized BCGEnveloperSchedule getEnveloperSchedule() {

        return schedule;
    }


    /**
     * This method is used to get the scheduler information.
     */
    protected synchronized void loadSheduleFromDB() {

        // A new schedule object replaces the old one on every reload, so callers already holding
        // the previous object keep its values.
        schedule = new BCGEnveloperSchedule();

        //get the days of week
        schedule.weekDays = getDBPropertyValue(SCHEDULE_PROPERTIES[0]);
        if (schedule.weekDays != null) schedule.weekDays = schedule.weekDays.trim();

        //get the hours
        schedule.hours = getDBPropertyValue(SCHEDULE_PROPERTIES[1]);
        if (schedule.hours != null) schedule.hours = schedule.hours.trim();

        //get the minutes
        schedule.minutes = getDBPropertyValue(SCHEDULE_PROPERTIES[2]);
        if (schedule.minutes != null) schedule.minutes = schedule.minutes.trim();

        //get the days of month
        schedule.monthDays = getDBPropertyValue(SCHEDULE_PROPERTIES[3]);
        if (schedule.monthDays != null) schedule.monthDays = schedule.monthDays.trim();

        //get the frequency
        String freq = getDBPropertyValue(SCHEDULE_PROPERTIES[4]);
        // A missing property leaves frequency as the new schedule object sets it; only a present
        // but unparseable value falls back to DEFAULT_FREQUENCY.
        if (freq != null) {
            try {
                schedule.frequency = Integer.parseInt(freq.trim());
            } catch (NumberFormatException nex) {
                LOGGER.warn("The Database returned an invalid value for enveloper frequency. Assigning Default ");
                schedule.frequency = BCGEDIEnveloperConstants.DEFAULT_FREQUENCY;
            } //end catch
        }

        //get the batch mode indicator
        String batch = getDBPropertyValue(SCHEDULE_PROPERTIES[5]);
        // batchMode lives outside the schedule, so a missing property keeps the previous value
        // across reloads instead of resetting it.
        if (batch != null) {

            // Boolean(String) is true only for "true" in any letter case; "yes", "1" or any other
            // text gives false.
            batchMode = (new Boolean(batch)).booleanValue();
        }
    } //end method


    /**
     * Queries the DB to retrieve the Property Value for passed-in property name.
     * @param propName java.lang.String : Name of the Property.
     * @return java.lang.String : Value of the Property
     */
    private String getDBPropertyValue(String propName) {

        String propValue = null;
        ResultSet rs = null;
        CallableStatementWrapper st = null;

        try {

            LOGGER.debug("loading schedule info from db for " + propName);

            // A null result means the property is absent, the call returned a nonzero code, or an
            // exception occurred; callers cannot tell these apart.
            st = DBManager.getStatement("DB_SYSPROPERTIESS_AH1", 1, 0, 1);

            st.setString(1, propName);

            st.execute();

            int returnCode = st.getReturnCode();

            if (returnCode != 0) {
                return null;
            }

            rs = st.getResultSet();

            if (rs != null && rs.next()) {
                // Only the third column of the first row is used.
                propValue = rs.getString(3);
            }

        } catch (Exception e) {
            LOGGER.error("Error in getting property value ", e);
            return null;
        } finally {
            try {if ( st != null ) st.close();} catch (SQLException se) {LOGGER.warn("Error in closing resources in getDBPropertyValue");}
        }

        LOGGER.debug("returning schedule info from db for " + propName + " value = " + propValue);
        return propValue;
    } //end method



    /**
    * Called whenever there is an event to refresh the cache.
    *
    * @return true if the operation was successful - else false
    */
    public boolean refresh(Object obj) {

        boolean success = true;

        try {

            // A null event counts as success with nothing to do, while a non-Message object
            // returns false.
            if (obj == null) return success;
            else if (obj instanceof com.ibm.bcg.server.Message) {

                Message msg = (Message) obj;

                // A null message code throws inside the try and ends as a false return.
                String eventCode = msg.getMessageCode();

                LOGGER.debug("in refresh method of the EnveloperConfig..eventCode is " + eventCode );

                // Codes other than these two are ignored and still report success.
                if (eventCode.equals("310005")) {
                    loadSheduleFromDB();
                } //end if
                else if (eventCode.equals("310004")) {
                    // Both fields are nulled together; getEnvelopeProfile rebuilds them empty on
                    // its next call.
                    synchronized (this) {
                        profiles = null;
                        cacheList = null;
                    }
                } //end else if

              } else {
                return false;
              } //end else
        } catch(Exception ex) {
            LOGGER.error("Error in refreshing the cache ", ex);
            success = false;
        }

        return success;

    } //end method


    /**
     * Return an envelope profile for the associated profile Id.
     * This method will force reload a profile if the cache does not have the profile with the associated Id.
     * @param profileId java.lang.String : Profile Id
     * @return java.util.HashMap : Envelope profile for the associated profile Id
     */
    public synchronized HashMap getEnvelopeProfile(String profileId) {
        LOGGER.debug(" getEnvelopeProfile invoked with " + profileId );
        if( profiles == null ) {
            LOGGER.debug(" profiles is null...");
            profiles = new HashMap(profilesCacheSize);
        }
        // The map and list in use are captured here after any null fields have been replaced.
        HashMap tempProfiles = profiles;
        if( cacheList == null ) {
            cacheList = new LinkedList();
        }
        LinkedList tempCacheList = cacheList;
        // Failed lookups are never cached, so an id that loads as null goes to the database on
        // every call.
        if( tempProfiles.get(profileId) != null ) {
            LOGGER.debug(" found the profile in the cache...returning");
            return (HashMap)tempProfiles.get(profileId);
        }
        LOGGER.debug(" Did not find the profile in the cache...calling getDBProfile for " + profileId );
        //The Profile is not in the cache.  Get it from the Datbase
        HashMap profileAttr = getDBProfile(profileId);
        // With the size of 10, loading an 11th distinct profile removes the first id in cacheList
        // from both the map and the list.
        if( profileAttr != null ) {
            //Add the Profile to the Cache
            if( profiles.size() < profilesCacheSize ) {
                //room for more..just add
                tempProfiles.put(profileId,profileAttr);
                tempCacheList.addLast(profileId);
            }
            else {
                //need to make room
                tempProfiles.remove(cacheList.getFirst());
                tempCacheList.removeFirst();
                tempProfiles.put(profileId,profileAttr);
                tempCacheList.addLast(profileId);
            }
        }
        return profileAttr;
    }


    /**
     * Retrieves the Profile information for the passed-in profileID from the database.
     * @param profileId java.lang.String
     */
    protected HashMap getDBProfile(String profileId)  {
        HashMap attributes = null;

       ResultSet rs = null;
       CallableStatementWrapper st = null;

       try {
          LOGGER.debug("Getting DB Profiles for " + profileId);
          System.out.println("Getting DB Profiles for " + profileId);
          int profileNumber = -1;
          try {
              // The id must parse as an int; anything else, including null, returns null without
              // touching the database.
              profileNumber = Integer.parseInt(profileId);
              System.out.println("profile ID =  " + profileNumber);
          } catch( NumberFormatException nex ) {
            nex.printStackTrace();
            LOGGER.error("Error in getting Profile for " + profileId, nex);
            return null;
          }
          System.out.println("Using the new profile ");
          st = DBManager.getStatement("CF_PROFILEATTR_LNKS", 2, 0, 2);
          st.setInt(1, profileNumber);
          st.setNull(2, Types.NUMERIC);

        st.execute();

        int returnCode = st.getReturnCode();

        if (returnCode != 0) {
          System.out.println("Error in getting Profile for " + profileNumber + " return code is " + returnCode);
          LOGGER.error("Error in getting Profile for " + profileNumber + " return code is " + returnCode);
          return null;
        }

        rs = st.getResultSet();

        // A call that succeeds with no rows yields an empty map, which is cached, unlike null on
        // failure.
        if (attributes == null) attributes = new HashMap();
        System.out.println("Putting name / value in hashmap ");
        while (rs != null && rs.next()) {
          System.out.println(rs.getString("ATTRIBUTENAME") + " : " +  rs.getString("ATTRIBUTEVALUE"));
          // If an attribute name repeats, the last row's value wins.
          attributes.put(rs.getString("ATTRIBUTENAME"), rs.getString("ATTRIBUTEVALUE"));
        }

       } catch (Exception e) {
        System.out.println(" Error in getting Profile for " + profileId + " error is " + e.getMessage() );
        e.printStackTrace();
        LOGGER.error("Error in getting Profile for " + profileId, e);
        // Any exception discards rows already collected, so a partial profile is never returned.
        attributes = null;
       } finally {

         try {
           if ( st != null ) st.close();
           if ( rs != null ) rs.close();
         } catch (SQLException e) {
           LOGGER.warn("Error in closing resources for getDBProfile");
         }

       }
       LOGGER.debug("Got DB Profiles for " + profileId + " ** " + attributes );
       System.out.println("Got DB Profiles for " + profileId + " ** " + attributes );
       return attributes;
    } //end method


      /**
       * This method loads the class argument passed in.
       * @return java.lang.Class
       * @param className java.lang.String
       */
    static Class loadClass(String className) {
         try {
             return Class.forName(className);
         } catch (ClassNotFoundException e) {
             throw new NoClassDefFoundError(e.getMessage());
         }
    } //end loadClass

    static Class enveloperConfigClass;

}
