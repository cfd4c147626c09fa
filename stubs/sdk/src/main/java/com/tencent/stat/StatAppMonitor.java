// Stand-in for MTA analytics (com.tencent.stat): one interface call's timing record.
package com.tencent.stat;

public class StatAppMonitor {
    private final String interfaceName;
    private long millisecondsConsume;
    private int sampling;
    private int returnCode;
    private int resultType;

    public StatAppMonitor(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public void setSampling(int sampling) {
        this.sampling = sampling;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    @Override
    public String toString() {
        return interfaceName + " " + millisecondsConsume + "ms sampling=" + sampling + " code=" + returnCode + " result=" + resultType;
    }
}
