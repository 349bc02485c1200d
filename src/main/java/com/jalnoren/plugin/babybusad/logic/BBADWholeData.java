/*
 * Holds the current ad for each of the three screens. Each field is null until it is set and can
 * be replaced or cleared on its own.
 */
package com.jalnoren.plugin.babybusad.logic;

/**
 * 开屏、退屏、插屏当前的广告数据
 */
public class BBADWholeData {

    private BBADUnitData startup;
    private BBADUnitData shutdown;
    private BBADUnitData infix;

    public BBADUnitData getStartup() {
        return startup;
    }

    public void setStartup(BBADUnitData startup) {
        this.startup = startup;
    }

    public BBADUnitData getShutdown() {
        return shutdown;
    }

    public void setShutdown(BBADUnitData shutdown) {
        this.shutdown = shutdown;
    }

    public BBADUnitData getInfix() {
        return infix;
    }

    public void setInfix(BBADUnitData infix) {
        this.infix = infix;
    }
}
