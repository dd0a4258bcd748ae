/*
 * Exercises member 2's shipping addresses and invoice titles through their activities against the
 * test shop's member record. setUp logs in, keeps a deep copy of the member, and replaces its
 * receivers and invoices with fixed entries; restore puts the saved arrays back, or leaves a key
 * out if the member never had it, so tests may change both lists freely. Screens are built from
 * intents, list rows are produced through the adapter's getView, and outcomes are checked on
 * screen, in toasts, in result codes and intents, and in the member JSON that the app's requests
 * change.
 */
package com.talbetor.talbetor.member;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talbetor.talbetor.R;
import com.talbetor.talbetor.ShopTestBase;
import com.talbetor.talbetor.activity.address.AddShippingAddressActivity;
import com.talbetor.talbetor.activity.address.MyShippingAddressActivity;
import com.talbetor.talbetor.activity.invoice.AddInvoiceActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceEditActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceManageActivity;
import com.talbetor.talbetor.activity.invoice.InvoiceParticularsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses and invoice titles of member 2, set up before and restored after each test. */
public class AddressInvoiceTest extends ShopTestBase {
    /**
     * The object shop.member returns for the logged-in token; the tests change and read its
     * receivers and invoices directly.
     */
    private JsonObject member;
    /**
     * Taken by deepCopy before the fixtures are added, so later edits to member leave it
     * unchanged.
     */
    private JsonObject saved;

    @Before
    public void setUp() {
        String token = loginAs("13800000002");
        member = shop.member(token);
        saved = member.deepCopy();
        // Two receivers: 9001 first in the array and not default, 9002 second and marked default.
        member.add("receivers", JsonParser.parseString("["
                + "{\"id\":9001,\"consignee\":\"张三\",\"phone\":\"13900000001\",\"area\":1702,\"areaName\":\"湖北省武汉市江岸区\",\"address\":\"江岸路1号\",\"zipCode\":\"\",\"isDefault\":false},"
                + "{\"id\":9002,\"consignee\":\"李四\",\"phone\":\"13900000002\",\"area\":1703,\"areaName\":\"湖北省武汉市武昌区\",\"address\":\"武昌路2号\",\"zipCode\":\"430000\",\"isDefault\":true}]"));
        // A single invoice title of type 2 with a tax number and an email.
        member.add("invoices", JsonParser.parseString("["
                + "{\"id\":9101,\"type\":2,\"title\":\"测试有限公司\",\"identifyNumber\":\"91420600MA4KXXXX2B\",\"email\":\"a@b.com\"}]"));
    }

    @After
    public void restore() {
        // Each key is removed first and then re-added only when the copy had it, so a member that
        // had no list ends with none.
        for (String key : new String[]{"receivers", "invoices"}) {
            member.remove(key);
            if (saved.has(key)) {
                member.add(key, saved.get(key));
            }
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }

    /**
     * Builds the row from the adapter with no recycled view, so it reflects the adapter's current
     * data even if the ListView has not laid out its children.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Only an order pick puts the isOrder extra; otherwise the list opens in plain management
     * mode.
     */
    private MyShippingAddressActivity addressList(boolean isOrder) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyShippingAddressActivity.class);
        if (isOrder) {
            intent.putExtra("isOrder", true);
        }
        MyShippingAddressActivity activity = start(MyShippingAddressActivity.class, intent);
        ListView list = activity.findViewById(R.id.activity_address_list_view);
        // The adapter is checked for null first because the list may have none when waiting
        // begins; the count of 2 means both fixture receivers have loaded.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return activity;
    }

    private JsonArray receivers() {
        return member.getAsJsonArray("receivers");
    }

    @Test
    public void addressListShowsTheDefaultFirstSetsDefaultAndDeletes() {
        MyShippingAddressActivity activity = addressList(false);
        ListView list = activity.findViewById(R.id.activity_address_list_view);
        // Row 0 shows the default receiver even though it is second in the stored array, and its
        // address text is areaName and address joined with no separator.
        View first = row(list, 0);
        assertEquals("李四", ((TextView) first.findViewById(R.id.item_address_txt_name)).getText().toString());
        assertEquals("湖北省武汉市武昌区武昌路2号", ((TextView) first.findViewById(R.id.item_address_txt)).getText().toString());
        assertTrue(((CheckBox) first.findViewById(R.id.item_address_check_box)).isChecked());

        // Row 1 holds receiver 9001, stored at index 0; ticking it sets that entry's isDefault to
        // true and, once the list reloads, moves it to the top.
        row(list, 1).findViewById(R.id.item_address_check_box).performClick();
        waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(receivers().get(0).getAsJsonObject().get("isDefault").getAsBoolean());
        waitFor(() -> "张三".equals(((TextView) row(list, 0).findViewById(R.id.item_address_txt_name)).getText().toString()));

        // Row 1 is now 9002, the old default; confirming its deletion leaves only 9001, both in
        // the member and in the adapter.
        row(list, 1).findViewById(R.id.item_address_txt_del).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, receivers().size());
        assertEquals(9001, receivers().get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void addingAnAddressPicksTheRegionAndSaves() {
        AddShippingAddressActivity activity = start(AddShippingAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddShippingAddressActivity.class));
        assertEquals("新建收货地址", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        TextView save = activity.findViewById(R.id.right_text);
        // An empty form is rejected first for the missing consignee name.
        save.performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.activity_add_address_name)).setText("王五");
        ((EditText) activity.findViewById(R.id.activity_add_address_phone)).setText("1390000");
        // A seven-digit phone fails the format check before the region is looked at.
        save.performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.activity_add_address_phone)).setText("13900000003");
        save.performClick();
        // With name and phone valid, the missing region is the remaining complaint.
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());

        // The region picker popup holds one ListView used for all three levels, so each name is
        // searched in what the adapter offers after the previous pick.
        activity.findViewById(R.id.activity_add_address_region).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = findList(picker.getContentView());
        for (String place : new String[]{"湖北省", "襄阳市", "樊城区"}) {
            int position = indexOf(levels, place);
            // Child 0 is passed as the clicked view whatever the position, so the pick rests on
            // the position and id arguments.
            levels.performItemClick(levels.getChildAt(0), position, position);
        }
        assertEquals("湖北省襄阳市樊城区",
                ((EditText) activity.findViewById(R.id.activity_add_address_region)).getText().toString());
        ((EditText) activity.findViewById(R.id.activity_add_address_address)).setText("樊城路3号");
        save.performClick();
        waitFor(activity::isFinishing);
        assertEquals("地址新建成功", ShadowToast.getTextOfLatestToast());
        // The new receiver is appended after the two fixtures, at index 2, and stores the area id
        // the picker produced, 1739, together with the joined region name.
        JsonObject saved = receivers().get(2).getAsJsonObject();
        assertEquals("王五", saved.get("consignee").getAsString());
        assertEquals(1739, saved.get("area").getAsInt());
        assertEquals("湖北省襄阳市樊城区", saved.get("areaName").getAsString());
        assertEquals("樊城路3号", saved.get("address").getAsString());
    }

    /**
     * Depth-first search over the view tree that returns the first ListView found, or null when
     * there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Compares each adapter item with equals, so the items must be the place names as strings; a
     * name that is not offered fails with an AssertionError.
     */
    private static int indexOf(ListView list, String item) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void editingAnAddressFromTheListSavesTheChange() {
        MyShippingAddressActivity list = addressList(false);
        ListView listView = list.findViewById(R.id.activity_address_list_view);
        // Row 1 is receiver 9001, stored at index 0, so the edit screen opens with its address
        // filled in.
        row(listView, 1).findViewById(R.id.item_address_txt_edit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        AddShippingAddressActivity activity = start(AddShippingAddressActivity.class, edit);
        assertEquals("修改地址", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        EditText address = activity.findViewById(R.id.activity_add_address_address);
        assertEquals("江岸路1号", address.getText().toString());
        address.setText("江岸路9号");
        activity.findViewById(R.id.right_text).performClick();
        waitFor(activity::isFinishing);
        assertEquals("地址编辑成功", ShadowToast.getTextOfLatestToast());
        // Only the address changed; the consignee and area id 1702 are kept from the original
        // entry.
        JsonObject changed = receivers().get(0).getAsJsonObject();
        assertEquals("江岸路9号", changed.get("address").getAsString());
        assertEquals("张三", changed.get("consignee").getAsString());
        assertEquals(1702, changed.get("area").getAsInt());
    }

    @Test
    public void pickingAnAddressForAnOrderHandsItBack() {
        MyShippingAddressActivity activity = addressList(true);
        ListView list = activity.findViewById(R.id.activity_address_list_view);
        // With isOrder set, clicking a row finishes the list with RESULT_CODE_MY_SHIPPING_ADDRESS
        // and returns that receiver's fields and id 9001 as extras.
        row(list, 1).findViewById(R.id.item_address_layout).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(MyShippingAddressActivity.RESULT_CODE_MY_SHIPPING_ADDRESS, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals("张三", chosen.getStringExtra("name"));
        assertEquals("13900000001", chosen.getStringExtra("phone"));
        assertEquals("湖北省武汉市江岸区", chosen.getStringExtra("areaName"));
        assertEquals("江岸路1号", chosen.getStringExtra("address"));
        assertEquals(9001, chosen.getIntExtra("id", 0));

        // With isWeb instead, the returned intent also carries the receiver's area id, 1702 for
        // 9001, as the int extra areaId.
        MyShippingAddressActivity forWeb = start(MyShippingAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyShippingAddressActivity.class).putExtra("isWeb", true));
        ListView webList = forWeb.findViewById(R.id.activity_address_list_view);
        waitFor(() -> webList.getAdapter() != null && webList.getAdapter().getCount() == 2);
        row(webList, 1).findViewById(R.id.item_address_layout).performClick();
        assertEquals(1702, shadowOf(forWeb).getResultIntent().getIntExtra("areaId", 0));
    }

    @Test
    public void invoicesAreListedShownAddedEditedAndDeleted() {
        InvoiceManageActivity manage = start(InvoiceManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoiceManageActivity.class));
        ListView list = manage.findViewById(R.id.activity_invoice_list_view);
        // The single fixture title is the only row once loading finishes.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("测试有限公司", ((TextView) row.findViewById(R.id.item_invoice_list_view_name)).getText().toString());
        row.findViewById(R.id.item_invoice_manger_list_view_layout).performClick();
        Intent show = shadowOf(manage).getNextStartedActivity();
        assertEquals(InvoiceParticularsActivity.class.getName(), show.getComponent().getClassName());

        InvoiceParticularsActivity particulars = start(InvoiceParticularsActivity.class, show);
        assertEquals("测试有限公司", ((TextView) particulars.findViewById(
                R.id.activity_invoice_particulars_edit_text_name)).getText().toString());
        assertEquals("91420600MA4KXXXX2B", ((TextView) particulars.findViewById(
                R.id.activity_invoice_particulars_edit_text_shuihao)).getText().toString());
        // The type-2 fixture is shown with the organisation type label.
        assertEquals("单位", ((TextView) particulars.findViewById(R.id.activity_invoice_type_tv)).getText().toString());
        particulars.findViewById(R.id.activity_invoice_particulars_edit).performClick();
        Intent editIntent = shadowOf(particulars).getNextStartedActivity();

        InvoiceEditActivity edit = start(InvoiceEditActivity.class, editIntent);
        EditText name = edit.findViewById(R.id.activity_invoice_edit_text_name);
        assertEquals("测试有限公司", name.getText().toString());
        name.setText("新测试有限公司");
        edit.findViewById(R.id.activity_invoice_particulars_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // A successful edit finishes with result code 2, and the member's stored title changes at
        // once.
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("新测试有限公司", member.getAsJsonArray("invoices").get(0).getAsJsonObject().get("title").getAsString());
        // Feeding the edit result back to the details screen is expected to refresh it, so the
        // next edit intent carries the new title.
        shadowOf(particulars).receiveResult(editIntent, 2, shadowOf(edit).getResultIntent());
        particulars.findViewById(R.id.activity_invoice_particulars_edit).performClick();

        InvoiceEditActivity again = start(InvoiceEditActivity.class, shadowOf(particulars).getNextStartedActivity());
        assertEquals("新测试有限公司", ((EditText) again.findViewById(R.id.activity_invoice_edit_text_name)).getText().toString());
        // On the edit screen this button removes the title after a confirmation popup; that
        // finishes with result code 3 and leaves the member with no invoices.
        again.findViewById(R.id.activity_invoice_particulars_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_window_invoice_confirm).performClick();
        waitFor(again::isFinishing);
        assertEquals(3, shadowOf(again).getResultCode());
        assertEquals(0, member.getAsJsonArray("invoices").size());
    }

    @Test
    public void editingAPersonalTitleTakesALowercaseCheckCharacter() {
        // A type-1 personal title is appended at index 1, so the list shows it as row 1 and the
        // edit writes back to that index.
        member.getAsJsonArray("invoices").add(JsonParser.parseString(
                "{\"id\":9102,\"type\":1,\"title\":\"王五\",\"identifyNumber\":\"420101199001011230\",\"email\":\"\"}"));
        InvoiceManageActivity manage = start(InvoiceManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InvoiceManageActivity.class));
        ListView list = manage.findViewById(R.id.activity_invoice_list_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.item_invoice_manger_list_view_layout).performClick();
        InvoiceParticularsActivity particulars = start(InvoiceParticularsActivity.class, shadowOf(manage).getNextStartedActivity());
        particulars.findViewById(R.id.activity_invoice_particulars_edit).performClick();
        InvoiceEditActivity edit = start(InvoiceEditActivity.class, shadowOf(particulars).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.activity_invoice_edit_text_shuihao)).setText("42010119900101123x");
        edit.findViewById(R.id.activity_invoice_particulars_btn).performClick();
        waitFor(edit::isFinishing);
        // The trailing x typed in lowercase is stored in uppercase.
        assertEquals("42010119900101123X",
                member.getAsJsonArray("invoices").get(1).getAsJsonObject().get("identifyNumber").getAsString());
    }

    @Test
    public void addingInvoiceTitlesChecksTitleNumberAndEmail() {
        AddInvoiceActivity activity = start(AddInvoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddInvoiceActivity.class));
        EditText name = activity.findViewById(R.id.activity_add_invoice_edit_test_name);
        EditText number = activity.findViewById(R.id.activity_add_invoice_edit_test_shuihao);
        EditText email = activity.findViewById(R.id.activity_add_invoice_edit_test_emial);
        View add = activity.findViewById(R.id.activity_add_invoice_btn);
        // With nothing typed, the company title is checked first, then the tax number.
        add.performClick();
        assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
        name.setText("另一公司");
        add.performClick();
        assertEquals("请填写发票税号", ShadowToast.getTextOfLatestToast());
        // A 16-character number is rejected while the 15-character one below passes the number
        // check.
        number.setText("1234567890123456");
        add.performClick();
        assertEquals("请输入正确的税号", ShadowToast.getTextOfLatestToast());
        number.setText("123456789012345");
        email.setText("bad-mail");
        add.performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        // An empty email is accepted, so clearing it leaves a form that no longer fails on email.
        email.setText("");

        ((RadioButton) activity.findViewById(R.id.activity_add_invoice_radio_button2)).setChecked(true);
        // Choosing the second radio button switches to the personal type, relabelling the number
        // field and changing the prompts.
        assertEquals("身份证号", ((TextView) activity.findViewById(R.id.activity_add_invoice_tv_id)).getText().toString());
        name.setText("");
        add.performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        name.setText("王五");
        // A final character Y is rejected, and the screen stays open.
        number.setText("42010119900101123Y");
        add.performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A lowercase x is accepted; the new title is saved with result code 1 after the fixture
        // at index 1, as type 1 with an uppercase X.
        number.setText("42010119900101123x");
        add.performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, shadowOf(activity).getResultCode());
        JsonObject saved = member.getAsJsonArray("invoices").get(1).getAsJsonObject();
        assertEquals(1, saved.get("type").getAsInt());
        assertEquals("王五", saved.get("title").getAsString());
        assertEquals("42010119900101123X", saved.get("identifyNumber").getAsString());
    }
}
