/*
 * Background task that returns the preferred order of payment methods from the cached Umeng
 * config's comma-separated recOrder, falling back to a fixed four-entry order. As a side effect it
 * resolves a phone number via loadPhone and keeps it for getPhone.
 */
package com.pelverix.task;

import android.content.Context;

import com.core.sdk.utils.StringUtil;
import com.pelverix.base.BaseAsyncTask;
import com.pelverix.model.UmengAllConfig;
import com.pelverix.model.User;
import com.pelverix.util.AppPreferences;

/**
 * 首选充值加载类，从友盟配置里获取
 */
public class PayRecOrderTask extends BaseAsyncTask<String[]> {

    private String phone="";

    @Override
    protected String[] doWork() throws Exception {
        return loadRecOrder();
    }

    public PayRecOrderTask(Context context) {
        super(context);
    }

    protected String[] loadRecOrder() throws Exception {
        try {
            //加载手机号
            phone = loadPhone();
        }catch (Exception e){
            e.printStackTrace();
        }

        UmengAllConfig umengAllConfig=UmengConfigTask.getCachedUmengConfig();
        String[] arr=null;
        if(umengAllConfig!=null && StringUtil.isNotEmpty(umengAllConfig.getRecOrder())){
            arr = umengAllConfig.getRecOrder().split(",");
        }
        // Example: recOrder "wx,zfb" gives [wx, zfb]; recOrder "," splits to an empty array, so
        // the default order is used.
        if(arr==null || arr.length==0){
            arr=new String[]{"pp","wx","zfb","sms"};
        }
        return arr;
    }

    /**
     * 加载手机号的优先级
     *  1.最后一次充值的手机号
     *  2.如果1不存在，则取用户的手机号
     *  3.如果用户未登录或手机号为空，则取最后一次输入的手机号
     */
    private String loadPhone(){
        String phone=AppPreferences.getLastRechargePhoneNumber();
        if(StringUtil.isNotEmpty(phone)){
            return phone;
        }
        User user= AppPreferences.getUser();
        if(user!=null && StringUtil.isNotEmpty(user.getTel())){
            return user.getTel();
        }else{
            phone=AppPreferences.getLastInputPhoneNumber();
            // Normalises a missing input number to "", so loadPhone never returns null.
            if(!StringUtil.isNotEmpty(phone)){
                phone="";
            }
        }


        return phone;
    }

    /**
     * 获取首选支付的手机号
     */
    public String getPhone(){
        // Holds "" until doWork has run loadRecOrder.
        return phone;
    }
}
