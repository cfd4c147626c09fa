package com.lanririo.guimi.event;

/**
 * 完善性别
 */
public class CompleteGenderEvent {
}
