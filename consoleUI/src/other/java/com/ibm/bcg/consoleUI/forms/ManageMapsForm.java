/*
 * Struts form that carries a map's id, name, description, uploaded file and routing selections,
 * plus string-valued paging state for the map list. Struts calls reset before copying request
 * parameters into the setters, so the cleared fields fall back to their defaults when a request
 * omits them. buildPagingInfo then turns the name and description filters and the paging strings
 * into a PagingInfo for the search query.
 */
package com.ibm.bcg.consoleUI.forms;

import com.ibm.bcg.consoleEJB.maps.MapsConstants;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.upload.FormFile;

/**
 * This class is an Action Form for Managing Maps
 *
 */

public class ManageMapsForm extends VCBaseForm implements MapsConstants
{
  public final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2005 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

  public int id;
  public String name = "";
  public String description = "";
  public int timestamp;
  public boolean isCommon ;
  public boolean isNameSearch;
  
  public FormFile map;

  public String pipName = "";

    /**
     * Paging values are kept as strings so request parameters bind directly; buildPagingInfo
     * parses each one into an Integer.
     */
    private String pageSize = "10";
    private String pageNbr = "1";

    private String jumpPageNbr = "0";
    private String totalRowsNbr = "0";
    private String totalPagesNbr = "0";
    private String scroller = "0";

    /**
     * Stays null until the request supplies selected routing ids, and reset returns it to null.
     */
    private String[] routingId = null;

  private String[] allRoutingId = null;


    public String[] getAllRoutingId()
    {
        return allRoutingId;
    }

    public void setAllRoutingId(String[] in)
    {
        allRoutingId = in;
    }

  public FormFile getMap()
  {
    return map;
  }

  public void setMap(FormFile map)
  {
    this.map = map;
  }

  public void setIsCommon(boolean isCommon)
  {
    this.isCommon = isCommon;
  }

  public boolean getIsCommon()
  {
    return this.isCommon;
  }

  public void setTimestamp(int timestamp)
  {
    this.timestamp = timestamp;
  }

  public int getTimestamp()
  {
    return this.timestamp;
  }

  public void setId(int id)
  {
    this.id = id;
  }
  public int getId()
  {
    return this.id;
  }
  public boolean showResults;

  public void setShowResults(boolean showResults)
  {
    this.showResults = showResults;
  }

  public boolean getShowResults()
  {
    return this.showResults;
  }

  public void setIsNameSearch(boolean search)
  {
    this.isNameSearch = search;
  }

  public boolean getIsNameSearch()
  {
    return this.isNameSearch;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return this.name;
  }

    /**
     * Paging Support (pageNbr, etc) Functions
     */

    public void setJumpPageNbr(String in)
    {
        jumpPageNbr = in;
    }

    public String getJumpPageNbr()
    {
        return jumpPageNbr;
    }

    public void setTotalRowsNbr(String in)
    {
        totalRowsNbr = in;
    }

    public String getTotalRowsNbr()
    {
        return totalRowsNbr;
    }

    public void setTotalPagesNbr(String in)
    {
        totalPagesNbr = in;
    }

    public String getTotalPagesNbr()
    {
        return totalPagesNbr;
    }

    public void setPageNbr(String in)
    {
        pageNbr = in;
    }

    public String getPageNbr()
    {
        return pageNbr;
    }

    public void setPageSize(String in)
    {
        pageSize = in;
    }

    public String getPageSize()
    {
        return pageSize;
    }

     /**
      * Fills search slots 0 and 1 and sort slot 0, so the arrays PagingInfo(1,2) creates must
      * reach those indexes. Each paging string must hold a decimal integer, or new Integer throws
      * NumberFormatException; an empty pageSize fails the same way.
      */
     public PagingInfo buildPagingInfo()
  {
    PagingInfo pagingInfo = new PagingInfo(1,2);
    SearchColInfo searchCol;
    SortColInfo sortCol;

    // The current name and description filters become the two search columns, even when they are
    // empty strings.
    searchCol = new SearchColInfo("mapName", this.getName());
    pagingInfo.searchCols[0] = searchCol;

    searchCol = new SearchColInfo("mapDescription", this.getDescription());
    pagingInfo.searchCols[1] = searchCol;

    // Results are always ordered by map file name, ascending, whatever the user filtered on.
    sortCol = new SortColInfo("GUIDELINEMAPFILENAME", "ASC");
    pagingInfo.sortCols[0] = sortCol;

    // With the defaults from reset, this traces to pageSize 10, pageNbr 1, and 0 for the jump
    // page, total pages, total rows and scroller.
    pagingInfo.pageSizeNbr = new Integer(this.getPageSize());
    pagingInfo.jumpPageNbr = new Integer(this.getJumpPageNbr());
    pagingInfo.pageNbr = new Integer(this.getPageNbr());
    pagingInfo.totalPagesNbr = new Integer(this.getTotalPagesNbr());
    pagingInfo.totalRowsNbr = new Integer(this.getTotalRowsNbr());
    pagingInfo.scroller = new Integer(this.getScroller());

    logger.log(this.getClass(),4,"Complete ManageMapsForm.buildPagingInfo:"+pagingInfo);
    return pagingInfo;
  }


    public String[] getRoutingId()
    {
        return routingId;
    }

    public void setRoutingId(String[] in)
    {
        routingId = in;
    }



     /**
      * Clears the routing arrays, upload, text filters and paging back to their defaults. id,
      * timestamp, isCommon, isNameSearch and showResults are not touched, so they keep their last
      * values unless the request sets them again.
      */
     public void reset(ActionMapping mapping, HttpServletRequest request) {
         this.routingId = null;
        this.allRoutingId = null;
        this.description = "";
        this.map = null;
         this.name = "";
        this.pipName = "";
        this.description ="";
        // Resetting to page 1 of 10 rows means a request without paging parameters starts from the
        // first page.
        pageSize = "10";       // Page size is reset
         pageNbr = "1";
         jumpPageNbr = "0";
         totalRowsNbr = "0";
         totalPagesNbr = "0";
         scroller = "0";
     }


    public String getPipName()
  {
    return pipName;
  }

  public void setPipName(String pipName)
  {
    this.pipName = pipName;
  }
}
