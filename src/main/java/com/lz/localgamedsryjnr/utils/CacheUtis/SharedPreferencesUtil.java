/*
 * Process-wide typed access to the app's main preferences file. Each key has a getter with a fixed
 * default and a setter that writes asynchronously with apply(). Other code reads values from here
 * directly, for example HttpUtil sends userid and token with every request and UserAccountUtil
 * reads isVip. clearData wipes every key, so all getters fall back to their defaults afterwards.
 */
package com.lz.localgamedsryjnr.utils.CacheUtis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置缓存（进程内单例，使用 application context）。默认值即调用处假定的值：
 * DsrTlNum 默认 1，DsrTlResetDay 默认 Integer.MAX_VALUE，IsVip 默认 false，其余为 0 / "" / false。
 */
public class SharedPreferencesUtil {
    private static SharedPreferencesUtil mInstance;
    private final Context mContext;
    private final SharedPreferences mSp;

    private SharedPreferencesUtil(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences("localgame_config", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        // Converting to the application context keeps a passed activity from being held by the
        // static instance.
        context = context.getApplicationContext();
        //application 变化时（如单元测试中）重新创建
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new SharedPreferencesUtil(context);
        }
        return mInstance;
    }

    public String getAppName() {
        // Defaults to an empty string, so text built from it, such as the consent dialog greeting,
        // shows no name until one is saved.
        return mSp.getString("appName", "");
    }

    public void setAppName(String value) {
        // apply() updates memory immediately and persists later; a value can be lost if the
        // process dies before the write completes.
        mSp.edit().putString("appName", value).apply();
    }

    /**
     * Write-only in this class; no getter for appCompany is shown.
     */
    public void setAppCompany(String value) {
        mSp.edit().putString("appCompany", value).apply();
    }

    public String getNewVerison() {
        // The key string is spelled newVerison. Renaming it would orphan values already saved on
        // devices.
        return mSp.getString("newVerison", "");
    }

    public void setNewVerison(String value) {
        mSp.edit().putString("newVerison", value).apply();
    }

    public String getFirstInTime() {
        return mSp.getString("firstInTime", "");
    }

    public void setFirstInTime(String value) {
        mSp.edit().putString("firstInTime", value).apply();
    }

    public int getLaunchTimes() {
        // Reading and then writing this count is two separate calls, so a caller incrementing it
        // does get-then-set itself.
        return mSp.getInt("launchTimes", 0);
    }

    public void setLaunchTimes(int value) {
        mSp.edit().putInt("launchTimes", value).apply();
    }

    public boolean getCalendarDataIntoDatabase() {
        // Every boolean flag here defaults to false, so a fresh install or a cleared store reads
        // as "not done yet".
        return mSp.getBoolean("calendarDataIntoDatabase", false);
    }

    public void setCalendarDataIntoDatabase(boolean value) {
        mSp.edit().putBoolean("calendarDataIntoDatabase", value).apply();
    }

    public boolean getCanInitInApplication() {
        return mSp.getBoolean("canInitInApplication", false);
    }

    public void setCanInitInApplication(boolean value) {
        mSp.edit().putBoolean("canInitInApplication", value).apply();
    }

    public boolean getHasShowysxy() {
        return mSp.getBoolean("hasShowysxy", false);
    }

    public void setHasShowysxy(boolean value) {
        mSp.edit().putBoolean("hasShowysxy", value).apply();
    }

    public void setAnZhuoid(String value) {
        // Stored without a getter in this class.
        mSp.edit().putString("anZhuoid", value).apply();
    }

    public int getDsrTlNum() {
        // Defaults to 1 rather than 0, so an unset value already reads as one.
        return mSp.getInt("dsrTlNum", 1);
    }

    public void setDsrTlNum(int value) {
        mSp.edit().putInt("dsrTlNum", value).apply();
    }

    public int getDsrTlResetDay() {
        // Unset reads as Integer.MAX_VALUE; a caller adding even 1 to this value would overflow to
        // a negative number.
        return mSp.getInt("dsrTlResetDay", Integer.MAX_VALUE);
    }

    public void setDsrTlResetDay(int value) {
        mSp.edit().putInt("dsrTlResetDay", value).apply();
    }

    public int getDsrTlNumZs() {
        return mSp.getInt("dsrTlNumZs", 0);
    }

    public void setDsrTlNumZs(int value) {
        mSp.edit().putInt("dsrTlNumZs", value).apply();
    }

    public int getDsrForceVipValue() {
        return mSp.getInt("dsrForceVipValue", 0);
    }

    public void setDsrForceVipValue(int value) {
        mSp.edit().putInt("dsrForceVipValue", value).apply();
    }

    public long getSpentAddDayTiliTime() {
        // Stored as a long. Reading the same key with getInt would throw ClassCastException, so
        // the type must stay consistent between getter and setter.
        return mSp.getLong("spentAddDayTiliTime", 0L);
    }

    public void setSpentAddDayTiliTime(long value) {
        mSp.edit().putLong("spentAddDayTiliTime", value).apply();
    }

    public int getSpendAddDayTiLiCnt() {
        return mSp.getInt("spendAddDayTiLiCnt", 0);
    }

    public void setSpendAddDayTiLiCnt(int value) {
        mSp.edit().putInt("spendAddDayTiLiCnt", value).apply();
    }

    public int getSpendNewPersonAddDayTiLiCnt() {
        return mSp.getInt("spendNewPersonAddDayTiLiCnt", 0);
    }

    public void setSpendNewPersonAddDayTiLiCnt(int value) {
        mSp.edit().putInt("spendNewPersonAddDayTiLiCnt", value).apply();
    }

    public int getScanAddDayTiLiAdCnt() {
        return mSp.getInt("scanAddDayTiLiAdCnt", 0);
    }

    public void setScanAddDayTiLiAdCnt(int value) {
        mSp.edit().putInt("scanAddDayTiLiAdCnt", value).apply();
    }

    public boolean getIsWxLogin() {
        return mSp.getBoolean("isWxLogin", false);
    }

    public void setIsWxLogin(boolean value) {
        mSp.edit().putBoolean("isWxLogin", value).apply();
    }

    public boolean getIsVip() {
        // The single source read by UserAccountUtil.canUseVip; there is no expiry check here.
        return mSp.getBoolean("isVip", false);
    }

    public void setIsVip(boolean value) {
        mSp.edit().putBoolean("isVip", value).apply();
    }

    public String getUserid() {
        // userid and token default to empty strings and are appended to every HttpUtil form as-is,
        // even when empty.
        return mSp.getString("userid", "");
    }

    public void setUserid(String value) {
        mSp.edit().putString("userid", value).apply();
    }

    public String getToken() {
        return mSp.getString("token", "");
    }

    public void setToken(String value) {
        mSp.edit().putString("token", value).apply();
    }

    public boolean getJiHuoStatus() {
        // Defaults to false, like the other flags.
        return mSp.getBoolean("jiHuoStatus", false);
    }

    public void setJiHuoStatus(boolean value) {
        mSp.edit().putBoolean("jiHuoStatus", value).apply();
    }

    /**
     * 注销账号后清空全部设置
     */
    public void clearData() {
        // After this, getDsrTlNum returns 1 again, getDsrTlResetDay returns Integer.MAX_VALUE and
        // getHasShowysxy returns false.
        mSp.edit().clear().apply();
    }
}
