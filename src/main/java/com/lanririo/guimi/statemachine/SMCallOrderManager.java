/*
 * Singleton shell in which the nested holder class builds the one instance on first access, and
 * the private constructor stops outside construction.
 */
package com.lanririo.guimi.statemachine;

public class SMCallOrderManager {
	private static class SMFreeCallOrderManagerHolder {
		public static SMCallOrderManager instance = new SMCallOrderManager();
	}

	private SMCallOrderManager() {
	}

}
