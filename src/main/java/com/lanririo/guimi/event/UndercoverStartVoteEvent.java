package com.lanririo.guimi.event;

//卧底游戏开始投票
public class UndercoverStartVoteEvent {
}
