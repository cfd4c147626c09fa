package com.lanririo.guimi.processor;

public interface IShopProcessor {
}
