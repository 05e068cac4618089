/*
 * Carries one connection's fields between the API layer and its callers: ids for the connection,
 * the source and target participants and capabilities, the action and the transform map, plus an
 * action name and an enabled text. Each field has a public WasSet flag. Every setter stores its
 * value and raises the matching flag, so a caller can tell an explicit assignment from the initial
 * default even when the value set is 0 or an empty string.
 */
package com.ibm.bcg.consoleUI.api.custom.info;

public class ConnectionsApiInfo
{
	/**
	 * Numeric fields start at 0 and the two string fields start as empty strings, so reading an
	 * unset field never yields null. A getter alone cannot show whether a value was ever assigned.
	 */
	private int connectionId = 0;
	private int sourceParticipantId = 0;
	private int sourceCapabilityId = 0;
	private int targetParticipantId = 0;
	private int targetCapabilityId = 0;
	private int actionId = 0;
	private String actionName = "";
	private int transformMapId = 0;
	/**
	 * The enabled state is held as text, not a boolean; ConnectionsManagementUI fills it with
	 * "true" or "false".
	 */
	private String connectionEnabled = "";

	/**
	 * The flags start false and only the setters raise them. The class never lowers them again,
	 * but because they are public, callers can also write them directly.
	 */
	public boolean connectionIdWasSet = false;
	public boolean sourceParticipantIdWasSet = false;
	public boolean sourceCapabilityIdWasSet = false;
	public boolean targetParticipantIdWasSet = false;
	public boolean targetCapabilityIdWasSet = false;
	public boolean actionIdWasSet = false;
	public boolean actionNameWasSet = false;
	public boolean transformMapIdWasSet = false;
	public boolean connectionEnabledWasSet = false;

	public int getActionId()
	{
		return actionId;
	}
	public String getActionName()
	{
		return actionName;
	}
	public String getConnectionEnabled()
	{
		return connectionEnabled;
	}
	public int getConnectionId()
	{
		return connectionId;
	}
	public int getSourceCapabilityId()
	{
		return sourceCapabilityId;
	}
	public int getSourceParticipantId()
	{
		return sourceParticipantId;
	}
	public int getTargetCapabilityId()
	{
		return targetCapabilityId;
	}
	public int getTargetParticipantId()
	{
		return targetParticipantId;
	}
	public int getTransformMapId()
	{
		return transformMapId;
	}
	public void setActionId(int value)
	{
		this.actionIdWasSet = true;
		this.actionId = value;
	}
	public void setActionName(String value)
	{
		this.actionNameWasSet = true;
		this.actionName = value;
	}
	public void setConnectionEnabled(String value)
	{
		this.connectionEnabledWasSet = true;
		this.connectionEnabled = value;
	}
	public void setConnectionId(int value)
	{
		this.connectionIdWasSet = true;
		this.connectionId = value;
	}
	public void setSourceCapabilityId(int value)
	{
		this.sourceCapabilityIdWasSet = true;
		this.sourceCapabilityId = value;
	}
	public void setSourceParticipantId(int value)
	{
		this.sourceParticipantIdWasSet = true;
		this.sourceParticipantId = value;
	}
	public void setTargetCapabilityId(int value)
	{
		this.targetCapabilityIdWasSet = true;
		this.targetCapabilityId = value;
	}
	public void setTargetParticipantId(int value)
	{
		this.targetParticipantIdWasSet = true;
		this.targetParticipantId = value;
	}
	public void setTransformMapId(int value)
	{
		this.transformMapIdWasSet = true;
		this.transformMapId = value;
	}
}
