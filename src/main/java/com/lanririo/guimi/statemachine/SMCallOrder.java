/*
 * Adds a lifecycle State to the inherited call order fields, and toString prints all of them for
 * logging.
 */
package com.lanririo.guimi.statemachine;

public class SMCallOrder extends SMBaseCallOrder {
	public State state;

	@Override
	public String toString() {
		return "SMCallOrder orderNo=" + orderNo + ",fromAiaiNum="
				+ fromAiaiNum + ",toAiAinum=" + toAiaiNum + ",orderType="
				+ orderType + ",callType=" + callType + ",state:" + state;
	}

	/**
	 * Each state carries a fixed integer in declaration order, from 0 for CREATE up to 5 for
	 * CLOSE.
	 */
	public enum State {
		CREATE(0), // 0 请求创建 1，连接中 2 已连接 3 通话中 4 结束 5 关闭
		CONNECTTING(1), CONNECTED(2), START(3), END(4), CLOSE(5);

		private int value;

		private State(int value) {
			this.value = value;
		}
	}

}
