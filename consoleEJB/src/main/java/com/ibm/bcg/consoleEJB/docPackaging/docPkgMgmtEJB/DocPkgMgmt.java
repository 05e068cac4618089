package com.ibm.bcg.consoleEJB.docPackaging.docPkgMgmtEJB;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the document packaging (AS) viewer management bean. Every method takes the caller's ClientInfo first and
 * declares both VCBaseException and RemoteException.
 */
public interface DocPkgMgmt extends EJBObject {
    DocPkgInfo findAS2DocDetail(ClientInfo clientInfo, String inAS2Message, String inAS2Sender) throws VCBaseException, RemoteException;

    ResultsList findDocPkgs(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException;

    List findPkgDocuments(ClientInfo clientInfo, String inAS2Message, String inAS2Sender) throws VCBaseException, RemoteException;

    List selectMdnStateList(ClientInfo clientInfo) throws VCBaseException, RemoteException;
}
