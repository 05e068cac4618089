package com.ibm.bcg.delivery;

/**
 * The state of a RosettaNet PIP instance after a message of it was delivered or failed, written
 * to the state table through GatewayDB.UpdateRNState. Null codes leave the stored ones as they
 * are.
 */
public class RNStateInfo
{
	public String initBusinessId;
	public String processInstanceId;
	public String nextActionCd;
	public String msgSentStatusCd;
	public String currentPipStatusCd;
	public Integer RNStateDtlId;
	public Integer statusCd2;
	public String errorCd;
	public String errorReasonText;
	public String outboundVuid;
	/** Status of the receipt acknowledgement (REQACKSENT, REQACKFAILED). */
	public String raStatusCd;

	public String toString()
	{
		return "RNStateInfo[" + initBusinessId + ", " + processInstanceId + ", state " + RNStateDtlId
				+ ", next " + nextActionCd + ", sent " + msgSentStatusCd + "]";
	}
}
