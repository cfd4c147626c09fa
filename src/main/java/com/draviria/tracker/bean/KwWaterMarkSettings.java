package com.draviria.tracker.bean;

/**
 * 水印设置，与叠加图片相同
 */
public class KwWaterMarkSettings extends KwBlendImageSettings {
}
