/*
 * Bean for one vtt process row, whose properties ChorId, InitDunsNbr, ProcessInstanceId and
 * ActivityId are the names VttDB's column mapping fills. The first three are exactly the keys
 * deleteVttProcess takes back.
 */
package com.ibm.bcg.consoleEJB.vtt;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;

/**
 * VttProcess: data of the console's vtt area, as the screens and the back end hand it on.
 */
public class VttProcess implements Serializable {

    private String activityId;
    /**
     * ROWID of the process row; as an Integer it can stay null when unset.
     */
    private Integer chorId;
    /**
     * Business id of the partner that started the process, paired with processInstanceId by the
     * answered update.
     */
    private String initDunsNbr;
    private String processInstanceId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Integer getChorId() {
        return chorId;
    }

    public void setChorId(Integer chorId) {
        this.chorId = chorId;
    }

    public String getInitDunsNbr() {
        return initDunsNbr;
    }

    public void setInitDunsNbr(String initDunsNbr) {
        this.initDunsNbr = initDunsNbr;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
