/* Stand-in for the HMS SDK's order query result; its sign covers its other public fields. */
package com.huawei.hms.support.api.pay;

public class OrderResult {
    public String orderID;
    public String requestId;
    public String amount;
    public String time;
    public String sign;
}
