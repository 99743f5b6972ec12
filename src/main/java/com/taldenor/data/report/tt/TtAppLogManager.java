/*
 * Reports game events to TeaAgent through a singleton and, on Android 10 (Q) and later, asks
 * MdidSdkHelper for supplementary device IDs, which arrive in OnSupport and go as a JSON string to
 * the ISupportListener given to init. init must run first: every reporting method and pause/resume
 * is skipped without a log line while initialized is false. Every public method except warn
 * catches exceptions and logs them through LoggerUtils, so callers never see a failure.
 * TtApplication reuses this singleton's LoggerUtils for its own logging.
 */
package com.taldenor.data.report.tt;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.taldenor.data.report.tt.utils.LoggerUtils;
import com.taldenor.data.report.tt.impl.ISupportListener;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：头条 (TeaAgent) 数据上报管理，同时通过 MdidSdk 获取 OAid 等补充设备标识符
 */
public class TtAppLogManager implements IIdentifierListener {
    
    private static TtAppLogManager instance;
    
    private LoggerUtils loggerUtils;
    
    /**
     * Becomes true only after TeaAgent.init returns, so if that call throws, a later init call
     * tries again.
     */
    private boolean initialized = false;
    
    /**
     * Read by OnSupport; when it is null, the device IDs are only logged.
     */
    private ISupportListener listener;
    
    public TtAppLogManager(){
        if(loggerUtils == null){
            loggerUtils = new LoggerUtils();
        }
    }
    public static TtAppLogManager getInstance(){
        if(instance == null){
            synchronized(TtAppLogManager.class){
                if(instance == null){
                    instance = new TtAppLogManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 初始化
     *
     * @param application
     * @param appName
     * @param channel
     * @param aid
     * @param isDebug
     * @param listener
     */
    public void init(Application application, String appName, String channel, int aid, boolean isDebug, ISupportListener listener) {
        try {
            // A repeated call returns here, so its arguments, including a new listener, are
            // ignored.
            if(initialized){
                log("init", "初始化已完成");
                return;
            }

            TeaAgent.setDebug(isDebug);
            
            // 组装TeaConfig
            TeaAgent.init(TeaConfigBuilder.create(application.getApplicationContext())
                    .setAppName(appName)
                    .setChannel(channel)
                    .setAid(aid)
                    .createTeaConfig());
            // Set before the device ID lookup, so event reporting works even when that lookup is
            // skipped or fails.
            initialized = true;
            log("init", "头条上报-->初始化成功");
            this.listener =  listener;
            log("init", "OAid-->SDK Version : "+Build.VERSION.SDK_INT);
            // Below Q no lookup starts, so the listener is never called.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                log("init", "OAid-->SDK Version Lower than Q");
                return;
            }
            // Passing this makes OnSupport the callback for the lookup result.
            int ret = MdidSdkHelper.InitSdk(application.getApplicationContext(),true,this);
            // Each listed code only adds a log line and no case stops or retries; any other code
            // is not logged.
            switch (ret){
                case 1008611:
                    log("init", "不支持的设备厂商");
                    break;
                case 1008612:
                    log("init", "不支持的设备");
                    break;
                case 1008613:
                    log("init", "加载配置文件出错");
                    break;
                case 1008614:
                    log("init", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
                    break;
                case 1008615:
                    log("init", "反射调用出错");
                    break;
                default:break;
            }
        } catch (Exception e) {
            error(e, "init");
        }
    }
    
    /**
     * 注册
     *
     * @param method
     * @param is_success
     */
    public void register(String method, boolean is_success) {
        try {
            if(initialized){
                log("register", "头条上报-->method : " + method + " , isSuccess : " + is_success);
                // When init has not run, the event is dropped silently, the same as in the
                // reporting methods below.
                EventUtils.setRegister(method, is_success);
            }
        } catch (Exception e) {
            error(e, "register");
        }
    }
    
    /**
     * 登录
     *
     * @param method
     * @param is_success
     */
    public void login(String method, boolean is_success) {
        try {
            if(initialized){
                log("login", "头条上报-->method : " + method + " , isSuccess : " + is_success);
                EventUtils.setLogin(method, is_success);
            }
        } catch (Exception e) {
            error(e, "login");
        }
    }
    
    /**
     * 交易
     *
     * @param content_type
     * @param content_name
     * @param content_id
     * @param content_num
     * @param payment_channel
     * @param currency
     * @param is_success
     * @param currency_amount
     */
    public void purchase(String content_type, String content_name, String content_id, int content_num,
                         String payment_channel, String currency, boolean is_success, int currency_amount) {
        try {
            if(initialized){
                log("purchase", "头条上报-->" + "content_type : " + content_type + " , content_name : " + content_name
                        + " , content_id : " + content_id + " , content_num : " + content_num + " , payment_channel : "
                        + payment_channel + " , currency : " + currency + " , is_success : " + is_success
                        + " , currency_amount : " + currency_amount);
                // Arguments go to EventUtils in the order received, with the amount as an int.
                EventUtils.setPurchase(content_type, content_name, content_id, content_num, payment_channel, currency,
                        is_success, currency_amount);
            }
        } catch (Exception e) {
            error(e, "purchase");
        }
    }
    
    /**
     * 更新等级
     *
     * @param level
     */
    public void updateLevel(int level) {
        try {
            if(initialized){
                log("updateLevel", "头条上报-->" + "level : " + level);
                EventUtils.setUpdateLevel(level);
            }
        } catch (Exception e) {
            error(e, "updateLevel");
        }
    }

    public void onPause(Context context) {
        try {
            if(initialized){
                log("onPause", "头条上报-->onPause");
                // Pause and resume use the caller's context, not the application context kept from
                // init.
                TeaAgent.onPause(context);
            }
        } catch (Exception e) {
            error(e, "onPause");
        }
    }

    public void onResume(Context context) {
        try {
            if(initialized) {
                log("onResume", "头条上报-->onResume");
                TeaAgent.onResume(context);
            }
        } catch (Exception e) {
            error(e, "onResume");
        }
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        try {
            // A null supplier returns without calling the listener or shutDown.
            if(_supplier == null){
                log("OnSupport","IdSupplier is Null");
                return;
            }
            if (isSupport) {
                // Android's org.json drops a key when put gets null, so an ID the supplier cannot
                // give is left out of the JSON.
                JSONObject object = new JSONObject();
                object.put("OAid",_supplier.getOAID());
                object.put("VAid",_supplier.getVAID());
                object.put("AAid",_supplier.getAAID());
                object.put("UDid",_supplier.getUDID());
                log("OnSupport","object : "+object);
                if(listener != null){
                    listener.result(object.toString());
                }
                // The supplier is shut down only after a supported result has been read and passed
                // on.
                _supplier.shutDown();
            }else{
                log("OnSupport","不支持补充设备标识符获取");
            }
        } catch (Exception e) {
            error(e, "OnSupport");
        }
    }
    
    public LoggerUtils getLoggerUtils(){
        return loggerUtils;
    }
    /**
     * 日志
     *
     * @param methodName
     * @param messageObject
     */
    public void log(String methodName, Object messageObject) {
        loggerUtils.logInfo(methodName, messageObject);
    }
    
    /**
     * 警告
     *
     * @param methodName
     * @param warning
     */
    public void warn(String methodName, String warning) {
        // Unlike log and error, this writes with Log.w directly and only when the logger's isDebug
        // flag is set; otherwise nothing is written.
        LoggerUtils logger = this.loggerUtils;
        // 调试模式下以边框格式逐行输出警告信息
        if (logger.isDebug) {
            Log.w(logger.tag, logger.topBorder);
            Log.w(logger.tag, logger.leftBorder + "\u3000Method:" + methodName);
            Log.w(logger.tag, logger.middleBorder);
            List<String> lines = logger.splitMessage(warning);
            for (int i = 0; i < lines.size(); i++) {
                // Each line from splitMessage is written with the left border and an ideographic
                // space in front.
                Log.w(logger.tag, logger.leftBorder + "\u3000" + lines.get(i));
            }
            Log.w(logger.tag, logger.bottomBorder);
        }
    }
    
    /**
     * 错误
     *
     * @param exception
     * @param methodName
     */
    public void error(Throwable exception, String methodName) {
        loggerUtils.logError(exception, methodName);
    }
}
