/*
 * Checks the rescue and police actions reached from the floating button and from the safety
 * centre, and the emergency contact list kept there. Each dial is read as the next activity
 * started by the screen that made it, and each SMS as a request the backend has seen. The contact
 * screens are checked through both the list rows and the emergency_contacts table.
 */
package com.rendalix.car.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.flyco.tablayout.CommonTabLayout;
import com.rendalix.car.MainActivity;
import com.rendalix.car.R;
import com.rendalix.car.home.securityCenter.SecurityActivity;
import com.rendalix.car.mine.MineFragment;

import org.junit.Test;

/** Jobs A5 and E1, E2, E4: one-tap rescue from the floating button and the safety centre. */
public class SafetyTest extends CarpoolTestBase {

    @Test
    public void floatingButtonOffersRescueTeamsAndThePolice() {
        MainActivity main = home("13800000001");
        tapFloating(main);
        // The wait is on the sheet's text, since the sheet's entries appear only after the tap has
        // been handled.
        waitUntil("the rescue sheet", () -> dialog() != null && visibleTexts(dialog()).contains("杭州救援"));
        // The sheet is kept so it can be tapped again after each detail dialog opened from it.
        View sheet = dialog();
        tap(sheet, "杭州救援");
        assertTrue(visibleTexts(dialog()).contains("杭州市应急救援队"));
        click(dialog().findViewById(R.id.btnRescue));
        // Each rescue team dialog dials its own team's number through btnRescue.
        assertEquals("tel:057187000120", shadowOf(main).getNextStartedActivity().getDataString());
        tap(sheet, "航空救援");
        assertTrue(visibleTexts(dialog()).contains("浙江航空救援队"));
        click(dialog().findViewById(R.id.btnRescue));
        assertEquals("tel:4000571120", shadowOf(main).getNextStartedActivity().getDataString());
        tap(sheet, "救援设置");
        // The settings entry opens the safety centre from the main screen.
        follow(main, SecurityActivity.class);
        tap(sheet, "一键报警");
        tap(dialog(), "拨打110");
        assertEquals("tel:110", shadowOf(main).getNextStartedActivity().getDataString());
        // Calling the police also sends the SMS to the emergency contacts, which is awaited after
        // the dial is checked.
        waitUntil("the SMS to the emergency contacts", () -> backendSaw("api/msgToEmergency"));
    }

    @Test
    public void safetyCentreSharesCallsPoliceAndKeepsEmergencyContacts() {
        MainActivity main = home("13800000001");
        ((CommonTabLayout) main.findViewById(R.id.mainTabLayout)).setCurrentTab(2);
        settle();
        // The fragment is found by type among those added; get() throws if none is there.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        click(mine.getView().findViewById(R.id.btnSecurityCenter));
        SecurityActivity safety = follow(main, SecurityActivity.class);

        click(safety.findViewById(R.id.securityShare));
        settle();
        // Sharing only needs the toast here; settle lets it show first.
        assertEquals("分享成功", lastToast());
        click(safety.findViewById(R.id.securityPolice));
        tap(dialog(), "确定");
        assertEquals("tel:110", shadowOf(safety).getNextStartedActivity().getDataString());
        waitUntil("the SMS", () -> backendSaw("api/msgToEmergency"));
        settle();
        // The toast counts the contacts that were messaged, one at this point.
        assertEquals("已短信通知1位紧急联系人", lastToast());

        click(safety.findViewById(R.id.securityRescueSetting));
        RescueSettingActivity contacts = follow(safety, RescueSettingActivity.class);
        View list = contacts.findViewById(R.id.recyclerView);
        waitUntil("the contacts", () -> rows(list).contains("王妈妈"));
        tap(list, "添加紧急联系人");
        ContactsAddActivity add = follow(contacts, ContactsAddActivity.class);
        click(add.findViewById(R.id.confirmAdd));
        // An empty name is refused with a toast, and the next line checks that no add request was
        // sent.
        assertEquals("请输入联系人姓名", lastToast());
        assertFalse(backendSaw("api/addEmergency"));
        ((EditText) add.findViewById(R.id.contactsName)).setText("王爸爸");
        ((EditText) add.findViewById(R.id.contactsPhone)).setText("13900000022");
        click(add.findViewById(R.id.confirmAdd));
        waitUntil("the new contact", add::isFinishing);
        // The new contact is stored with the name and phone typed in.
        assertEquals("王爸爸", backend.db.find("emergency_contacts", "tel_phone", "13900000022").get("tel_person").getAsString());
        click(contacts.findViewById(R.id.toolbar_right)); // 编辑
        rows(list);
        click(list.findViewById(R.id.itemRescueContactsCheckBox)); // 王妈妈
        tap(list, "删除紧急联系人");
        // The wait needs the kept contact present and the deleted one gone, so it cannot pass
        // during a reload.
        waitUntil("the list after deleting", () -> rows(list).contains("王爸爸") && !rows(list).contains("王妈妈"));
        assertEquals(java.util.Collections.singletonList("shown"), checkBoxes(list, R.id.itemRescueContactsCheckBox)); // 王爸爸 is not ticked
        // find returns null once the deleted contact's row is gone.
        assertEquals(null, backend.db.find("emergency_contacts", "tel_person", "王妈妈"));
    }
}
