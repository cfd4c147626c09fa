/*
 * Plain holder of three public string fields describing one device, with no behavior.
 */
package com.lanririo.guimi.obj;

public class DeviceInfo {
	public String devType;
	public String macUrl;
	public String devName;
}
