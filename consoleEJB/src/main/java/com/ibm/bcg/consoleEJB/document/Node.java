package com.ibm.bcg.consoleEJB.document;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.util.List;

/**
 * One node (document viewer area): the data its screens and the back end pass each other.
 */
public class Node implements Serializable, Cloneable {
    private boolean expand;
    private int flowDirection;
    private String activityId;
    private boolean leaf;
    private DocumentInfo documentInfo;
    private List childs;

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getFlowDirection() {
        return flowDirection;
    }

    public void setFlowDirection(int flowDirection) {
        this.flowDirection = flowDirection;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public DocumentInfo getDocumentInfo() {
        return documentInfo;
    }

    public void setDocumentInfo(DocumentInfo documentInfo) {
        this.documentInfo = documentInfo;
    }

    public List getChilds() {
        return childs;
    }

    public void setChilds(List childs) {
        this.childs = childs;
    }

    /**
     * @return this node or the first node below it whose activity id is the given one, else null
     */
    public Node findNode(String id) {
        if (id != null && id.equals(activityId)) {
            return this;
        }
        if (childs != null) {
            for (int i = 0; i < childs.size(); i++) {
                Node found = ((Node) childs.get(i)).findNode(id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * @return a copy of this node that shares its document and children
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public String toString() {
        return ToString.generate(this);
    }
}
