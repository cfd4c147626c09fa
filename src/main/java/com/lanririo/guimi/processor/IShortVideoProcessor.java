package com.lanririo.guimi.processor;

public interface IShortVideoProcessor {
}
