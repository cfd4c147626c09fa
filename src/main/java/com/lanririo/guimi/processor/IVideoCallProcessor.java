package com.lanririo.guimi.processor;

public interface IVideoCallProcessor {
}
