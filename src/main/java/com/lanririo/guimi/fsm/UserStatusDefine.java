package com.lanririo.guimi.fsm;

/**
 * @describe 用户状态流程图
 */
public class UserStatusDefine {

}
