/*
 * Tests a state value as a bit set: each state has its own bit (1, 2, 4, 8), so one int can hold
 * several states at once.
 */
package com.lanririo.guimi.util;

public class UserStateUtil {

	/**
	 * 用户状态
	 * 1.离线
	 * 2.在线
	 * 4.通话
	 * 8.后台
	 */
	
	private static int flagFirst=1;//离线
	public static int flagSecond=2;//在线
	private static int flagThird=4;//通话
	public static int flagFourth=8;//后台
	
	/**
	 * Sums to 15, with every bit set.
	 */
	public static int flagAll=flagFirst+flagSecond+flagThird+flagFourth;
	
	public static boolean hasFlagFirst(int flag){
		return (flag&flagFirst)==flagFirst;
	}
	
	public static boolean hasFlagSecond(int flag){
		return (flag&flagSecond)==flagSecond;
	}

	public static boolean hasFlagThird(int flag){
		return (flag&flagThird)==flagThird;
	}

	public static boolean hasFlagFourth(int flag){
		return (flag&flagFourth)==flagFourth;
	}
}
