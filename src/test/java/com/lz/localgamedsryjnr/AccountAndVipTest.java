/*
 * Robolectric tests, through AppTestBase, covering VIP purchase, agreement pages, customer
 * service, the My page, WeChat sign-in, logout, feedback, sharing and account deletion, checked
 * against the test server's records. Small helpers read text and visibility, open the My and VIP
 * pages from the home page, and register a WeChat package so the app gets past its not-installed
 * check. Tests check views, toasts, started activities and server state, and pass activity results
 * by hand where one screen waits on another.
 */
package com.lz.localgamedsryjnr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lz.localgamedsryjnr.activity.ActivityShare;
import com.lz.localgamedsryjnr.activity.CommonWebView;
import com.lz.localgamedsryjnr.activity.CommonWebViewWithoutParams;
import com.lz.localgamedsryjnr.activity.CzVipActivity;
import com.lz.localgamedsryjnr.activity.FanKuiActivity;
import com.lz.localgamedsryjnr.activity.IndexActivity;
import com.lz.localgamedsryjnr.activity.MyActivity;
import com.lz.localgamedsryjnr.activity.ZhuXiaoActivity;
import com.lz.localgamedsryjnr.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamedsryjnr.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP purchase, agreements, customer service, My page, WeChat sign-in, logout, feedback, share, deletion. */
public class AccountAndVipTest extends AppTestBase {

    /**
     * The exact toast expected whenever a WeChat-dependent action runs on a device without WeChat.
     */
    private static final String NOT_INSTALLED = "您的设备未安装微信客户端";

    private SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(app);
    }

    /**
     * The view under that id must be a TextView; anything else fails with a ClassCastException.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE so assertions can tell hidden-but-laid-out from
     * removed.
     */
    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps a view of the home page (fragment views come up on the looper). */
    private void clickHome(IndexActivity index, int id) {
        waitFor("home page", () -> index.findViewById(id) != null);
        click(index, id);
    }

    private MyActivity openMy(IndexActivity index) {
        clickHome(index, R.id.fl_head);
        return startNext(index, MyActivity.class);
    }

    private CzVipActivity openVip(IndexActivity index) {
        clickHome(index, R.id.iv_czvip);
        CzVipActivity vip = startNext(index, CzVipActivity.class);
        // The wares arrive after the page opens; the first name label stays empty until they are
        // bound.
        waitFor("wares", () -> !text(vip.getWindow().getDecorView(), R.id.tv_name_cz1).isEmpty());
        return vip;
    }

    /** A device where the WeChat package is present (its SDK still finds no usable WeChat). */
    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering a PackageInfo with the shadow package manager makes the package visible to
        // package queries.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private String loadedUrl(Activity page) {
        // The last URL the shadowed WebView was told to load, read without rendering anything.
        return shadowOf((WebView) page.findViewById(R.id.webview_content)).getLastLoadedUrl();
    }

    @Test
    public void buyVipEndsWithUnpaidOrder() {
        IndexActivity index = launchToMainPage();
        CzVipActivity vip = openVip(index);
        View page = vip.getWindow().getDecorView();
        // Expected wares as bound to the page: slot 2 named quarterly, slot 3 priced 98, slot 1's
        // old price with a "¥ " prefix. Slot 1's tag is INVISIBLE rather than GONE, so it still
        // takes up layout space.
        assertEquals("季度会员", text(page, R.id.tv_name_cz2));
        assertEquals("98", text(page, R.id.tv_price_cz3));
        assertEquals("¥ 18", text(page, R.id.tv_old_price_cz1));
        assertEquals("热销", text(page, R.id.tv_des_cz2));
        assertEquals(View.INVISIBLE, shown(vip, R.id.tv_des_cz1));
        // First purchase attempt, before WeChat is registered, must stop at the not-installed
        // toast.
        click(vip, R.id.ll_lijikaitong);
        assertEquals(NOT_INSTALLED, toast());

        installWeChat();
        // Selecting the second ware is what makes the order below carry waresid "2".
        click(vip, R.id.fl_cz2);
        click(vip, R.id.ll_lijikaitong);
        // Signed out, the purchase opens the login float instead of ordering; the agreement box
        // has to be ticked before its login button.
        ViewGroup login = vip.findViewById(R.id.fl_float);
        assertEquals(View.VISIBLE, login.getVisibility());
        click(login.findViewById(R.id.iv_check_box));
        click(login.findViewById(R.id.tv_login));
        signIn("authcode0001");
        assertEquals(View.GONE, login.getVisibility());

        click(vip, R.id.ll_lijikaitong);
        // Only the third press, now signed in, creates an order. Nothing pays it, so it stays
        // unpaid, VIP stays off and the page stays open.
        waitFor("order", () -> server.orders(userid()).size() == 1);
        Map<String, String> order = server.orders(userid()).get(0);
        assertEquals("2", order.get("waresid"));
        assertEquals("unpaid", order.get("state"));
        settle();
        assertFalse(prefs().getIsVip());
        assertFalse(vip.isFinishing());
    }

    @Test
    public void payResultOnlyOnSuccessAndServerDecidesVip() {
        IndexActivity index = launchToMainPage();
        signIn("authcode0002");
        installWeChat();
        CzVipActivity vip = openVip(index);
        click(vip, R.id.ll_lijikaitong);
        waitFor("order", () -> server.orders(userid()).size() == 1);
        settle();

        // The pay activity is only created; onResp is then called directly with hand-built
        // responses. A PayResp reports the pay command type, so only errCode decides the outcome.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        pay.onResp(cancelled);
        // A cancelled payment must leave the VIP page open and the VIP flag off.
        assertFalse(vip.isFinishing());
        assertFalse(prefs().getIsVip());
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        pay.onResp(paid);
        // A successful callback closes the VIP page with a toast and a paysuccess result extra,
        // all decided on the device.
        assertTrue(vip.isFinishing());
        assertEquals("VIP升级成功，已开启无限畅玩", toast());
        assertTrue(shadowOf(vip).getResultIntent().getBooleanExtra("paysuccess", false));

        // the order is still unpaid on the server: the My page takes VIP away again
        MyActivity my = openMy(index);
        // The server still holds an unpaid order, so reloading the My page clears the VIP flag the
        // pay callback implied.
        waitFor("vip state from server", () -> !prefs().getIsVip());
        assertEquals(View.GONE, shown(my, R.id.iv_head_vip_icon));
        server.markOrdersPaid(userid());
        MyActivity again = openMy(index);
        waitFor("vip shown", () -> again.findViewById(R.id.iv_head_vip_icon).getVisibility() == View.VISIBLE);
        // Once the orders are marked paid, the expiry shown is expected to be one month from
        // today.
        assertEquals("VIP到期时间：" + LocalDate.now().plusMonths(1), text(again.getWindow().getDecorView(), R.id.tv_vip_info));
        assertTrue(prefs().getIsVip());
    }

    @Test
    public void agreementsAndPrivacyPolicyOpen() throws Exception {
        IndexActivity index = launchToMainPage();
        CzVipActivity vip = openVip(index);
        click(vip, R.id.tv_huiyuanxieyi);
        String url = loadedUrl(startNext(vip, CommonWebView.class));
        // The member agreement URL is built from the server address with the user id and a token;
        // fetching it over HTTP must return the agreement page.
        assertTrue(url, url.startsWith(BackendStandIn.ADDRESS + "//miniapp/com/page/vip_fwxy.aspx?userid=" + userid() + "&token="));
        assertTrue(new Scanner(new URL(url).openStream(), StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<title>会员服务协议"));
        click(vip, R.id.tv_yonghuxieyi);
        // The user agreement and the privacy policy are bundled assets loaded without query
        // parameters.
        assertEquals("file:///android_asset/yonghuxieyi.html", loadedUrl(startNext(vip, CommonWebViewWithoutParams.class)));

        MyActivity my = openMy(index);
        click(my, R.id.fl_yinsizhengce);
        assertEquals("file:///android_asset/yinsizhengce.html", loadedUrl(startNext(my, CommonWebViewWithoutParams.class)));
        // Both bundled pages must exist and contain a title tag.
        for (String page : new String[]{"yinsizhengce.html", "yonghuxieyi.html"}) {
            try (InputStream in = app.getAssets().open(page)) {
                assertTrue(page, new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("<title>"));
            }
        }
    }

    @Test
    public void customerServiceWithoutWeChatSaysSo() {
        CzVipActivity vip = openVip(launchToMainPage());
        // Customer service also needs WeChat; without it the same toast is shown.
        click(vip, R.id.iv_kefu);
        assertEquals(NOT_INSTALLED, toast());
    }

    @Test
    public void myPageShowsSignedOutAccount() {
        // A fresh install is signed out: only the sign-in area and the agreement links show.
        MyActivity my = openMy(launchToMainPage());
        assertEquals(View.VISIBLE, shown(my, R.id.ll_not_login_area));
        assertEquals(View.GONE, shown(my, R.id.ll_has_login_area));
        assertEquals(View.GONE, shown(my, R.id.tv_logout));
        assertEquals(View.GONE, shown(my, R.id.fl_gerenziliao));
        assertEquals(View.VISIBLE, shown(my, R.id.ll_yonghuxieyi_yinsizhengce));
        assertEquals(View.GONE, shown(my, R.id.iv_head_vip_icon));
    }

    @Test
    public void signInWithWeChat() {
        IndexActivity index = launchToMainPage();
        MyActivity my = openMy(index);
        // Login is refused until the agreement box is ticked; ticked but without WeChat, it gives
        // the not-installed toast.
        click(my, R.id.tv_login);
        assertEquals("请先勾选同意用户协议与隐私政策", toast());
        click(my, R.id.iv_check_box);
        click(my, R.id.tv_login);
        assertEquals(NOT_INSTALLED, toast());

        signIn("authcode1234");
        MyActivity again = openMy(index);
        // The test expects the server's nickname for auth code authcode1234 to be 微信用户1234.
        waitFor("nickname", () -> text(again.getWindow().getDecorView(), R.id.tv_nick_name).equals("微信用户1234"));
        assertEquals(View.VISIBLE, shown(again, R.id.ll_has_login_area));
        assertEquals(View.VISIBLE, shown(again, R.id.tv_logout));
        assertEquals(View.VISIBLE, shown(again, R.id.fl_gerenziliao));
    }

    @Test
    public void logOut() {
        IndexActivity index = launchToMainPage();
        signIn("authcode0003");
        MyActivity my = openMy(index);
        assertEquals(View.VISIBLE, shown(my, R.id.tv_logout));
        // Logout takes effect immediately with no confirmation; the cleared flag persists, so a
        // freshly opened My page is also signed out.
        click(my, R.id.tv_logout);
        assertEquals(View.VISIBLE, shown(my, R.id.ll_not_login_area));
        assertEquals(View.GONE, shown(my, R.id.tv_logout));
        assertFalse(prefs().getIsWxLogin());
        assertEquals(View.VISIBLE, shown(openMy(index), R.id.ll_not_login_area));
    }

    @Test
    public void serverRefusalShownAsToast() {
        IndexActivity index = launchToMainPage();
        signIn("authcode0004");
        // After the reset the server no longer knows the user, so the My page's refresh gets a
        // refusal that must appear as a toast and turn VIP off.
        server.reset(); // the server no longer knows this device's account
        openMy(index);
        waitFor("refusal toast", () -> "未登录".equals(toast()));
        assertFalse(prefs().getIsVip());
    }

    @Test
    public void sendFeedback() {
        IndexActivity index = launchToMainPage();
        MyActivity my = openMy(index);
        click(my, R.id.fl_yijianfankui);
        FanKuiActivity fankui = startNext(my, FanKuiActivity.class);
        // An empty feedback text is rejected locally before any request.
        click(fankui, R.id.tv_fankui_submit);
        assertEquals("请输入反馈内容", toast());
        ((EditText) fankui.findViewById(R.id.et_fankui_content)).setText("希望增加桌面小组件");
        click(fankui, R.id.tv_fankui_submit);
        // On success the page finishes, and the server must hold exactly one entry with the typed
        // text and the current userid.
        waitFor("sent", fankui::isFinishing);
        assertEquals("提交成功", toast());
        List<Map<String, String>> received = server.feedback();
        assertEquals(1, received.size());
        assertEquals("希望增加桌面小组件", received.get(0).get("content"));
        assertEquals(userid(), received.get(0).get("userid"));
    }

    @Test
    public void shareTheApp() {
        IndexActivity index = launchToMainPage();
        MyActivity my = openMy(index);
        click(my, R.id.fl_share);
        ActivityShare share = startNext(my, ActivityShare.class);
        // The share page starts a chooser wrapping a send intent whose text is the server's
        // share_text setting, then finishes itself.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.getSetting("share_text"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(share.isFinishing());
    }

    @Test
    public void deleteAccount() {
        IndexActivity index = launchToMainPage();
        // The id is read before signing in, and the test expects that same id to be gone from the
        // server after deletion.
        String uid = userid();
        signIn("authcode0005");
        MyActivity my = openMy(index);
        click(my, R.id.fl_gerenziliao);
        ZhuXiaoActivity zhuxiao = startNext(my, ZhuXiaoActivity.class);
        assertEquals("注销" + app.getString(R.string.app_name) + "账号", text(zhuxiao.getWindow().getDecorView(), R.id.tv_zhuxiao_name));
        click(zhuxiao, R.id.tv_start_zhuxiao);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("开始注销", text(warning.getWindow().getDecorView(), R.id.tv_dialog_ok));
        click(warning.findViewById(R.id.tv_dialog_ok));
        // Waits until a new dialog has replaced the warning and the server no longer has the user.
        waitFor("deleted", () -> ShadowDialog.getLatestDialog() != warning && server.user(uid) == null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("感谢使用，您的账号已注销成功！", text(done.getWindow().getDecorView(), R.id.tv_dialog_message));
        click(done.findViewById(R.id.tv_dialog_ok));
        assertTrue(zhuxiao.isFinishing());
        // Deletion also clears the locally stored userid.
        assertEquals("", userid());
        // Robolectric does not deliver activity results by itself, so ZhuXiaoActivity's result is
        // passed to the My page by hand to make it refresh to signed out.
        shadowOf(my).receiveResult(zhuxiao.getIntent(), shadowOf(zhuxiao).getResultCode(), shadowOf(zhuxiao).getResultIntent());
        assertEquals(View.VISIBLE, shown(my, R.id.ll_not_login_area));
        assertFalse(prefs().getIsWxLogin());
        assertNull(server.user(uid));
    }
}
