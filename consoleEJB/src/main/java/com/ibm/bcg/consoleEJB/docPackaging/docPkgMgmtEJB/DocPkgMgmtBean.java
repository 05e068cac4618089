/*
 * Serves the AS viewer's remote calls by handing each one, with the same arguments, to a
 * DocPkgMgmtService the bean creates with itself, and returning that service's result or letting
 * its exception through.
 */
package com.ibm.bcg.consoleEJB.docPackaging.docPkgMgmtEJB;

import com.ibm.bcg.consoleEJB.docPackaging.DocPkgInfo;
import com.ibm.bcg.consoleEJB.docPackaging.DocPkgMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the AS viewer: forwards every call unchanged to one DocPkgMgmtService.
 */
public class DocPkgMgmtBean extends SessionBeanBase {
    /**
     * Module name that getModule reports for this bean.
     */
    private final static String MODULE = "adminConsole.DocPkgBean";

    /**
     * Created with each bean instance and kept for its whole life, so all calls on one instance
     * share the same service object.
     */
    private DocPkgMgmtService docPkgMgmtService = new DocPkgMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public DocPkgInfo findAS2DocDetail(ClientInfo clientInfo, String inAS2Message, String inAS2Sender) throws VCBaseException, RemoteException {
        return docPkgMgmtService.findAS2DocDetail(clientInfo, inAS2Message, inAS2Sender);
    }

    public ResultsList findDocPkgs(ClientInfo clientInfo, PagingInfo pagingInfo) throws VCBaseException, RemoteException {
        return docPkgMgmtService.findDocPkgs(clientInfo, pagingInfo);
    }

    public List findPkgDocuments(ClientInfo clientInfo, String inAS2Message, String inAS2Sender) throws VCBaseException, RemoteException {
        return docPkgMgmtService.findPkgDocuments(clientInfo, inAS2Message, inAS2Sender);
    }

    public List selectMdnStateList(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return docPkgMgmtService.selectMdnStateList(clientInfo);
    }
}
