/*
 * Passes map lookups, creation, update, deletion and routing-object associations from the console
 * through to a MapsMgmt back end. Every public operation gets that object from getMapsMgmt, which
 * builds it only while the field is null and reuses it afterwards, so all calls on one MapsUI
 * share a single handle. Arguments pass through unchanged, except that findMaps by routing object
 * boxes the int and updateMap moves ci to the front. Debug messages go to the inherited logger at
 * level 4.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.maps.MapInfo;
import com.ibm.bcg.consoleEJB.maps.mapsMgmtEJB.MapsMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.util.List;

/**
 * Transfer bean between the front end and the behind-the-scene layer
 * All work related to maps is done here
 */
public class MapsUI extends BaseUI
{

  public static final String copyright = "Licensed Material - Property of Acme Software , 5724-E75, 5724-E87. " +
                                           "(C) Copyright Acme Software 2001,2003 - All Rights Reserved. US Government Users " +
                                           "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
                                           "Contract with Acme Software.";

  public MapsUI()
  {
    super();
  }


  public List SelectRoutingObjectIds(ClientInfo ci, Integer mapId) throws Exception
  {
  	return getMapsMgmt().SelectRoutingObjectIds(ci,mapId);
  }

  public ResultsList findMaps(ClientInfo ci, PagingInfo pi, String mapname, String desc)
    throws Exception
  {
    return getMapsMgmt().findMaps(ci, pi, mapname, desc);
  }

  public List findMaps(ClientInfo ci, int routingObjectId) throws Exception
  {
    // The back end takes an Integer, so the primitive id is boxed here; for example, 42 becomes
    // Integer 42.
    return getMapsMgmt().findMaps(ci, new Integer(routingObjectId));
  }

  public List getMaps(ClientInfo ci) throws Exception
  {
    return getMapsMgmt().getMaps(ci);
  }

  public MapInfo getMap(String name, ClientInfo ci) throws Exception
  {
    return getMapsMgmt().getMap(name, ci);
  }

  public MapInfo getMap(ClientInfo ci, Integer mapId) throws Exception
  {
    return getMapsMgmt().getMap(ci,  mapId);
  }

  public void addMap(ClientInfo ci, MapInfo mapVO) throws Exception
  {
    debug("addMap called");
    getMapsMgmt().addMap(ci, mapVO);
  }

  public void removeMap(int mapId, ClientInfo ci) throws Exception
  {
    getMapsMgmt().removeMap(mapId, ci);
  }

  public void deleteMaps(int[] mapIds, ClientInfo ci) throws Exception
  {
    getMapsMgmt().deleteMaps(mapIds, ci);
  }

  public void updateMap(MapInfo mapVO, ClientInfo ci) throws Exception
  {
    // The back-end signature puts ci first, the reverse of this method's parameter order.
    getMapsMgmt().updateMap(ci, mapVO);
  }

  /**
   * set m-m relation between Routing Objects and Maps.
   */
  public void associateMaps(ClientInfo ci, Integer mapId, int[] ids) throws Exception
  {
    getMapsMgmt().associateMaps(ci, mapId, ids);
  }


  /**
   * Accessing the back-end object
   */
  public MapsMgmt getMapsMgmt() throws Exception
  {
    debug("getMapsMgmt called");
    try
    {
      // Lazy initialization: only the first call, or a call after a failed initialization, runs
      // initMapsMgmt.
      if(mapsMgmt==null)
        initMapsMgmt();
    }
    catch(Exception ex)
    {
      // The stack trace is printed before rethrowing, so the caller still sees the original
      // exception.
      ex.printStackTrace();
      throw ex;
    }
    debug("returning MapsMgmt " + mapsMgmt);
    return(mapsMgmt);

  }


  private void debug(String msg)
  {
      logger.log(getClass(), 4, msg);
  }
}
