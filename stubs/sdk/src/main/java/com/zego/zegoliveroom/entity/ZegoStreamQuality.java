// Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom): a stream's quality report.
package com.zego.zegoliveroom.entity;

public class ZegoStreamQuality {
}
