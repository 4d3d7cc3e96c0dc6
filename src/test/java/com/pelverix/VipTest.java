/*
 * Drives the app's VIP, sign-in, gold recharge and task-centre screens under Robolectric against
 * the server held by ServerTest, on which setUp registers user bob before every test. Most tests
 * log bob in through AccountTest, build an activity, click a control or run a task, then poll with
 * TestSupport.waitUntil until a view's text, a toast, a 提示 dialog or a task callback shows the
 * outcome. Tasks are subclassed inline so that onSuccess or onException hands its result to an
 * AtomicReference, which the polling reads across threads. Screens reached from other screens are
 * built from the Intent recorded on the opener's shadow. Each test ends by checking bob's gold on
 * the server.
 */
package com.pelverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelverix.activity.MainActivity;
import com.pelverix.activity.PunchOutActivity;
import com.pelverix.activity.RechargeGoldCoinActivity;
import com.pelverix.activity.RechargeRecordActivity;
import com.pelverix.activity.TaskCenterActivityNew;
import com.pelverix.activity.TaskCenterInvitationShareActivity;
import com.pelverix.activity.TaskCenterSignActivity;
import com.pelverix.activity.VIPExclusiveCategoryActivity;
import com.pelverix.activity.VIPZoneActivity;
import com.pelverix.activity.VipOpenActivity;
import com.pelverix.exception.GoldCoinTooLittleException;
import com.pelverix.exception.UserRepeatSignException;
import com.pelverix.model.RechargeItem;
import com.pelverix.model.TaskCenterItem;
import com.pelverix.model.VipRechargeItem;
import com.pelverix.pay.PAY_TYPE;
import com.pelverix.task.UserAddGoldTask;
import com.pelverix.task.VipPurchaseTask;
import com.pelverix.util.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;


@RunWith(RobolectricTestRunner.class)
public class VipTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Every test works as this user; alipayVipEndsUnpaid and rechargeRecordListsTheOrder
        // expect the new account's gold to stay 0.
        server.addUser("bob", "pw");
    }

    private static String text(android.app.Activity a, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView, and
        // NullPointerException if the activity has no such view.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Today's sign-in adds the day's gold once; signing in again today, either way, is refused. */
    @Test
    public void signInOncePerDay() throws Exception {
        AccountTest.logInOk("bob", "pw");
        final PunchOutActivity punch = Robolectric.buildActivity(PunchOutActivity.class).setup().get();
        // Polls until the week's state is shown with today still open for sign-in, the
        // precondition for the click below.
        TestSupport.waitUntil("the week", () -> "立即签到".equals(text(punch, R.id.act_punch_button)));
        // Clears earlier toasts so the wait below can be met only by the toast this click raises.
        ShadowToast.reset();
        punch.findViewById(R.id.act_punch_button).performClick();
        TestSupport.waitUntil("the sign-in", () -> "签到成功！".equals(ShadowToast.getTextOfLatestToast()));
        int gold = server.getGold("bob");
        // Only a lower bound is checked; the exact value is kept in gold and compared after the
        // refused second sign-in.
        assertTrue("gold after sign-in: " + gold, gold >= 10);
        // with today signed, the days missed earlier in the week (Monday first) are offered for a make-up
        int missed = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // With nothing missed (Monday), the button shows completion instead of a make-up count.
        String after = missed == 0 ? "签到已完成" : "补签" + missed + "天";
        TestSupport.waitUntil("the week again", () -> after.equals(text(punch, R.id.act_punch_button)));

        // the task centre's sign-in is the same once-a-day sign-in
        final AtomicReference<Exception> refused = new AtomicReference<Exception>();
        // The built screen is handed to the task below; the sign-in request is made by running
        // that task, not by a click.
        TaskCenterSignActivity sign = Robolectric.buildActivity(TaskCenterSignActivity.class,
                TaskCenterSignActivity.createIntent(punch, 10)).setup().get();
        // Only onException is overridden, so a success would never complete the wait below.
        new UserAddGoldTask(sign, 10, UserAddGoldTask.ProductId.sign) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                refused.set(e);
            }
        }.execute();
        TestSupport.waitUntil("the refusal", () -> refused.get() != null);
        assertTrue(refused.get() instanceof UserRepeatSignException);
        // The refused request must leave bob's gold exactly as it was after the first sign-in.
        assertEquals(gold, server.getGold("bob"));
    }

    /** Paying for VIP through Alipay stops at signing the order (the merchant key is a placeholder): the error shows, VIP stays off. */
    @Test
    public void alipayVipEndsUnpaid() throws Exception {
        AccountTest.logInOk("bob", "pw");
        final VipOpenActivity vip = Robolectric.buildActivity(VipOpenActivity.class).setup().get();
        // Clicking 开通 opens the dialog of pay ways, whose positive button is the Alipay choice.
        vip.findViewById(R.id.act_vip_open_btn_ok).performClick();
        AlertDialog ways = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("支付宝支付", ways.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Reset before choosing Alipay so that shownNotice sees only dialogs raised by the
        // payment, not the pay-way dialog still recorded as latest.
        ShadowAlertDialog.reset();
        ways.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the payment's end", () -> shownNotice() != null);
        // endsWith lets the shown message carry other text ahead of the key-parsing error.
        assertTrue(String.valueOf(shadowOf(shownNotice()).getMessage()).endsWith("Error parsing private key"));
        // VIP may be absent altogether or present with no free time left; either counts as off.
        assertTrue(AppPreferences.getVipInfo() == null || AppPreferences.getVipInfo().getVipFreeTime() <= 0);
        assertEquals(View.GONE, vip.findViewById(R.id.act_vip_open_top_tips_tv).getVisibility());
        assertEquals("开通", text(vip, R.id.act_vip_open_btn_ok));
        // The failed payment must not change gold either.
        assertEquals(0, server.getGold("bob"));
    }

    /** The showing dialog titled 提示 (a notice or an error), or null. */
    private static AlertDialog shownNotice() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null until the latest dialog is still showing and is titled 提示, so a dismissed
        // or differently titled dialog keeps a waitUntil polling.
        return d != null && d.isShowing() && "提示".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
    }

    /** VIP bought with enough gold turns on and the VIP screen shows its days; without gold it is refused. */
    @Test
    public void vipBoughtWithGold() throws Exception {
        // 1500 gold covers one 1200-gold item and leaves 300, which is too little for a second
        // one.
        server.setGold("bob", 1500);
        AccountTest.logInOk("bob", "pw");
        final VipOpenActivity vip = Robolectric.buildActivity(VipOpenActivity.class).setup().get();
        final AtomicReference<Object> done = new AtomicReference<Object>();
        // The test reads 30 as the VIP days shown afterwards and 1200 as the gold taken; the two
        // 12f values are not checked.
        new VipPurchaseTask(vip, new VipRechargeItem(30, 1200, 12f, 12f)) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                done.set(o);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                done.set(e);
            }
        }.execute();
        TestSupport.waitUntil("the purchase", () -> done.get() != null);
        // When onException ran, fails with the exception's text as its message.
        assertFalse(String.valueOf(done.get()), done.get() instanceof Exception);
        // 1500 - 1200 = 300.
        assertEquals(300, server.getGold("bob"));

        // the screen's own refresh, started when it opened, may store the VIP days it read before the purchase;
        // opened again, it reads them anew
        VipOpenActivity again = Robolectric.buildActivity(VipOpenActivity.class).setup().get();
        TestSupport.waitUntil("the VIP days", () -> "您的VIP服务还剩于30天".equals(text(again, R.id.act_vip_open_top_tips_tv)));

        // Cleared so the next wait sees only the second purchase's outcome.
        done.set(null);
        // The same item again, with 300 gold left against a price of 1200; only onException is
        // overridden, so an unexpected success never ends the wait.
        new VipPurchaseTask(vip, new VipRechargeItem(30, 1200, 12f, 12f)) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                done.set(e);
            }
        }.execute();
        TestSupport.waitUntil("the refusal", () -> done.get() != null);
        assertTrue(done.get() instanceof GoldCoinTooLittleException);
        // The refused purchase takes no gold.
        assertEquals(300, server.getGold("bob"));
    }

    /** The gold of the recharge item in this row of the list. */
    private static int gold(ListView items, int row) {
        // Assumes each row's adapter item is an AdapterItem wrapping a RechargeItem; any other
        // kind fails with ClassCastException.
        return ((RechargeItem) ((com.core.sdk.ui.adapter.AdapterItem) items.getAdapter().getItem(row)).getData()).getGoldNum();
    }

    /**
     * Recharge offers the server's items and a phone's SMS tiers; a PayPal recharge order, not paid, is recorded and
     * listed in the recharge record as in progress.
     */
    @Test
    public void rechargeRecordListsTheOrder() throws Exception {
        AccountTest.logInOk("bob", "pw");
        // PayPal is chosen through the intent, built with the application instance as its context.
        final RechargeGoldCoinActivity recharge = Robolectric.buildActivity(RechargeGoldCoinActivity.class,
                RechargeGoldCoinActivity.createIntent(com.pelverix.base.SupperApplication.getInstance(), PAY_TYPE.paypal))
                .setup().get();
        final ListView items = (ListView) recharge.findViewById(R.id.act_goldcoin_recharge_lv);
        TestSupport.waitUntil("the recharge items", () -> items.getAdapter().getCount() > 0);
        // Exactly two PayPal items are expected, the first worth 1000 gold.
        assertEquals(2, items.getAdapter().getCount());
        assertEquals(1000, gold(items, 0));
        // Reset so the wait below can be met only by a notice raised after the click.
        ShadowAlertDialog.reset();
        // Passes a null view and id 0, so the list's click handling must depend only on the
        // position.
        items.performItemClick(null, 0, 0);
        TestSupport.waitUntil("the order", () -> shownNotice() != null);
        assertTrue(String.valueOf(shadowOf(shownNotice()).getMessage()).startsWith("订单已提交,等待支付结果。"));

        final RechargeRecordActivity record = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        final ListView list = (ListView) record.findViewById(R.id.act_goldcoin_rechargerecord_listview);
        // The unpaid order must be the record's only row.
        TestSupport.waitUntil("the record", () -> list.getAdapter().getCount() == 1);
        // Builds the row straight from the adapter with no recycled view, so its text can be read
        // without the list laying out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("处理中", ((TextView) row.findViewById(R.id.item_rechargerecord_status_tv)).getText().toString());
        // An unpaid order adds no gold.
        assertEquals(0, server.getGold("bob"));

        // SMS pay is opened with a phone number in the extra phone_number; three tiers are
        // expected, the first worth 200 gold.
        final RechargeGoldCoinActivity sms = Robolectric.buildActivity(RechargeGoldCoinActivity.class,
                RechargeGoldCoinActivity.createIntent(recharge, PAY_TYPE.msgpay).putExtra("phone_number", "13800138000"))
                .setup().get();
        final ListView tiers = (ListView) sms.findViewById(R.id.act_goldcoin_recharge_lv);
        TestSupport.waitUntil("the SMS tiers", () -> tiers.getAdapter().getCount() == 3);
        assertEquals(200, gold(tiers, 0));
    }

    /** The VIP zone shows its card of VIP books, and a book of the card opens as a VIP book. */
    @Test
    public void vipZoneShowsItsCardAndOpensAVipBook() throws Exception {
        // Runs without logging in.
        VIPZoneActivity zone = Robolectric.buildActivity(VIPZoneActivity.class).setup().get();
        final ListView cards = (ListView) zone.findViewById(R.id.act_vip_zone_list);
        TestSupport.waitUntil("the cards", () -> StoreTest.rows(cards) == 1);
        // Adapter positions count the header views first, so the first card sits at
        // getHeaderViewsCount().
        View card = cards.getAdapter().getView(cards.getHeaderViewsCount(), null, cards);
        assertEquals("会员精选", ((TextView) card.findViewById(R.id.item_vip_zone_card1_hobby)).getText().toString());
        ((GridView) card.findViewById(R.id.layout_vip_card_type2_gridView)).performItemClick(null, 0, 0);
        // The opened details must show the VIP read-free prompt, which marks the book as a VIP
        // book.
        android.app.Activity details = StoreTest.opened(zone, "开通VIP,免费阅读此书 >");
        assertEquals("旧书店的猫", text(details, R.id.act_book_detail_book_name));
    }

    /** 发现 → VIP专区 → 分类 lists the categories; a category opens its VIP books. */
    @Test
    public void vipCategoryListsItsBooks() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VIPZoneActivity zone = ClubTest.fromFind(main, 1, VIPZoneActivity.class);
        zone.findViewById(R.id.act_vip_zone_footer_classify_rl).performClick();
        // Robolectric records but does not start the screen the classify footer asks for, so its
        // Intent is taken from the zone's shadow and built here.
        VIPExclusiveCategoryActivity categories = Robolectric.buildActivity(VIPExclusiveCategoryActivity.class,
                shadowOf(zone).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) categories.findViewById(R.id.act_vip_ec_gridView);
        // Exactly four categories must load; the retry view staying hidden shows no load error.
        TestSupport.waitUntil("the categories", () -> grid.getAdapter().getCount() == 4);
        assertEquals(View.GONE, categories.findViewById(R.id.fg_book_list_all_retry).getVisibility());
        shadowOf(grid).performItemClick(3); // 文学
        StoreTest.opened(categories, "旧书店的猫");
    }

    /** The task centre's invitation opens a screen whose QR code holds the user's invite link. */
    @Test
    public void invitationShowsQrOfInviteLink() throws Exception {
        AccountTest.logInOk("bob", "pw");
        TaskCenterActivityNew centre = Robolectric.buildActivity(TaskCenterActivityNew.class).setup().get();
        final ListView list = (ListView) centre.findViewById(R.id.act_tc_new_list);
        // The adapter is checked for null first, as it may be set only once tasks load; rows
        // beyond the headers mean tasks arrived.
        TestSupport.waitUntil("the tasks", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        int at = -1;
        // Scans every non-header row; the last invitation row found wins, and at stays -1 if there
        // is none.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Rows may wrap the item in an AdapterItem or hold it directly, so both are unwrapped
            // to the same data.
            Object data = o instanceof com.core.sdk.ui.adapter.AdapterItem ? ((com.core.sdk.ui.adapter.AdapterItem) o).getData() : o;
            if (data instanceof TaskCenterItem && ((TaskCenterItem) data).getItemType() == TaskCenterItem.TCItem_Type.invitation) {
                at = i;
            }
        }
        assertTrue("no invitation row", at >= 0);
        list.performItemClick(null, at, 0);
        // peek leaves the Intent recorded, so getNextStartedActivity below can still take it.
        TestSupport.waitUntil("the invitation screen", () -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(TaskCenterInvitationShareActivity.class.getName(), intent.getComponent().getClassName());

        TaskCenterInvitationShareActivity share = Robolectric.buildActivity(TaskCenterInvitationShareActivity.class, intent).setup().get();
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.act_tc_share_qr_code_img)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row, with a stride equal to the width, into an array of
        // width × height ints, the layout RGBLuminanceSource reads.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white for QRCodeReader; decode throws
        // when no QR code is found, which fails the test.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        // The decoded link must carry the logged-in user, bob, as its userID.
        assertEquals("https://www.shelfapp.example/Invite?userID=bob", link);
    }
}
