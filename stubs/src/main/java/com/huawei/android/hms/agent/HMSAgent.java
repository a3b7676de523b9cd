/*
 * Stand-in for Huawei's HMS Agent. Huawei's sign-in and payment services are not rebuilt: each
 * call answers on the main thread after a round trip's time, as the service does. Sign-in answers with this device's
 * player. Payment answers unpaid (a failure code, no PayResultInfo) and an order query finds no
 * payment, unless a test's own call sets another result.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.UUID;

public class HMSAgent {
    static final String TAG = "HMSAgent";
    /** How long the service takes to answer, in milliseconds. */
    static final long ROUND_TRIP = 50;

    static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, ROUND_TRIP);
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        later(new Runnable() {
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static void checkUpdate(Activity activity) {
        Log.i(TAG, "checkUpdate: no update");
    }

    public static class Game {
        private static final String PLAYER_ID = UUID.randomUUID().toString().replace("-", "");
        private static int loginCode = 0;
        public static boolean floatWindowShown;

        /** A sign-in failure code for the sign-ins that follow; 0 signs in again. */
        public static void setLoginResult(int code) {
            loginCode = code;
        }

        public static void login(final LoginHandler handler, int forceLogin) {
            final int code = loginCode;
            later(new Runnable() {
                public void run() {
                    handler.onResult(code, code == 0 ? new GameUserData(PLAYER_ID, "Player " + PLAYER_ID.substring(0, 6), 1) : null);
                }
            });
        }

        public static void showFloatWindow(Activity activity) {
            floatWindowShown = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }
    }

    public static class Pay {
        public static final int UNPAID = 30000;
        private static int payCode = UNPAID;
        private static PayResultInfo payInfo;
        private static int orderCode = UNPAID;
        private static OrderResult orderResult;
        /** The last payment asked for. */
        public static PayReq request;

        /** The answer to the payments that follow. */
        public static void setPayResult(int code, PayResultInfo info) {
            payCode = code;
            payInfo = info;
        }

        /** The answer to the order queries that follow. */
        public static void setOrderResult(int code, OrderResult result) {
            orderCode = code;
            orderResult = result;
        }

        public static void pay(PayReq payReq, final PayHandler handler) {
            request = payReq;
            final int code = payCode;
            final PayResultInfo info = payInfo;
            later(new Runnable() {
                public void run() {
                    handler.onResult(code, info);
                }
            });
        }

        public static void getOrderDetail(OrderRequest orderRequest, final GetOrderHandler handler) {
            final int code = orderCode;
            final OrderResult result = orderResult;
            later(new Runnable() {
                public void run() {
                    handler.onResult(code, result);
                }
            });
        }
    }
}
