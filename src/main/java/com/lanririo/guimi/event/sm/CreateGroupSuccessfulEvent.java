package com.lanririo.guimi.event.sm;

/**
 * @describe 创建群成功
 */
public class CreateGroupSuccessfulEvent { }
