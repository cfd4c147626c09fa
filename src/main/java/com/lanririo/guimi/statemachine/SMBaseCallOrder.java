/*
 * Plain holder of the call order fields that subclasses reach through protected access.
 */
package com.lanririo.guimi.statemachine;

public class SMBaseCallOrder {
	protected String orderNo;
	protected String fromAiaiNum;
	protected String toAiaiNum;
	protected int orderType;
	protected int callType;

}
