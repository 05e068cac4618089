package com.ibm.bcg.edi.server.util;

/**
 * One EDI interchange, group or transaction waiting for its functional acknowledgement
 * (LG_EDI_FA_RECONCILE): partners, control numbers and the activity it came from.
 */
public class BCGEDIReconcileEntry {

    public Integer fromPartnerId;

    public Integer toPartnerId;

    public Integer inchgCntrlNumber;

    public Integer groupCntrlNo;

    public Integer tranCntrlNo;

    public String originalActivityId;
}
