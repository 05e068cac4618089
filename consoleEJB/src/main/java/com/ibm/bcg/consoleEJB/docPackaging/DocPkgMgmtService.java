package com.ibm.bcg.consoleEJB.docPackaging;

import com.ibm.bcg.consoleEJB.docPackaging.docPkgMgmtEJB.DocPkgMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.rmi.RemoteException;
import java.util.List;

/**
 * The AS viewer's business logic: the AS messages (packages) the gateway logged, each with its
 * MDN state and its documents.
 */
public class DocPkgMgmtService extends ServiceBase implements DocPkgMgmt {

    /**
     * @param inAS2Message the package's message id
     * @param inAS2Sender the business id that sent it
     * @return the package, or null
     */
    public DocPkgInfo findAS2DocDetail(ClientInfo clientInfo, String inAS2Message, String inAS2Sender)
        throws VCBaseException, RemoteException {
        return new DocPkgDB().selectDocPkg(clientInfo, inAS2Message, inAS2Sender);
    }

    public ResultsList findDocPkgs(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return new DocPkgDB().selectDocPkgs(clientInfo, pagingInfo);
    }

    /**
     * @return the package's documents (DocumentInfo), oldest first
     */
    public List findPkgDocuments(ClientInfo clientInfo, String inAS2Message, String inAS2Sender)
        throws VCBaseException, RemoteException {
        return new DocPkgDB().selectPkgDocuments(clientInfo, inAS2Message, inAS2Sender);
    }

    /**
     * @return the MDN states (MdnStateInfo) the logged AS messages are in
     */
    public List selectMdnStateList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return new DocPkgDB().selectMdnStates(clientInfo);
    }
}
