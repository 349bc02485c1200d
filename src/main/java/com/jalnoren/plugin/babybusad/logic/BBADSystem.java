/*
 * Fetches, caches and serves advertisement data for several screen slots: startup, shutdown and
 * interstitial ads, a welcome-screen promo popup, a rest screen and a welcome-screen switch.
 * startUp() reads saved on/off flags and fires asynchronous Retrofit posts whose bodies are
 * pipe-joined fields wrapped in JSON and AES-encrypted through TokenManager; each reply is
 * decrypted, parsed with Gson and branched on its status string. For the first three slots a
 * listing request picks one ad id, then a second detail request (WiFi only) fetches it and the
 * result is kept in the shared in-memory po object, which hasAd, getADData and cleanAD read. The
 * other slots hand their results to per-slot Bo helpers, which also build their getADData strings,
 * and addAdWebView opens the promo in a web view plugin reached by reflection. Replies with token
 * status codes trigger a token refresh instead of being handled.
 */
package com.jalnoren.plugin.babybusad.logic;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.managers.BBPluginManager;
import com.jalnoren.managers.TokenManager;
import com.jalnoren.plugin.babybusad.PluginJalnorenAd;
import com.jalnoren.plugin.babybusad.bean.ADDetailBean;
import com.jalnoren.plugin.babybusad.bean.ADListingBean;
import com.jalnoren.plugin.babybusad.bean.DetailBean;
import com.jalnoren.plugin.babybusad.bean.WelcomeReBean;
import com.jalnoren.plugin.babybusad.dl.BBADManager;
import com.jalnoren.plugin.babybusad.logic.bo.BBADInfixBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADRestBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADShutdownBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADStartupBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADWelcomeBo;
import com.jalnoren.plugin.babybusad.logic.bo.BBADWelcomeReBo;
import com.jalnoren.plugins.BBPlugin;
import com.jalnoren.umeng.BBUmengAnalytics;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.BBFileUtil;
import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.NetUtil;
import com.jalnoren.utils.ReflectUtil;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.ToastUtil;
import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.UrlUtil;
import com.jalnoren.utils.downloadutils.BBCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe:广告总系统
 */
public class BBADSystem {

    /**
     * 启动数据
     */
    private BBADWholeData po = new BBADWholeData();
    /**
     * Package name of the running app, read once in the constructor and sent as the first pipe
     * field of every listing and detail request body.
     */
    private String mAppKey;
    /**
     * Fixed value 2, set in the constructor; sent as the second pipe field and, as text, to the
     * legacy promo request.
     */
    private int mPlatform;
    /**
     * Channel taken from App when the singleton is built; third pipe field of listing bodies and a
     * plain parameter of the legacy promo request.
     */
    private String mChannel;
    /**
     * Language number from UIUtil, captured once; fourth pipe field of listing bodies and a plain
     * parameter of the legacy promo request.
     */
    private int mLanguageInt;

    /**
     * Runs once, on the first get(); these four values are captured here and never refreshed, so a
     * language or channel change later in the process does not reach the requests.
     */
    private BBADSystem() {
        mAppKey = App.get().getPackageName();
        mPlatform = 2;
        mLanguageInt = UIUtil.getLanguageInt();
        mChannel = App.get().channel;
    }

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, which happens on
     * the first get() call, and JVM class initialisation guarantees a single instance.
     */
    private static class BBADSystemHolder {
        private static final BBADSystem INSTANCE = new BBADSystem();
    }

    /**
     * Returns the one shared instance; the po cache of startup, shutdown and interstitial data
     * lives on it, so every caller sees the same stored ads.
     */
    public static synchronized BBADSystem get() {
        return BBADSystemHolder.INSTANCE;
    }

    /**
     * 广告类型
     */
    public class AdType {

        /**
         * Numeric kinds used by every switch in this class and appended as the last pipe field of
         * request bodies. Kinds 1 to 3 go through the listing then detail path, 4, 10 and 11
         * through requestAD(int); UNLOCK is accepted by onHandleData and removeLocalData but
         * nothing is done for it.
         */
        public static final int STARTUP = 1; // 开屏广告
        public static final int SHUTDOWN = 2; // 退屏广告
        public static final int INFIX = 3; // 插屏广告
        public static final int WELCOME_RE = 4; // 欢迎界面左下角互推弹窗
        public static final int UNLOCK = 9; // 解锁界面
        public static final int REST = 10; // 定制休息界面
        public static final int WELCOME = 11; // 欢迎界面是否定制开关
    }

    /**
     * 下载文件类型
     */
    public class DownloadType {
        /**
         * Extension strings without a leading dot.
         */
        public static final String endPng = "png";
        public static final String endJpg = "jpg";
        public static final String endZip = "zip";
    }

    /**
     * 文件类型
     */
    public class Materialtype {
        /**
         * Material kinds are strings, not ints, so they must be compared with equals against
         * server values.
         */
        public static final String SWITCH = "0"; // 广告类型(开关)
        public static final String NATIVE = "1"; // 广告类型(原生)
        public static final String HTML5 = "2"; // 广告类型(H5)
        public static final String VIDEO = "3"; // 广告类型(视频)
        public static final String AUDIO = "4"; // 广告类型(音频)
    }

    /**
     * 获取请求广告列表的连接
     * 当checkInstall=1时 看应用是否安装  不安装时 显示广告
     */
    private String getRequestUrlForAdListing() {
        // Listing endpoint for kinds 1 to 3; its reply lists candidate ad ids from which one is
        // chosen.
        return UrlUtil.getURL4JalnorenAd() + "api.php/v2/get_media_list";
    }

    /**
     * 获取请求广告详情的连接
     */
    private String getRequestUrlForAdDetail() {
        // Detail endpoint that takes a single ad id picked from a listing reply.
        return UrlUtil.getURL4JalnorenAd() + "api.php/v2/get_media_detail";
    }

    /**
     * 获取按广告类别请求广告数据的连接
     */
    private String getUrlForAdDetail() {
        // Endpoint used by requestAD(int) for the promo, rest and welcome kinds, built on a
        // different base URL from the two above.
        return UrlUtil.getURL4JalnorenAdDetail() + "/api.php/v2/get_ad_list";
    }

    /**
     * 广告初始化
     */
    public void startUp() throws Exception {
        // The ad folder is created before any request is fired; if that fails the IOException is
        // only printed and the requests still go out.
        initADLocal(); // 初始化广告文件夹

        // Flags are read from SpUtil with default "0", so a missing key means off; the three
        // classic slots run only when the stored value is exactly "1".
        if ("1".equals(SpUtil.getString("startup_state", "0"))) // 判断开屏广告是否开启
            requestAdList(AdType.STARTUP);
        if ("1".equals(SpUtil.getString("shutdown_state", "0")))// 判断退屏广告是否开启
            requestAdList(AdType.SHUTDOWN);
        if ("1".equals(SpUtil.getString("infix_state", "0")))// 判断插屏广告是否开启
            requestAdList(AdType.INFIX);

        // Unlike the three checks above, the promo runs for any stored value other than "0", so
        // "2" enables it as well as "1".
        if (!"0".equals(SpUtil.getString("welcome_re_state", "0")))// 判断欢迎页面左下角互推是否开启
            requestAD(AdType.WELCOME_RE);

        // Rest and welcome are requested on every startUp with no flag check; requestAD(int)
        // itself limits the rest request to WiFi.
        requestAD(AdType.REST);
        requestAD(AdType.WELCOME);
    }

    /**
     * 查看是否有广告
     */
    public boolean hasAd(int kind) {
        // Only the three kinds held in po are checked; any other kind, including WELCOME_RE, REST
        // and WELCOME, returns false even if their Bo helpers hold data.
        boolean has = false;
        switch (kind) {
            case AdType.STARTUP:
                has = hasADStartup();
                break;
            case AdType.SHUTDOWN:
                has = hasADShutdown();
                break;
            case AdType.INFIX:
                has = hasADInfix();
                break;
        }
        return has;
    }

    /**
     * 清除广告数据
     */
    public void cleanAD(int kind) {
        // Drops the in-memory entry so hasAd returns false and getADData builds from null for that
        // kind; kinds other than 1 to 3 are ignored.
        switch (kind) {
            case AdType.STARTUP: // 开屏广告
                if (po != null && po.getStartup() != null) {
                    po.setStartup(null);
                }
                break;
            case AdType.SHUTDOWN: // 退屏广告
                if (po != null && po.getShutdown() != null) {
                    po.setShutdown(null);
                }
                break;
            case AdType.INFIX: // 插屏广告
                if (po != null && po.getInfix() != null) {
                    po.setInfix(null);
                }
                break;
        }
    }

    /**
     * Returns a string for six kinds; UNLOCK and unknown kinds yield "". Kinds 1 to 3 build the
     * string from po's current entry, the other three take it straight from their Bo helpers.
     */
    public String getADData(int kind) {
        String adData = "";
        switch (kind) {
            case AdType.STARTUP:
                adData = getADDataStartup();
                break;
            case AdType.SHUTDOWN:
                adData = getADDataShutdown();
                break;
            case AdType.INFIX:
                adData = getADDataInfix();
                break;
            case AdType.WELCOME_RE:
                adData = getADDataWelcomRe();
                break;
            case AdType.REST:
                adData = getADDataRest();
                break;
            case AdType.WELCOME:
                adData = getADDataWelcom();
                break;
        }
        return adData;
    }

    /**
     * 初始化广告文件夹
     */
    private void initADLocal() {
        try {
            // Creates the folder only when the check says it is absent, so repeated startUp calls
            // reuse the existing one.
            if (!BBFileUtil.checkFileInSdcardDir(PluginJalnorenAd.AD_FOLDER)) {
                BBFileUtil.createFileToSdcardDir(PluginJalnorenAd.AD_FOLDER);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * List数据转为密文
     *
     * @param listStr listStr数据
     * @return String 密文list
     **/
    private String getEnData4List(String listStr) {
        // Returns "" if building the JSON fails; that empty string is then posted as the request
        // body.
        String enData = "";
        try {
            JSONObject json = new JSONObject();
            // 当前的应用在列表中的数据key，英文字母，数字，下划线，格式固定
            json.put("list", listStr);
            // 利用生成的AES把当前的json数据加密
            enData = TokenManager.get().AESEnData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enData;
    }

    /**
     * 列表形式的广告列表请求
     * 参数
     * listStr    string    |分隔
     * list的内容   | 英文分隔
     * (0,应用key_英文字母，数字，下划线，格式固定)
     * (1,应用登陆的平台)
     * (2,当前渠道)
     * (3,当前的语言)
     * (4,当前位置1,开屏  2,退屏  3,插屏)
     *
     * @param kind 1(开屏) 2(退屏) 3(插屏)
     */
    public void requestAdList(int kind) {
        // Each case builds the same four fields plus the kind; kinds other than 1, 2 and 3 fall
        // through the switch and send nothing.
        String adUrl = getRequestUrlForAdListing();
        String adListStr;
        switch (kind) {
            case AdType.STARTUP:
                // 拼接数据
                adListStr = mAppKey + "|" + mPlatform + "|" + mChannel + "|" + mLanguageInt + "|" + AdType.STARTUP;
                // Example: with package com.example.app, channel c1 and language int 3, the string
                // here is com.example.app|2|c1|3|1, which this call wraps as
                // {"list":"com.example.app|2|c1|3|1"} and encrypts.
                adListStr = getEnData4List(adListStr);
                postAdList4StartUp(adUrl, adListStr);// 开屏
                break;
            case AdType.SHUTDOWN:
                // 拼接数据
                adListStr = mAppKey + "|" + mPlatform + "|" + mChannel + "|" + mLanguageInt + "|" + AdType.SHUTDOWN;
                adListStr = getEnData4List(adListStr);
                postAdList4Shutdown(adUrl, adListStr);// 退屏
                break;
            case AdType.INFIX:
                // 拼接数据
                adListStr = mAppKey + "|" + mPlatform + "|" + mChannel + "|" + mLanguageInt + "|" + AdType.INFIX;
                adListStr = getEnData4List(adListStr);
                postAdList4Infix(adUrl, adListStr);// 插屏
                break;
        }
    }

    /**
     * id转为密文
     *
     * @param id 广告位ID
     * @return enData 密文数据
     **/
    private String getEnData4ID(String id) {
        // Same wrapping as getEnData4List but under the key "id"; returns "" if JSON building
        // fails.
        String enData = "";
        JSONObject json = new JSONObject();
        try {
            // 当前的应用在列表中的数据key，英文字母，数字，下划线，格式固定
            json.put("id", id);
            // 利用生成的AES把当前的json数据加密
            enData = TokenManager.get().AESEnData(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return enData;
    }

    /**
     * 根据列表数据获取图片，视频信息
     * 参数：
     * id	广告位ID
     *
     * @param kind 广告类别
     * @param id   广告位ID
     */
    private void requestAD(int kind, String id) {
        // Detail requests go out only while WiFi is active; otherwise nothing is sent and whatever
        // po already holds for that kind stays in place. Kinds other than 1 to 3 send nothing.
        String adUrl = getRequestUrlForAdDetail();
        String adDataStr;
        // 不为WIFI不请求详情信息
        if (NetUtil.isWiFiActive()) {
            switch (kind) {
                case AdType.STARTUP:
                    adDataStr = getEnData4ID(id);
                    postAdDetail4StartUp(adUrl, adDataStr);// 开屏
                    break;
                case AdType.SHUTDOWN:
                    adDataStr = getEnData4ID(id);
                    postAdDetail4Shutdown(adUrl, adDataStr);// 退屏
                    break;
                case AdType.INFIX:
                    adDataStr = getEnData4ID(id);
                    postAdDetail4Infix(adUrl, adDataStr);// 插屏
                    break;

            }
        }
    }

    /**
     * 按广告类别请求广告信息
     * 欢迎左下角互推和欢迎页面定制开关直接请求，休息页面只在WIFI下请求
     *
     * @param kind AdType 广告类别
     */
    private void requestAD(int kind) {
        // Body is key|platform|kind, for example com.example.app|2|10 for REST, encrypted under
        // the same "list" key as the listing bodies; unlike listings it carries no channel or
        // language.
        String adUrl = getUrlForAdDetail();
        String adDataStr;
        // 拼接数据
        adDataStr = mAppKey + "|" + mPlatform + "|" + kind;
        adDataStr = getEnData4List(adDataStr);
        // 欢迎界面左下角互推弹窗
        if (kind == AdType.WELCOME_RE) {
            postAdDetail4WelcomeRe(adUrl, adDataStr);
        }
        // 定制休息界面，仅WIFI下请求
        if (kind == AdType.REST && NetUtil.isWiFiActive()) {
            postAdDetail4Rest(adUrl, adDataStr);
        }
        // 欢迎界面是否定制开关
        if (kind == AdType.WELCOME) {
            postAdDetail4Welcome(adUrl, adDataStr);
        }
    }

    /**
     * Called when a reply carries status 1007, 1008 or 1009. A new public key is requested only if
     * TokenManager is not already requesting one, so several failing callbacks at once cause one
     * refresh; the failed ad request is not retried here.
     */
    private void requestToken() {
        LogUtil.e("Token异常");
        boolean isRequestToken = TokenManager.get().getIsRequestToken();
        if (!isRequestToken) {
            TokenManager.get().requestPubKey4Server();
        }
    }

    // =========================== 广告列表 ==============================

    /**
     * 广告基础信息列表
     */
    private void postAdList4StartUp(String url, String enData) {
        // Token and AES key are read from TokenManager when the call is built; the post is
        // asynchronous, so replies for the different slots can arrive in any order.
        BBADManager.getStringInstance().postADListing(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            // A null body or a reply that fails decryption or parsing throws,
                            // which lands in the catch below and is only logged; po is left
                            // unchanged.
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            Gson gson = new Gson();
                            ADListingBean adListing = gson.fromJson(data, ADListingBean.class);

                            // Statuses other than "1" and the three token codes fall through both
                            // branches and are ignored.
                            if ("1007".equals(adListing.getStatus()) || "1008".equals(adListing.getStatus()) || "1009".equals(adListing.getStatus())) {
                                requestToken();
                                LogUtil.e("开屏list token异常");
                            } else if ("1".equals(adListing.getStatus())) {
                                LogUtil.e("开屏list获取");
                                handleList4StartUp(adListing.getData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("开屏list获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e(error);
                        LogUtil.e("开屏list获取异常");
                    }
                });
    }

    /**
     * 广告基础信息列表
     */
    private void postAdList4Shutdown(String url, String enData) {
        // Same flow as postAdList4StartUp for the shutdown slot: token codes refresh the token,
        // "1" passes the list to handleList4Shutdown.
        BBADManager.getStringInstance().postADListing(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            Gson gson = new Gson();
                            ADListingBean adListing = gson.fromJson(data, ADListingBean.class);
                            if ("1007".equals(adListing.getStatus()) || "1008".equals(adListing.getStatus()) || "1009".equals(adListing.getStatus())) {
                                requestToken();
                            } else if ("1".equals(adListing.getStatus())) {
                                handleList4Shutdown(adListing.getData());
                                LogUtil.e("退屏list获取");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("退屏list获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e(error);
                        LogUtil.e("退屏list获取异常");
                    }
                });
    }

    /**
     * 广告基础信息列表
     */
    private void postAdList4Infix(String url, String enData) {
        // Same flow as postAdList4StartUp for the interstitial slot, handing a "1" reply to
        // handleList4Infix.
        BBADManager.getStringInstance().postADListing(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            Gson gson = new Gson();
                            ADListingBean adListing = gson.fromJson(data, ADListingBean.class);
                            if ("1007".equals(adListing.getStatus()) || "1008".equals(adListing.getStatus()) || "1009".equals(adListing.getStatus())) {
                                requestToken();
                            } else if ("1".equals(adListing.getStatus())) {
                                handleList4Infix(adListing.getData());
                                LogUtil.e("插屏list获取");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("插屏list获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e(error);
                        LogUtil.e("插屏list获取异常");
                    }
                });
    }

    /**
     * 处理从广告总机房获取的开屏广告列表
     */
    private void handleList4StartUp(List<ADListingBean.ADListingUnitData> list) {
        // Picks the first usable entry: one whose checkInstall is not "1", or is "1" with its app
        // key not installed; that id's detail is requested and the loop stops. isLastOne counts
        // visited entries, so cleanAD runs only when the loop reaches the end without a break,
        // meaning every entry had checkInstall "1" and an installed app. Example: three such
        // entries give isLastOne 1, 2, 3 and clear at the third; if the second app is missing the
        // loop breaks there and po keeps its old entry until the detail reply replaces it. A null
        // or empty list does nothing.
        int isLastOne = 0;
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                isLastOne++;
                String id = list.get(i).getId();
                String check = list.get(i).getCheckInstall();
                String key = list.get(i).getAppKey();
                // 当checkInstall=1时才判断应用是否存在
                if ("1".equals(check)) {
                    if (!ApkUtil.isInstalled(key)) {
                        requestAD(AdType.STARTUP, id);
                        break;
                    }
                } else {
                    requestAD(AdType.STARTUP, id);
                    break;
                }
                // 循环到最后一个清除最原始的本地数据(防止第一个请求到ad1,第二个请求到ad2,若只清第一个则ad1一直存在本地了)
                if (isLastOne == list.size()) {
                    cleanAD(AdType.STARTUP);
                }
            }
        }
    }

    /**
     * 处理从广告总机房获取的退屏广告列表
     */
    private void handleList4Shutdown(List<ADListingBean.ADListingUnitData> list) {
        // Same selection and clearing rule as handleList4StartUp, applied to the shutdown slot.
        int isLastOne = 0;
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                isLastOne++;
                String id = list.get(i).getId();
                String check = list.get(i).getCheckInstall();
                String key = list.get(i).getAppKey();
                // 当checkInstall=1时应用未安装才加载广告
                if ("1".equals(check)) {
                    if (!ApkUtil.isInstalled(key)) {
                        requestAD(AdType.SHUTDOWN, id);
                        break;
                    }
                    // 不为1的都需要加载
                } else {
                    requestAD(AdType.SHUTDOWN, id);
                    break;
                }
                // 循环到最后一个清除最原始的本地数据
                if (isLastOne == list.size()) {
                    cleanAD(AdType.SHUTDOWN);
                }
            }
        }
    }

    /**
     * 处理从广告总机房获取的插屏广告列表
     */
    private void handleList4Infix(List<ADListingBean.ADListingUnitData> list) {
        // Same selection and clearing rule as handleList4StartUp, applied to the interstitial
        // slot.
        int isLastOne = 0;
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); i++) {
                isLastOne++;
                String id = list.get(i).getId();
                String check = list.get(i).getCheckInstall();
                String key = list.get(i).getAppKey();
                // 当checkInstall=1时应用未安装才加载广告
                if ("1".equals(check)) {
                    if (!ApkUtil.isInstalled(key)) {
                        requestAD(AdType.INFIX, id);
                        break;
                    }
                    // 不为1的都需要加载
                } else {
                    requestAD(AdType.INFIX, id);
                    break;
                }
                // 循环到最后一个清除最原始的本地数据
                if (isLastOne == list.size()) {
                    cleanAD(AdType.INFIX);
                }
            }
        }
    }

    // =========================== 广告详情信息 ==============================

    /**
     * 开屏广告详细数据的网络请求
     */
    private void postAdDetail4StartUp(String url, String enData) {
        // Status "1" stores the returned unit in po through onHandleData; token codes call
        // requestToken; any other status, or an exception, leaves po as it was.
        BBADManager.getStringInstance().postADDetail(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            Gson gson = new Gson();
                            ADDetailBean adDetail = gson.fromJson(data, ADDetailBean.class);
                            String status = adDetail.getStatus();

                            if ("1007".equals(status) || "1008".equals(status) || "1009".equals(status)) {
                                requestToken();
                            } else if ("1".equals(status)) {
                                onHandleData(AdType.STARTUP, adDetail.getData());
                                LogUtil.e("开屏Detail获取");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("开屏Detail获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("开屏Detail获取异常");
                    }
                });
    }

    /**
     * 退屏广告详细数据的网络请求
     */
    private void postAdDetail4Shutdown(String url, String enData) {
        // Same handling as postAdDetail4StartUp, storing a "1" reply as the shutdown entry.
        BBADManager.getStringInstance().postADDetail(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            Gson gson = new Gson();
                            ADDetailBean adDetail = gson.fromJson(data, ADDetailBean.class);
                            String status = adDetail.getStatus();

                            if ("1007".equals(status) || "1008".equals(status) || "1009".equals(status)) {
                                requestToken();
                            } else if ("1".equals(status)) {
                                onHandleData(AdType.SHUTDOWN, adDetail.getData());
                                LogUtil.e("退屏Detail获取");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("退屏Detail获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("退屏Detail获取异常");
                    }
                });
    }

    /**
     * 插屏广告详细数据的网络请求
     */
    private void postAdDetail4Infix(String url, String enData) {
        // Same handling as postAdDetail4StartUp, storing a "1" reply as the interstitial entry;
        // other statuses are logged.
        BBADManager.getStringInstance().postADDetail(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            Gson gson = new Gson();
                            ADDetailBean adDetail = gson.fromJson(data, ADDetailBean.class);
                            String status = adDetail.getStatus();

                            if ("1007".equals(status) || "1008".equals(status) || "1009".equals(status)) {
                                requestToken();
                            } else if ("1".equals(status)) {
                                onHandleData(AdType.INFIX, adDetail.getData());
                                LogUtil.e("插屏Detail获取");
                            } else {
                                LogUtil.e("左下角互推Detail获取异常:status = " + status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("插屏Detail获取异常");
                        }

                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("插屏Detail获取异常");
                    }
                });
    }

    /**
     * 欢迎界面激活左下角互推弹窗
     */
    private void postAdDetail4WelcomeRe(String url, String enData) {
        // Promo detail reply. Status "1" stores the first data item and then also runs the legacy
        // path; "0" clears local promo data and then runs the legacy path; an exception or a
        // network failure also falls back to the legacy path. Token codes and any other status do
        // not reach it.
        BBADManager.getStringInstance().postADDetail(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {
                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            LogUtil.e("WelcomeRe result === " + data);
                            Gson gson = new Gson();
                            DetailBean bean = gson.fromJson(data, DetailBean.class);

                            String status = bean.getStatus();
                            if ("1007".equals(status) || "1008".equals(status) || "1009".equals(status)) {
                                requestToken();
                            } else if ("1".equals(status)) {
                                LogUtil.e("左下角互推Detail获取");
                                // Only the first item of the data list is used; an empty list
                                // makes get(0) throw, which the catch turns into a legacy request.
                                onHandleData(AdType.WELCOME_RE, bean.getData().get(0));
                                postAdDetail4WelcomeReOld();
                            } else if ("0".equals(status)) {
                                LogUtil.e("左下角互推Detail获取异常:status = " + status);
                                removeLocalData(AdType.WELCOME_RE);// status=0时清除本地数据
                                postAdDetail4WelcomeReOld();
                            } else {
                                LogUtil.e("左下角互推获取:status = " + status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("左下角互推Detail获取异常");
                            postAdDetail4WelcomeReOld();
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("左下角互推Detail获取异常");
                        postAdDetail4WelcomeReOld();
                    }
                });
    }

    /**
     * 定制休息界面详细数据的网络请求
     */
    private void postAdDetail4Rest(String url, String enData) {
        // Rest detail is only posted on WiFi. "1" stores the first item through BBADRestBo, "0"
        // clears stored rest data, and an empty data list throws and is logged, leaving stored
        // data as it was.
        BBADManager.getStringInstance().postADDetail(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {

                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            LogUtil.e("REST result === " + data);
                            Gson gson = new Gson();
                            DetailBean bean = gson.fromJson(data, DetailBean.class);

                            String status = bean.getStatus();
                            if ("1007".equals(status) || "1008".equals(status) || "1009".equals(status)) {
                                requestToken();
                            } else if ("1".equals(status)) {
                                LogUtil.e("休息界面Detail获取");
                                onHandleData(AdType.REST, bean.getData().get(0));
                            } else if ("0".equals(status)) {
                                removeLocalData(AdType.REST);// status=0时清除本地数据
                                LogUtil.e("休息界面Detail获取:status = " + status);
                            } else {
                                LogUtil.e("休息界面Detail获取:status = " + status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("休息界面Detail获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("休息界面Detail获取异常");
                    }
                });
    }

    /**
     * 广告欢迎界面定制请求
     */
    private void postAdDetail4Welcome(String url, String enData) {
        // Same handling as postAdDetail4Rest for the welcome switch, stored and cleared through
        // BBADWelcomeBo.
        BBADManager.getStringInstance().postADDetail(url, enData, TokenManager.get().getEnToken(), TokenManager.get().getEnAesKey())
                .enqueue(new BBCallback<String>() {

                    @Override
                    public void onSuccess(Call<String> call, Response<String> response) {
                        try {
                            String data = TokenManager.get().AESDeData(response.body()); // 解密
                            LogUtil.e("Welcome result === " + data);
                            Gson gson = new Gson();
                            DetailBean bean = gson.fromJson(data, DetailBean.class);

                            String status = bean.getStatus();
                            if ("1007".equals(status) || "1008".equals(status) || "1009".equals(status)) {
                                requestToken();
                            } else if ("1".equals(status)) {
                                LogUtil.e("欢迎界面定制开关Detail获取");
                                onHandleData(AdType.WELCOME, bean.getData().get(0));
                            } else if ("0".equals(status)) {
                                removeLocalData(AdType.WELCOME); // status=0时清除本地数据
                                LogUtil.e("欢迎界面定制开关Detail获取:status = " + status);
                            } else {
                                LogUtil.e("欢迎界面定制开关Detail获取:status = " + status);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("欢迎界面定制开关Detail获取异常");
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        LogUtil.e("欢迎界面定制开关Detail获取异常");
                    }
                });
    }

    /**
     * 老的广告逻辑
     * 左下角互推弹框数据获取，本地数据仍在有效期内时不请求
     */
    private void postAdDetail4WelcomeReOld() {
        // doRequest() returning false means local promo data is still valid, so no request is
        // sent.
        if (!BBADWelcomeReBo.doRequest()) {
            LogUtil.e("左下角互推本地有ad后台数据 且在有效期内");
            return;
        }
        String adUrl = UrlUtil.getURL4JalnorenAdDetail() + "api.php/v2/get_interact_recommend";
        // Unlike the other requests, this one uses BBADManager.get() with a typed WelcomeReBean
        // reply and sends platform, channel and language as plain strings, without AES wrapping or
        // token.
        BBADManager.get().postADDetailOld(adUrl, mPlatform + "", mChannel, mLanguageInt + "").enqueue(new BBCallback<WelcomeReBean>() {
            @Override
            public void onSuccess(Call<WelcomeReBean> call, Response<WelcomeReBean> response) {
                try {
                    // A null body throws here and is caught and logged; statuses other than "1"
                    // are ignored.
                    if ("1".equals(response.body().getStatus())) {
                        List<WelcomeReUnitData> listData = response.body().getData();
                        onHandleListData(AdType.WELCOME_RE, listData);
                        LogUtil.e("old 左下角互推Detail获取");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("old 左下角互推Detail获取异常");
                }
            }

            @Override
            public void onFail(String error) {
                LogUtil.e("old 左下角互推Detail获取异常");
            }
        });
    }

    /**
     * 处理得到的广告链接数据
     */
    private void onHandleData(int kind, BBADUnitData data) {
        // types holds a fixed analytics event key per slot. An event is sent only when data was
        // non-null and stored, because adId stays "" otherwise; null data leaves po untouched
        // rather than clearing it, and kinds other than 1 to 3 do nothing.
        try {
            String types = "";
            String adId = "";
            switch (kind) {
                case AdType.STARTUP:// 开屏广告
                    types = "523ad963db0547fd8a221af24714e76e";
                    // The debug-only toast is shown for the startup slot alone.
                    if (App.debug) {
                        ToastUtil.toastShort("公共统计-开屏宣传图请求成功次数");
                    }

                    if (data != null) {
                        po.setStartup(data);
                        adId = data.getID();
                    }
                    break;
                case AdType.SHUTDOWN:// 退屏广告
                    types = "67140444092544e18ebacf2c37f389b8";
                    if (data != null) {
                        po.setShutdown(data);
                        adId = data.getID();
                    }
                    break;
                case AdType.INFIX:// 插屏广告
                    types = "89c4dc0a7e1547c792f0f2e5260b3340";
                    if (data != null) {
                        po.setInfix(data);
                        adId = data.getID();
                    }
                    break;
            }

            if (!"".equals(adId)) { // save success
                BBUmengAnalytics.get().sendEvent(types, adId); // 统计对应
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理得到的广告链接数据
     */
    private void onHandleData(int kind, ADUnitData data) {
        // Only the REST case sets adId, so only it sends an analytics event; WELCOME_RE and
        // WELCOME hand the data to their Bo helpers without one, and UNLOCK does nothing.
        try {
            String types = "";
            String adId = "";
            switch (kind) {
                case AdType.WELCOME_RE:
                    if (data != null) {
                        BBADWelcomeReBo.handleData4Ad(data);
                    }
                    break;
                case AdType.UNLOCK:
                    break;
                case AdType.REST:
                    types = "00e329e266154f608df85f5855a08816";
                    if (App.debug) {
                        ToastUtil.toastShort("广告统计-定制休息页面请求成功次数");
                    }
                    if (data != null) {
                        BBADRestBo.handleData(data);
                        adId = data.getId();
                    }
                    break;
                case AdType.WELCOME:
                    if (data != null) {
                        BBADWelcomeBo.handleData(data);
                    }
                    break;
            }

            if (!"".equals(adId)) { // save success
                BBUmengAnalytics.get().sendEvent(types, adId); // 统计对应
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当获取失败的时候删除本地对应的数据
     */
    private void removeLocalData(int kind) {
        // Called on status "0" replies; kinds 1 to 3 are not handled here and are cleared through
        // cleanAD instead.
        switch (kind) {
            case AdType.WELCOME_RE:
                BBADWelcomeReBo.removeLocalData();
                break;
            case AdType.UNLOCK:
                break;
            case AdType.REST:
                BBADRestBo.removeLocalData();
                break;
            case AdType.WELCOME:
                BBADWelcomeBo.removeLocalData();
                break;
        }
    }

    /**
     * 获取到对应的数据进行处理---老的左下角弹窗数据方式
     */
    private void onHandleListData(int kind, List<WelcomeReUnitData> data) {
        // Hands a non-null, non-empty legacy list to BBADWelcomeReBo.handleData4App; a null or
        // empty list leaves stored promo data as it is.
        try {
            String types = "";
            String adId = "";
            switch (kind) {
                case AdType.WELCOME_RE:
                    if (data != null && data.size() > 0) {
                        BBADWelcomeReBo.handleData4App(data);
                    }
                    break;
            }
            if (!"".equals(adId)) { // save success
                BBUmengAnalytics.get().sendEvent(types, adId); // 统计对应
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前广告数据
     */
    private BBADUnitData getCurrentADData(int kind) {
        // Returns null for kinds other than 1 to 3 and when nothing is stored for the kind.
        BBADUnitData data = null;
        switch (kind) {
            case AdType.STARTUP: // 开屏广告
                data = getCurrentADDataStartup();
                break;
            case AdType.SHUTDOWN: // 退屏广告
                data = getCurrentADDataShutdown();
                break;
            case AdType.INFIX: // 插屏广告
                data = getCurrentADDataInfix();
                break;
        }
        return data;
    }

    /**
     * 获取当前插屏广告数据
     */
    private BBADUnitData getCurrentADDataInfix() {
        // Null when no interstitial has been stored yet or after cleanAD(INFIX).
        BBADUnitData data = null;
        if (po != null) {
            data = po.getInfix();
        }
        return data;
    }

    /**
     * 获取当前退屏广告数据
     */
    private BBADUnitData getCurrentADDataShutdown() {
        BBADUnitData data = null;
        if (po != null) {
            data = po.getShutdown();
        }
        return data;
    }

    /**
     * 获取当前开屏广告数据
     */
    private BBADUnitData getCurrentADDataStartup() {
        BBADUnitData data = null;
        if (po != null) {
            data = po.getStartup();
        }
        return data;
    }

    /**
     * 当前是否有插屏广告数据
     */
    private boolean hasADInfix() {
        boolean has = false;
        if (po != null && po.getInfix() != null) {
            has = true;
        }
        return has;
    }

    /**
     * 当前是否有退屏广告数据
     */
    private boolean hasADShutdown() {
        boolean has = false;
        if (po != null && po.getShutdown() != null) {
            has = true;
        }
        return has;
    }

    /**
     * 当前是否有开屏广告数据
     */
    private boolean hasADStartup() {
        boolean has = false;
        if (po != null && po.getStartup() != null) {
            has = true;
        }
        return has;
    }

    /**
     * 获取插屏广告数据
     */
    private String getADDataInfix() {
        // The Bo helper receives possibly null data; any exception it throws becomes an empty
        // string for the caller.
        BBADUnitData data = getCurrentADData(AdType.INFIX);
        String adData = "";
        try {
            adData = BBADInfixBo.getADData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adData;
    }

    /**
     * 获取欢迎页面左下角互推弹窗数据
     */
    private String getADDataWelcomRe() {
        // Delegates fully; no po entry is involved for the promo, rest or welcome kinds.
        return BBADWelcomeReBo.getADData();
    }

    /**
     * 休息页面定制化的数据
     */
    private String getADDataRest() {
        return BBADRestBo.getADData();
    }

    /**
     * 欢迎页面是否定制化开关
     */
    private String getADDataWelcom() {
        return BBADWelcomeBo.getADData();
    }

    /**
     * 获取退屏广告数据
     */
    private String getADDataShutdown() {
        // Same as getADDataInfix for the shutdown slot: null data is passed on and an exception
        // yields "".
        BBADUnitData data = getCurrentADData(AdType.SHUTDOWN);
        String adData = "";
        try {
            adData = BBADShutdownBo.getADData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adData;
    }

    /**
     * 获取开屏广告数据
     */
    private String getADDataStartup() {
        LogUtil.e("getADDataStartup");
        // Same pattern as the other two slots: po's startup entry, possibly null, goes to
        // BBADStartupBo and an exception yields "".
        BBADUnitData data = getCurrentADData(AdType.STARTUP);
        String adData = "";
        try {
            adData = BBADStartupBo.getADData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adData;
    }

    /*
     * 加广--欢迎界面左下角弹窗
     */
    public void addAdWebView() {
        // Inline source code takes priority over a web URL when both are set; if both are empty
        // nothing is opened.
        if (!TextUtils.isEmpty(BBADWelcomeReBo.getSourceCode())) {
            addH5(BBADWelcomeReBo.getSourceCode());
        } else if (!TextUtils.isEmpty(BBADWelcomeReBo.getWebUrl())) {
            addWebUrl(BBADWelcomeReBo.getWebUrl());
        }
    }

    /**
     * Looks up the web view plugin by class name in BBPluginManager's plugin map and calls its
     * openAdWebView with a (url, sourceCode) pair through reflection, the URL slot passed as "".
     * If the plugin is not registered nothing happens, and reflection errors are only printed.
     */
    private void addH5(String sourceCode) {
        try {
            BBPlugin webView = BBPluginManager.get().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    ReflectUtil.invokeMethod(webView, "openAdWebView", new Object[]{"", sourceCode});
                } catch (Exception e1) {
                    e1.printStackTrace();
                    System.err.println("[com.jalnoren.plugin.webview.PluginWebView]openAdWebView() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addH5 with the URL filled in and the source code slot passed as "".
     */
    private void addWebUrl(String url) {
        try {
            BBPlugin webView = BBPluginManager.get().plugins.get("com.jalnoren.plugin.webview.PluginWebView");
            if (webView != null) {
                try {
                    ReflectUtil.invokeMethod(webView, "openAdWebView", new Object[]{url, ""});
                } catch (Exception e1) {
                    e1.printStackTrace();
                    System.err.println("[com.jalnoren.plugin.webview.PluginWebView]openAdWebView() fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

}
