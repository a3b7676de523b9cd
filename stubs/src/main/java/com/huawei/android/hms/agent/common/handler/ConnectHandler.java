/* Stand-in for the HMS Agent's answer to connect; see HMSAgent. */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
