package com.lanririo.guimi.processor;

public interface IVipProcessor {
}
