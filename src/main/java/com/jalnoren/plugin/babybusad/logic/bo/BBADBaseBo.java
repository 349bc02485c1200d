package com.jalnoren.plugin.babybusad.logic.bo;

/**
 * 各类广告业务处理的基类
 */
public class BBADBaseBo {
}
