/*
 * Connects the UP plugin interface to the HMS agent for login, payment and user info, driven by
 * JSON request strings passed to exec. init posts SDK setup to the UI thread and records progress
 * as "huawei_init" in service.config, while the lifecycle hooks retry setup on resume and show or
 * hide the floating window. A login runs the HMS game login and then posts to api_url +
 * "HUAWEI/login", caching both the HMS player and the server user; pay and get_user_info log in
 * first when those caches are empty and then re-enter exec. Payments without a confirmed result
 * are stored by order id in huaweiorder.json and polled by one background thread through checkPay
 * until the store is empty.
 */
package com.eq4096.up.huawei;

import android.app.Activity;

import com.eq4096.up.core.Config;
import com.eq4096.up.core.IPlugin;
import com.eq4096.up.core.UP;
import com.eq4096.up.core.callback_interface;
import com.eq4096.up.core.service;
import com.eq4096.up.core.service_callback;
import com.eq4096.up.debug.debug;
import com.eq4096.up.utils.Http;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuaweiPlugin implements IPlugin {

    /**
     * 1 only after init_sdk ran to its end; 0 before that, after a setup exception, and after
     * onDestroy. Each change is mirrored to service.config under "huawei_init".
     */
    int
            setup_ok=0;
    /**
     * config is the parsed huawei_params (payid, appid, name, rsakey, rsakey_public and boolean
     * switches); huawei_user is the HMS player data, eq_user the data object from the server
     * login; huawei_order maps order id to the original pay request and mirrors huaweiorder.json.
     */
    JSONObject
            config=null
            ,huawei_user=null
            ,eq_user=null
            ,huawei_order=null
            ;
    /**
     * The single polling thread, null when none is running; it is also the monitor its own wait
     * and notify use.
     */
    Thread
            check_order_thread=null
            ;
    // the reply of each order's pay request, for its checked result; orders saved before a restart have none
    Map<String,Object>
            order_reply=new HashMap<String,Object>()
            ;

    /**
     * Setup starts at construction; if UP.act is still null then, nothing happens until onResume
     * calls init again.
     */
    public HuaweiPlugin(){
        init();
    }

    /**
     * Must run on the UI thread, which init arranges. getString throws when huawei_params is
     * absent, and init's catch then stores 0. The connect result is only logged, so setup_ok
     * becomes 1 whether or not the connection succeeded.
     */
    void init_sdk(final Activity act) throws Exception{

        String huawei_params= service.config.getString("huawei_params");
        // Reset before anything can throw, so a failure at any later step leaves "huawei_init" at
        // 0.
        setup_ok = 0;
        service.config.put("huawei_init",setup_ok);
        config= new JSONObject(huawei_params);

        HMSAgent.connect(act, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                debug.out("huawei connect end:" + rst);
            }
        });

        if(config.optBoolean("auto_checkupdate",false)) {
            HMSAgent.checkUpdate(act);
        }

        // With auto_login set, a login request with an empty action is handed to UP.req during
        // setup.
        if(config.optBoolean("auto_login",false)) {
            final JSONObject req= new JSONObject();
            req.put("method", "login");
            req.put("action","");
            UP.req(req.toString());
        }
        setup_ok = 1;
        service.config.put("huawei_init",setup_ok);
    }

    /**
     * Returns at once; the real work is posted to the UI thread, so setup_ok is still 0 when this
     * method returns.
     */
    public void init(){
        try {
            setup_ok = 0;

            // Without an activity nothing can be posted; onResume retries while setup_ok is 0.
            if(UP.act==null) return ;
            UP.act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        init_sdk(UP.act);

                    }catch(Exception e){
                        // Any setup failure clears the flag so the next onResume tries again.
                        e.printStackTrace();
                        setup_ok = 0 ;
                        try{
                            service.config.put("huawei_init",setup_ok);
                        }catch(Exception e2){
                        }
                    }
                }
            });

        }catch (Exception e){
        }
    }

    public void onNewIntent(String src,Object msg){
    }
    /**
     * Retries setup when it has not completed, then shows the floating window if configured.
     */
    public void onResume(String s,Object msg) {
        try {
           if (setup_ok == 0) {
                if(UP.act!=null)init();
           }
            if(UP.act!=null)showfloat();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void onPause(String s,Object msg) {
        try {
            // Hides the floating window when the activity pauses, mirroring onResume.
            if(UP.act!=null)hidefloat();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only the setup flag is cleared; cached users, stored orders and the polling thread stay as
     * they are.
     */
    public void onDestroy(String s, Object msg){
        try {
            setup_ok = 0;
            service.config.put("huawei_init",setup_ok);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    public void onActivityResult(String src,Object msg){

    }
    String info=null;
    /**
     * The JSON is rebuilt on each call; if building throws, the field still holds the previous
     * string (null the first time) and that is returned.
     */
    public String getInfo(){
        try {
            JSONObject info= new JSONObject();
            info.put("name","HUAWEI");
            JSONArray support= new JSONArray();
            support.put("login");
            support.put("pay");
            support.put("get_user_info");
            info.put("support",support);
            this.info=info.toString();
            debug.out("huawei getinfo");
        }catch(Exception e) {

        }
        return info;
    }
    /**
     * Written on every exec; the handlers below read the local copies captured in exec, not these
     * fields.
     */
    public JSONObject src;
    public Object reply;
    /**
     * All work runs on the UI thread. The method field picks the branch; any exception thrown
     * before a handler is registered lands in the outer catch, which replies -2 with the exception
     * text.
     */
    public void exec (final String src_s, final Object reply){
        UP.act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject src= new JSONObject(src_s);
                    HuaweiPlugin.this.src = src ;
                    HuaweiPlugin.this.reply = reply;

                    final String method= src.getString("method");
                    debug.out("huawei exec="+src_s);

                    // Pay needs only huawei_user; without it a login is run first through exec
                    // with a callback, and on success the same pay request is re-run with the
                    // original reply target. On failure the reply is a pay_result with ret -2 and
                    // error "login_erro".
                    if("pay".equals(method)){
                        if(huawei_user==null) {
                            JSONObject src_login= new JSONObject() ;
                            src_login.put("method", "login");
                            exec(src_login.toString(), new callback_interface() {
                                @Override
                                public void callback_fun(Object result, int success) {
                                    try {
                                        if(success==0){
                                            exec(src_s,reply);
                                        }else{
                                            JSONObject ret = new JSONObject(src_s) ;
                                            final String method= ret.getString("method");
                                            if("pay".equals(method)) {
                                                ret.put("method", "pay_result");
                                            }
                                            ret.put("ret", -2);
                                            ret.put("error", "login_erro");
                                            service_callback.callback(reply,ret.toString(),-2) ;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            // orderId serves as both requestId and extReserved, and price is
                            // passed as a string amount. A missing data key or config key throws
                            // here and reaches the outer catch.
                            JSONObject data= src.getJSONObject("data");
                            PayReq payReq = new PayReq();
                            String requestId=data.getString("orderId");
                            String amount=data.getString("price");
                            payReq.productName = data.getString("item_name");
                            payReq.productDesc = data.getString("item_desc");
                            payReq.merchantId = HuaweiPlugin.this.config.getString("payid");
                            payReq.applicationID = HuaweiPlugin.this.config.getString("appid");
                            payReq.amount = amount;
                            payReq.requestId = requestId;
                            payReq.country = "CN";
                            payReq.currency = "CNY";
                            payReq.sdkChannel = 3;
                            payReq.urlVer = "2";
                            payReq.merchantName = HuaweiPlugin.this.config.getString("name");
                            payReq.serviceCatalog = "X6";
                            payReq.extReserved=data.getString("orderId");

                            // url is set only for a non-empty notifyurl; otherwise that field is
                            // not assigned here.
                            String notifyurl= data.optString("notifyurl","");
                            if(!"".equals(notifyurl))payReq.url=notifyurl;

                            // Signing must follow every field assignment, because later changes
                            // would not be covered by the signature.
                            payReq.sign = PaySignUtil.calculateSignString(payReq, HuaweiPlugin.this.config.getString("rsakey"));


                            HMSAgent.Pay.pay(payReq, new PayHandler() {
                                @Override
                                public void onResult(int retCode, PayResultInfo payInfo) {
                                    try {
                                        JSONObject ret= new JSONObject(src_s);
                                        ret.put("method","pay_result");

                                        int
                                                s=-2;

                                        if (retCode == 0 && payInfo != null) {
                                            boolean checkRst;
                                            //成功，在这里做验签。验签失败的，请务返回支付成功，验签失败当做支付失败处理。
                                            checkRst = PaySignUtil.checkSign(payInfo, HuaweiPlugin.this.config.getString("rsakey_public"));
                                            debug.out("game pay: onResult: pay success and checksign=" + checkRst);

                                            // A failed signature check is not reported; the order
                                            // is saved and its reply is left to checkPay.
                                            if(checkRst==false){

                                                // Reloading the file first keeps orders stored by
                                                // earlier runs. The reply target goes into
                                                // order_reply because the file holds only JSON.
                                                huawei_order= load_huaweiorder();
                                                if(huawei_order==null) huawei_order= new JSONObject();
                                                String requestId=data.getString("orderId");
                                                huawei_order.put(requestId,src);
                                                order_reply.put(requestId,reply);
                                                write_huaweiorder();

                                                start_checkorder();
                                                return;
                                            }

                                            s=0;

                                        } else if (retCode == -1005 ||retCode == 30002 || retCode == 30005) {
                                            // Codes -1005, 30002 and 30005 are treated alike: the
                                            // order is saved, polling starts, and no reply is sent
                                            // here.
                                            huawei_order= load_huaweiorder();
                                            if(huawei_order==null) huawei_order= new JSONObject();
                                            String requestId=data.getString("orderId");
                                            huawei_order.put(requestId,src);
                                            order_reply.put(requestId,reply);
                                            write_huaweiorder();
                                            start_checkorder();
                                            return; //后台会异步通知支付结果，做验签
                                        } else if (retCode == 30000 ||retCode == 30001) {
                                            //支付失败
                                            debug.out("game pay: onResult: pay fail=" + retCode);
                                        } else {
                                            //支付异常
                                            debug.out("game pay: other error: pay fail=" + retCode);
                                        }

                                        // Reached for verified success and for the two failure
                                        // branches, each of which replies exactly once.
                                        ret.put("ret",s);
                                        service_callback.callback(reply,ret.toString(),s);
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }else if("login".equals(method)){


                        {
                            // The cached answer needs both eq_user and huawei_user; otherwise the
                            // HMS login runs with forcelogin from config, default 0.
                            if(eq_user==null || huawei_user==null) {
                                //do login
                                int forcelogin=config.optInt("forcelogin",0);
                                HMSAgent.Game.login(new LoginHandler() {
                                    public void onResult(int retCode,GameUserData userData) {
                                        try {
                                            // huawei_user is stored before the server call, so a
                                            // later pay skips login even when the server step
                                            // fails.
                                            if(retCode == 0 && userData != null) {
                                                debug.out("game login: onResult: retCode=" + retCode + "  user=" + userData.getDisplayName() + "|" + userData.getPlayerId() + "|" + String.valueOf(userData.getIsAuth()));
                                                showfloat();

                                                JSONObject data= new JSONObject();
                                                data.put("playerId",userData.getPlayerId());
                                                data.put("isAuth",userData.getIsAuth());
                                                data.put("displayName",userData.getDisplayName());

                                                // The request is copied and given op, data and the
                                                // whole service.config before it is posted to the
                                                // server.
                                                final JSONObject ret= new JSONObject(src_s);
                                                ret.put("op","huawei_login");
                                                huawei_user=data;
                                                ret.put("data",data);

                                                ret.put("config", service.config);

                                                // Http.http_post blocks until the server answers, so
                                                // it runs on its own thread and the reply is sent
                                                // from that thread.
                                                Thread t= new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        try{
                                                            String url= service.config.getString("api_url")+"HUAWEI/login";
                                                            debug.out("put=="+url);
                                                            String ret_s= Http.http_post(url,ret.toString()) ;
                                                            JSONObject ret_j= new JSONObject(ret_s);
                                                            // getInt throws when the server reply has no ret,
                                                            // and the catch below then replies -2.
                                                            int s= ret_j.getInt("ret");

                                                            // Request-only fields are stripped so that the
                                                            // caller gets its own request back with the server's
                                                            // ret.
                                                            ret.remove("op");
                                                            ret.remove("data");
                                                            ret.put("ret",s);

                                                            if (s == 0) {

                                                                JSONObject data= ret_j.optJSONObject("data");
                                                                // userId prefers uid; data.getInt("id") is evaluated
                                                                // before optString runs, so it throws when id is
                                                                // absent even if uid is present. Example: {"id":12}
                                                                // yields "12".
                                                                ret.put("userId", ""+data.optString("uid",""+data.getInt("id")));
                                                                ret.put("data",ret_j.optJSONObject("data"));
                                                                HuaweiPlugin.this.eq_user=data;
                                                                // A successful server login starts or wakes polling
                                                                // so that orders saved before are checked.
                                                                start_checkorder();

                                                            }else{
                                                                // On a non-zero ret the server's error object is
                                                                // passed back.
                                                                ret.put("error", ret_j.optJSONObject("error"));
                                                            }
                                                            ret.remove("op");
                                                            service_callback.callback(reply,ret.toString(),s);
                                                        }catch(Exception e){
                                                            e.printStackTrace();
                                                            try {
                                                                // Built from the original request, so the caller
                                                                // always receives its method and fields back.
                                                                JSONObject err = new JSONObject(src_s);
                                                                err.put("ret", -2);
                                                                err.put("error", e.toString());
                                                                service_callback.callback(reply, err.toString(), -2);
                                                            }catch(Exception e2){
                                                            }
                                                        }
                                                    }
                                                });
                                                t.start();
                                            }else {
                                                debug.out("game login: onResult: retCode=" + retCode);
                                                // Code 7001 re-runs the same login through exec with
                                                // the same reply target, and no retry count is kept.
                                                if(retCode==7001){
                                                    exec(src_s,reply);
                                                }else {
                                                    JSONObject ret = new JSONObject(src_s);
                                                    ret.put("ret", -2);
                                                    ret.put("error", ""+retCode);
                                                    service_callback.callback(reply, ret.toString(), -2);
                                                }
                                            }
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }

                                    // Re-issues the original request; if both caches are filled by
                                    // then, exec answers from them.
                                    public void onChange() {
                                        try {
                                            debug.out("game login: login changed!");
                                            exec(src_s,reply);
                                        }catch(Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                },forcelogin);

                            }else{
                                // Cached path: userId is derived the same way as after a server
                                // login, and data is the cached server user.
                                JSONObject ret= new JSONObject(src_s);
                                ret.put("ret",0);
                                ret.put("userId", ""+eq_user.optString("uid",""+eq_user.getInt("id")));
                                debug.out("====set userId");
                                ret.put("data",eq_user);

                                service_callback.callback(reply,ret.toString(),0);
                            }
                        }

                    }else if("get_user_info".equals(method)){
                        // The same login-first approach as pay, but both caches must be set. The
                        // failure result is parsed as a JSON string; if that throws, the exception
                        // is only printed and no reply is sent.
                        if(eq_user==null || huawei_user==null) {
                            //do login
                            JSONObject req= new JSONObject();
                            req.put("method","login");
                            exec(req.toString(),new callback_interface() {
                                @Override
                                public void callback_fun(Object result, int success) {
                                    try {
                                        if(success==0){
                                            exec(src_s,reply);
                                        }else{
                                            JSONObject ret= new JSONObject(src_s);
                                            ret.put("ret",success);
                                            String s=(String)result;
                                            ret.put("error", new JSONObject(s));
                                            service_callback.callback(reply,ret.toString(),success);
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            // Unlike login, this reply carries data but no userId.
                            JSONObject ret= new JSONObject(src_s);
                            ret.put("ret",0);
                            ret.put("data", eq_user);
                            service_callback.callback(reply,ret.toString(),0);
                        }
                    }
                }catch (Exception e){

                    // For pay requests the method is renamed so callers always receive a
                    // pay_result.
                    try {
                        e.printStackTrace();
                        JSONObject ret = new JSONObject(src_s) ;
                        final String method= ret.getString("method");
                        if("pay".equals(method)) {
                            ret.put("method","pay_result");
                        }
                        ret.put("ret",-2);
                        ret.put("error", e.toString());
                        service_callback.callback(reply,ret.toString(),-2) ;
                    }catch(Exception e2){

                    }
                }
            }
        });
    }
    /**
     * Synchronized on the plugin. When no thread exists one is started; otherwise a waiting thread
     * is woken. Each loop runs checkPay and then either exits or waits up to 60 s.
     */
    synchronized void start_checkorder() {
        if(check_order_thread==null) {
            check_order_thread= new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {

                            try {
                                checkPay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // checkPay sets huawei_order to null when the store is unreadable or
                            // empty. The exit check holds the plugin lock, so a concurrent
                            // start_checkorder sees either a live thread to notify or null and
                            // starts a new one.
                            synchronized (HuaweiPlugin.this) {
                                if(huawei_order==null){
                                    check_order_thread=null;
                                    break;
                                }
                            }

                            // wait up to a minute, or until start_checkorder notifies
                            synchronized (check_order_thread) {
                                // Waiting and notifying both lock this thread object; 60000 ms is
                                // the longest gap between polls.
                                check_order_thread.wait(60000);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }
            });
            check_order_thread.start();
        }else{
            // Notify only while the thread is waiting; if it is inside checkPay, the call has no
            // effect and the next pass comes after the wait.
            synchronized (check_order_thread) {
                if(Thread.State.TIMED_WAITING==check_order_thread.getState()
                        || Thread.State.WAITING==check_order_thread.getState()) {
                    check_order_thread.notify();
                }
            }
        }
    }

    /**
     * Reloads the store and sends one getOrderDetail per stored order. The results arrive
     * asynchronously and edit the object loaded here, rewriting the file on each result.
     */
    void checkPay() throws Exception{
        huawei_order = load_huaweiorder();
        if(huawei_order==null) return ;

        Iterator<String> iterator= huawei_order.keys();
        boolean
                hasOrders=false;
        while(iterator.hasNext()){
            hasOrders=true;
            final String orderId=iterator.next();
            OrderRequest or = new OrderRequest();

            debug.out("game checkPay: begin="+orderId);
            or.setRequestId(orderId);
            // The current time in milliseconds and key type "1" are set before signing, so the
            // signature covers them.
            or.setTime(String.valueOf(System.currentTimeMillis()));
            or.setKeyType("1");
            or.setMerchantId(config.getString("payid"));
            or.sign = PaySignUtil.calculateSignString(or, config.getString("rsakey"));
            HMSAgent.Pay.getOrderDetail( or, new GetOrderHandler() {
                @Override
                public void onResult(int retCode, OrderResult checkPayResult) {
                    try {
                        // The reply is built from the stored pay request, with its method renamed
                        // to pay_result.
                        JSONObject ret = huawei_order.getJSONObject(orderId);
                        ret.put("method", "pay_result");

                        int
                                s = -2;

                        if (retCode == 0 && checkPayResult != null) {
                            boolean checkRst;
                            //成功，在这里做验签。验签失败的，请务返回支付成功，验签失败当做支付失败处理。
                            checkRst = PaySignUtil.checkSign(checkPayResult, config.getString("rsakey_public"));
                            debug.out("game pay: onResult: pay success and checksign=" + checkRst);
                            // Every result sends a callback. Only a verified success or a definite
                            // failure removes the order; a bad signature or a pending code keeps
                            // it, replies -2, and leaves it for the next pass. Orders from earlier
                            // runs have a null reply target.
                            if(checkRst==false) {

                            }else{
                                s=0;
                                huawei_order.remove(orderId);
                            }

                        } else if (retCode == -1005 ||retCode == 30002 ||retCode == 30005) {
                            //后台会异步通知支付结果，做验签
                        } else {
                            //支付失败
                            debug.out("game pay: onResult: pay fail=" + retCode);
                            huawei_order.remove(orderId);
                        }

                        ret.put("ret", s);
                        write_huaweiorder();
                        service_callback.callback(order_reply.get(orderId), ret.toString(), s);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Written before any result arrives. Example: a file holding {} yields no keys, so
        // huawei_order becomes null and the polling thread stops.
        write_huaweiorder() ;
        if(hasOrders==false) huawei_order=null;
    }

    /**
     * Only when auto_showflow is true; the call is posted to the UI thread.
     */
    void showfloat(){
        if(config.optBoolean("auto_showflow",false)) {
            UP.act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        debug.out("game showfloat");
                        HMSAgent.Game.showFloatWindow(UP.act);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    void hidefloat(){
        if(config.optBoolean("auto_showflow",false)) {
            UP.act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        debug.out("game hidefloat");
                        HMSAgent.Game.hideFloatWindow(UP.act);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Any read or parse failure, such as a missing file, yields null, which checkPay treats as
     * having no orders.
     */
    public JSONObject load_huaweiorder(){
        JSONObject
                r=null
                ;
        try {
            File f=Config.getFile(UP.app,"huaweiorder.json");
            String s= Http.readFile(f);
            r=new JSONObject(s);
        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }
    /**
     * Does nothing while huawei_order is null, so clearing it in memory leaves the file as it was.
     */
    public void write_huaweiorder(){
        if(huawei_order==null) return ;
        try {
            File f=Config.getFile(UP.app,"huaweiorder.json");
            Http.writeFile(f,huawei_order.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
