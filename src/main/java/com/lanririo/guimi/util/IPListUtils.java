/*
 * Process-wide singleton that tracks which server address to use and supplies TCP endpoints.
 * Addresses come from an in-memory list that initIpList rebuilds. ipIndex is the current choice
 * and lastSuccessIndex the one restored from preferences. restoreLastIndex, hasNextIp and
 * switchToNextIp together step through the list once, starting from the last address that worked.
 * The host and port getters read preferences and fall back to Define defaults when the stored
 * value is empty or 0.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.text.TextUtils;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.bluetooth.BluetoothContext;

import java.util.ArrayList;

/**
 * 管理连接的IP 列表
 */
public class IPListUtils {

	private ArrayList<String> ipList;
	private int ipIndex = 0;
	private int lastSuccessIndex = 0;

	private IPListUtils() {
	}

	private static class IPListUtilsHolder {
		public static final IPListUtils INSTANCE = new IPListUtils();
	}

	public static IPListUtils getInstance() {
		return IPListUtilsHolder.INSTANCE;
	}
	
	private ArrayList<String> getIpList(){
		if(ipList == null || ipList.size() == 0){
			return initIpList();
		}
		return ipList;
	}
	
	private ArrayList<String> initIpList() {
		ipList = new ArrayList<String>();
		ipList.add("203.0.113.10");
		return ipList;
	}

	public int getCurrentIndex() {
		// An out-of-range index is reset to 0, so getCurrentIp never reads past the list.
		if (ipIndex < 0 || ipIndex >= getIpList().size()) {
			ipIndex = 0;
		}
		return ipIndex;
	}

	public String getCurrentIp() {
		return getIpList().get(getCurrentIndex());
	}
	
	public String getTcpIp(){
		String tcp_ip = PrefUtils.getString("tcp_ip", null);
		if(TextUtils.isEmpty(tcp_ip)){
			return Define.DEFAULT_TCP_IP;
		}
		return tcp_ip;
	}
	
	public String getUndercoverTcpIp(){
		String tcp_ip = PrefUtils.getString("undercover_tcp_ip", null);
		if(TextUtils.isEmpty(tcp_ip)){
			return Define.DEFAULT_UNDERCOVER_TCP_IP;
		}
		return tcp_ip;
	}
	
	public int getUndercoverPort(){
		int port = PrefUtils.getInt("undercover_port", 0);
		if(port == 0){
			return Define.DEFAULT_UNDERCOVER_PORT;
		}
		return port;
	}
	
	public int getTcpPort(){
		int tcp_port = PrefUtils.getInt("tcp_port",0);
		if(tcp_port == 0){
			return Define.DEFAULT_TCP_PORT;
		}
		return tcp_port;
	}
	
	public void restoreLastIndex(Context context) {
		// The key includes the app version code, so each version keeps its own last-success
		// address; saveLastSuccessIp writes the same key.
		String ip = PrefUtils.getString("last_login_success_ip_" + Tools.getVersionCode(context), "203.0.113.10");
		for(int i=0;i<initIpList().size();i++){
			if(initIpList().get(i).equals(ip)){
				lastSuccessIndex = i;
			}
		}
		// If no entry matched, lastSuccessIndex keeps its previous value, and this check only
		// bounds it to the list.
		if(lastSuccessIndex < 0 || lastSuccessIndex >= getIpList().size()){
			lastSuccessIndex = 0;
		}
		ipIndex = lastSuccessIndex;
	}
	
	public boolean hasNextIp() {
		// With the single-entry list built by initIpList, this check returns false, so no next
		// address is ever offered.
		if(initIpList().size() < 2){
			return false;
		}
		if (lastSuccessIndex == 0 && ipIndex == initIpList().size() - 1){
			return false;
		}
		// Stops when the index sits just before the last successful one, meaning the list has been
		// cycled; for example, with 3 entries and lastSuccessIndex 2, switching goes 2, 0, 1, and
		// at 1 this returns false.
		if (lastSuccessIndex - ipIndex == 1){
			return false;
		}
		return true;
	}
	
	public void switchToNextIp(Context context) {
		// Wraps from the last entry back to 0; with one entry, the index stays 0.
		if(ipIndex == initIpList().size() - 1){
			ipIndex = 0;
		}else{
			ipIndex += 1;
		}
		
		//初始化一些连接信息
		BluetoothContext.getInstance().initConnection(context);
		Define.initDefinUrl();
	}

	public void saveLastSuccessIp(Context context) {
		PrefUtils.putString("last_login_success_ip_" + Tools.getVersionCode(context), getCurrentIp());
	}
}
