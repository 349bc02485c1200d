/*
 * Keeps the welcome-screen switch settings (start time, end time, status and update time) as Gson
 * JSON in the keychain and hands the stored string back. handleData loads the stored copy and
 * rewrites it from the incoming data when needed. getADData returns the raw stored string, and
 * removeLocalData deletes it, so the next handleData writes it afresh.
 */
package com.jalnoren.plugin.babybusad.logic.bo;

import android.text.TextUtils;

import com.jalnoren.plugin.babybusad.logic.ADUnitData;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.LogUtil;
import com.google.gson.Gson;

/**
 * 欢迎界面定制开关相关
 *
 */

public class BBADWelcomeBo extends BBADBaseBo {
    private static String keychain = "cbbpblb_bo_11";
    /**
     * The copy last loaded or written by handleData; it is not read by the other methods here.
     */
    private static UnitData unitData;


    /**
     * The stored copy is rewritten only when updateTime differs from the new data, or when the
     * keychain holds none.
     */
    public static void handleData(ADUnitData adUnitData){
        String local = KeyChainUtil.get().getKeyChain(keychain);
        if(!TextUtils.isEmpty(local)){
            unitData = new Gson().fromJson(local,UnitData.class);
        }else{
            unitData = null;// 本地数据已被删除
        }
        if(unitData != null){
            LogUtil.e("欢迎界面定制开关 本地有数据");
            try {
                // For example, a stored "100" and an incoming "100" cause no write, while "101"
                // rewrites the copy. A stored copy without updateTime throws here, and the catch
                // below rewrites it as well.
                if (!unitData.getUpdateTime().equals(adUnitData.getUpdateTime())){
                    unitData = upDateLocalData(adUnitData);
                    LogUtil.e("欢迎界面定制开关 本地有数据 有更新");
                }
            }catch (Exception e){
                e.printStackTrace();
                unitData = upDateLocalData(adUnitData);
            }
        }else{
            LogUtil.e("欢迎界面定制开关 本地没数据");
            unitData = upDateLocalData(adUnitData);
        }
    }


    public static String getADData(){
        LogUtil.e("欢迎界面定制开关 获取数据:"+KeyChainUtil.get().getKeyChain(keychain));
        return KeyChainUtil.get().getKeyChain(keychain);
    }

    /**
     * Copies the four fields, writes their JSON to the keychain and returns the same copy, so the
     * cached unitData matches what was stored.
     */
    private static UnitData upDateLocalData(ADUnitData adUnitData){
        UnitData localData = new UnitData();
        localData.setEndTime(adUnitData.getEndTime());
        localData.setStartTime(adUnitData.getStartTime());
        localData.setWelcomeStatus(adUnitData.getWelcomeStatus());
        localData.setUpdateTime(adUnitData.getUpdateTime());
        String json = new Gson().toJson(localData);
        KeyChainUtil.get().setKeyChain(keychain,json);
        return localData;
    }

    public static void removeLocalData(){
        KeyChainUtil.get().deleteKeyChain(keychain);
    }


    /**
     * Gson maps these fields by name, so renaming one changes the stored JSON keys, and older
     * stored copies would no longer fill that field.
     */
    public static class UnitData {
        private String updateTime;
        private String startTime;
        private String endTime;
        private String welcomeStatus;
        public String getUpdateTime() {
            return updateTime;
        }
        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
        public String getStartTime() {
            return startTime;
        }
        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }
        public String getEndTime() {
            return endTime;
        }
        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
        public String getWelcomeStatus() {
            return welcomeStatus;
        }
        public void setWelcomeStatus(String welcomeStatus) {
            this.welcomeStatus = welcomeStatus;
        }
    }

}
