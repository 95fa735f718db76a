/*
 * Robolectric tests that drive the alert settings page from end to end. Each test seeds alerts
 * over HTTP through AppHost, as another device of the same user would, and then logs on through
 * the real launcher with logOn. It then taps, types and swipes with synthetic MotionEvents, and
 * checks two things: what the rows show, and what the AlertServer stores, read through
 * host.server.alerts. Every test must call logOn before any row or list helper, because those
 * helpers read the settings fragment that logOn stores. Requests run on real background threads,
 * so results are awaited with AppHost.waitFor, idle and settle, which pump the main looper between
 * polls.
 */
package com.teldatix.afealertpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.alert.table.RowViewHolder;
import app.ui.AlertListFragment;
import app.ui.AlertSettingFragment;
import com.teldatix.afealertpro.customview.CustEditTextOld;

@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    /**
     * Created fresh for every test in setUp and stopped in tearDown, so no server or app static
     * outlives one test.
     */
    private AppHost host;
    /**
     * Both stay null until logOn runs; list(), row() and frames() all dereference them.
     */
    private Activity main;
    private AlertSettingFragment settings;

    @Before
    public void setUp() throws Exception {
        // The constructor resets the app's statics and sets the server's system property, so it
        // must run before any activity is launched.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        // stop waits for outstanding requests before shutting the server, so a late reply cannot
        // reach the next test.
        host.stop();
    }

    @Test
    public void viewAlerts() throws Exception {
        // One alert for each tab: the stock tab shows the page "700", and the other two pages show
        // up on the index and industry tabs.
        host.saveAlertElsewhere("700", 1, "300");
        host.saveAlertElsewhere("900002", 4, "-2.5");
        // A blank input on criterion 7 still saves; that row later shows "Falls" with no value
        // after it.
        host.saveAlertElsewhere("800201", 7, " ");
        logOn();
        // Every tab is padded with empty rows up to a fixed count (10, 10 and 5), whatever the
        // number of saved alerts.
        assertEquals(List.of(10, 10, 5), List.of(list(0).getCount(), list(1).getCount(), list(2).getCount()));
        assertEquals(5, row(0, 0).criteriaButtons.size());
        // The row's texts in layout order: code, criterion label, value, four unset slots, then
        // the notification labels, email, validity and row label. The empty SMS number is absent
        // because texts() skips empty views.
        assertEquals(List.of("700", "Price >=", "300", "Please select", "Please select", "Please select", "Please select", "SMS", "Email",
                "demo@example.com", "Valid till " + LocalDate.now().plusDays(90), "Alert 1"), rowTexts(0, 0));
        // The stock tab is the one selected when the page opens.
        assertTrue(settings.tabStockButton.isSelected());

        settings.tabIndexButton.performClick();
        // The pager scrolls by animation, so frames() must draw before the current item changes.
        frames();
        assertTrue(settings.tabIndexButton.isSelected() && !settings.tabStockButton.isSelected());
        assertEquals(1, settings.pager.getCurrentItem());
        assertEquals("HS China Enterprises Index", rowTexts(1, 0).get(0));
        assertEquals("Change % <=", rowTexts(1, 0).get(1));
        // A swipe to the left moves to the next tab, industry, and the tab buttons follow the
        // pager.
        swipe(settings.pager, -1);
        assertTrue(settings.tabIndustryButton.isSelected());
        assertEquals(List.of("Property Development", "Falls"), rowTexts(2, 0).subList(0, 2));
        swipe(settings.pager, 1);
        assertTrue(settings.tabIndexButton.isSelected());

        host.saveAlertElsewhere("900003", 3, "1.5");
        // The refresh reloads the index list, and the newer alert comes first: the earlier one
        // moves to row 1.
        AppHost.pullToRefresh((View) list(1).getParent());
        assertTrue(AppHost.waitFor(() -> "Hang Seng TECH Index".equals(rowTexts(1, 0).get(0))));
        assertEquals("HS China Enterprises Index", rowTexts(1, 1).get(0));

        host.saveAlertElsewhere("900001", 2, "15000");
        // A broadcast of this notification action reloads the lists too, without any pull; the
        // newest alert again lands in row 0.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("com.afe-solutions.afealertpro.NOTIFICATION")
                .putExtra("com.afe-solutions.afealertpro.NOTIFICATION", "alert hit"));
        assertTrue(AppHost.waitFor(() -> "Hang Seng Index".equals(rowTexts(1, 0).get(0))));
        assertEquals("15000", rowTexts(1, 0).get(2));

        // the page opened again: a tab tapped before the alerts answer has built the tabs does nothing
        // (the stand-in answers under its own lock, so holding it keeps the answer back)
        synchronized (host.server) {
            // The drawer item rebuilds the page while the server is held, so the new fragment has
            // no adapter yet.
            AppHost.openDrawerItem(main, 0);
            AppHost.settle();
            settings = AppHost.page(main, AlertSettingFragment.class);
            settings.tabIndexButton.performClick();
            // The tap was ignored: with no adapter, the selection stays on the stock tab.
            assertTrue(settings.adapter == null && settings.tabStockButton.isSelected() && !settings.tabIndexButton.isSelected());
        }
        // Leaving the synchronized block lets the reply through, and the adapter and lists get
        // built.
        assertTrue(AppHost.waitFor(() -> settings.adapter != null && list(1) != null));
        settings.tabIndexButton.performClick();
        frames();
        assertEquals(1, settings.pager.getCurrentItem());
    }

    @Test
    public void createAndEditStockAlert() throws Exception {
        logOn();
        RowViewHolder row = row(0, 0);
        // Tapping the empty code field puts the row into editing.
        tap(row.stockEdit);
        row.stockEdit.setText("5");
        // The Done action commits the typed code to the row.
        row.stockEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Slot 0, first category, item 1 ("Price >=") with value 12.5, typed on the pad.
        chooseCriterion(row, 0, 1, "12.5");
        // Activating the row fills the SMS field from the account, which the next line checks.
        tap(row.activateSwitch);
        assertEquals("91234567", row.smsEdit.getText().toString());
        // The email switch is on by default; tapping it turns email off and empties the field.
        tap(row.emailSwitch);
        assertEquals("", row.emailEdit.getText().toString());
        List<String> validTill = new java.util.ArrayList<>();
        // Records every change of the status text, to prove it only ever shows the valid-till
        // text: first from the save's reply, then again from the reload.
        row.statusText.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validTill.add(s.toString());
            }
            public void afterTextChanged(android.text.Editable s) {}
        });
        save(row);
        // The server's stored form: page, active flag, criterion id=value pairs, then the sms and
        // email settings.
        assertEquals(List.of("5 Y 1=12.5 sms=91234567 email="), host.server.alerts("demo"));
        // the save's answer shows the valid date it brings, before the reload shows it too
        assertTrue(!validTill.isEmpty() && validTill.stream().allMatch(("Valid till " + LocalDate.now().plusDays(90))::equals));
        assertEquals(List.of("5", "Price >=", "12.5", "Please select", "Please select", "Please select", "Please select", "SMS", "91234567",
                "Email", "Valid till " + LocalDate.now().plusDays(90), "Alert 1"), rowTexts(0, 0));
        // A saved row is locked: only the edit button shows, and the code field takes no focus.
        assertTrue(row.editButton.isShown() && !row.editIcons.isShown() && !row.stockEdit.isFocusable());

        tap(row.editButton);
        assertTrue(row.editIcons.isShown() && row.stockEdit.isFocusableInTouchMode());
        // In edit mode the email field asks the keyboard for an email address.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, row.emailEdit.getInputType());
        // Slot 1, category tab 1, item 1, with value 3; this is stored as criterion 3.
        chooseCriterion(row, 1, 1, 1, "3");
        tap(row.emailSwitch);
        tapIn(list(0), row.emailEdit); // the row resets its fields when the finger lifts: the email field stays a text field
        assertEquals(InputType.TYPE_CLASS_TEXT, row.emailEdit.getInputType() & InputType.TYPE_MASK_CLASS);
        row.emailEdit.setText("me@example.com");
        save(row);
        // Two criteria are joined by ';' in one alert, and the edit updates the same stored alert
        // instead of adding one.
        assertEquals(List.of("5 Y 1=12.5;3=3 sms=91234567 email=me@example.com"), host.server.alerts("demo"));
        // Slot 1's label and value sit at positions 3 and 4 of the row texts, after the code and
        // slot 0's two texts.
        assertEquals(List.of("Change % >=", "3"), rowTexts(0, 0).subList(3, 5));
    }

    @Test
    public void createIndexAndIndustryAlerts() throws Exception {
        logOn();
        settings.tabIndexButton.performClick();
        frames();
        RowViewHolder index = row(1, 0);
        // On index and industry rows, deleteButton opens the category picker dialog, and its text
        // then shows the chosen category.
        index.deleteButton.performClick();
        AppHost.settle();
        DialogFragment category = dialog("nonStockDFragment");
        // Position 0 is "Please select", so tapping position 2 picks the second index.
        assertEquals(List.of("Index", "Please select", "Hang Seng Index", "HS China Enterprises Index", "Hang Seng TECH Index"), texts(category));
        tapItem(innerList(category), 2);
        assertEquals("HS China Enterprises Index", index.deleteButton.getText().toString());
        chooseCriterion(index, 0, 1, "8000");
        save(index);

        settings.tabIndustryButton.performClick();
        frames();
        RowViewHolder industry = row(2, 0);
        industry.deleteButton.performClick();
        AppHost.settle();
        category = dialog("nonStockDFragment");
        // Each industry group is followed by a "›" marker view. Position 2 is the "Properties"
        // group, and tapping it drills into that group's list.
        assertEquals(List.of("Industry", "Please select", "Financials", "\u203a", "Properties", "\u203a", "Information Technology", "\u203a"), texts(category));
        tapItem(innerList(category), 2);
        assertEquals(List.of("Properties", "Property Development"), texts(category));
        // Inside the group, position 0 is its first industry.
        tapItem(innerList(category), 0);
        assertEquals("Property Development", industry.deleteButton.getText().toString());
        // A null value skips the pad; this criterion is stored with an empty input ("6=").
        chooseCriterion(industry, 0, 1, null);
        save(industry);
        // The server lists alerts in creation order: the index alert first.
        assertEquals("900002 Y 1=8000 sms= email=demo@example.com", host.server.alerts("demo").get(0));
        assertEquals("800201 Y 6= sms= email=demo@example.com", host.server.alerts("demo").get(1));

        tap(industry.editButton);
        industry.deleteButton.performClick();
        AppHost.settle();
        category = dialog("nonStockDFragment");
        // Reopening the picker on an edited row starts inside the group chosen before.
        assertEquals(List.of("Properties", "Property Development"), texts(category));
        // The back button returns to the top level, whose first text is the dialog title.
        category.getView().findViewById(R.id.img_btn_back_button).performClick();
        AppHost.settle();
        assertEquals("Industry", texts(category).get(0));
        tapItem(innerList(category), 1);
        assertEquals(List.of("Financials", "Banks", "Insurance"), texts(category));
        tapItem(innerList(category), 1);
        assertEquals("Insurance", industry.deleteButton.getText().toString());
        save(industry);
        // Saving the edited industry row replaces its page on the same alert; the count stays at
        // two.
        assertEquals(List.of("900002 Y 1=8000 sms= email=demo@example.com", "800102 Y 6= sms= email=demo@example.com"), host.server.alerts("demo"));
    }

    @Test
    public void saveChecks() throws Exception {
        logOn();
        RowViewHolder row = row(0, 0);
        // Tapping the code field opens editing, even with no code typed.
        tap(row.stockEdit);
        chooseCriterion(row, 0, 1, "10");
        // Child 2 of editIcons is the save icon; child 1 is cancel and child 0 is delete.
        row.editIcons.getChildAt(2).performClick();
        assertEquals("Please enter a stock code.", AppHost.messageAndOk());
        row.stockEdit.setText("5");
        // Item 0, "Please select", clears slot 0's criterion.
        chooseCriterion(row, 0, 0, null);
        row.editIcons.getChildAt(2).performClick();
        assertEquals("Please select a criterion.", AppHost.messageAndOk());

        row.criteriaButtons.get(0).performClick();
        AppHost.settle();
        DialogFragment criteria = dialog("criteriaDfragment");
        tapItem(criteria.getView().findViewById(R.id.lv_criteria), 1);
        // Confirming a criterion that has no value shows a message and keeps the criteria dialog
        // open.
        criteria.getView().findViewById(R.id.btn_Confirm).performClick();
        assertEquals("Please enter a value for this criterion.", AppHost.messageAndOk());
        assertTrue(criteria.isVisible());
        CustEditTextOld value = criteria.getView().findViewById(R.id.et_qty);
        // The pad drops leading zeros and a second decimal point: "005..3" becomes "5.3".
        type(criteria, "005..3");
        assertEquals("5.3", value.getText().toString());
        // The last digit is refused, and the field stops at 12 characters: "5.3123456789".
        type(criteria, "1234567890");
        assertEquals("5.3123456789", value.getText().toString());
        // Twelve back keys empty the field, and a point typed into an empty field becomes "0.".
        type(criteria, "<<<<<<<<<<<<.");
        assertEquals("0.", value.getText().toString());
        // One back key on "0." leaves the field empty, not "0".
        type(criteria, "<");
        assertEquals("", value.getText().toString());
        type(criteria, "7");
        criteria.getView().findViewById(R.id.btn_Confirm).performClick();
        AppHost.settle();
        assertEquals("7", row.criteriaInputs.get(0).getText().toString());
        // Confirming a criterion only fills the row; nothing reaches the server until save.
        assertTrue(host.server.alerts("demo").isEmpty());

        row.editIcons.getChildAt(2).performClick();
        // A second save pressed while the first request is pending is refused with a message, not
        // sent.
        row.editIcons.getChildAt(2).performClick();
        assertEquals("The alert is being created. Please wait.", AppHost.messageAndOk());
        assertTrue(AppHost.waitFor(() -> row.statusText.isShown() && row.statusText.getText().toString().startsWith("Valid till")));
        // Only one alert is stored despite the double press.
        assertEquals(List.of("5 Y 1=7 sms= email=demo@example.com"), host.server.alerts("demo"));

        for (int tab = 1; tab <= 2; tab++) {
            (tab == 1 ? settings.tabIndexButton : settings.tabIndustryButton).performClick();
            frames();
            // The index row gets a criterion but no index, and the industry row gets one with no
            // value; both lack a category.
            chooseCriterion(row(tab, 0), 0, 1, tab == 1 ? "2" : null);
            row(tab, 0).editIcons.getChildAt(2).performClick();
            assertEquals(tab == 1 ? "Please select an index." : "Please select an industry.", AppHost.messageAndOk());
        }
        // Both refusals are local: the server still holds just the stock alert.
        assertEquals(1, host.server.alerts("demo").size());
    }

    @Test
    public void serverErrors() throws Exception {
        logOn();
        RowViewHolder row = row(0, 0);
        tap(row.stockEdit);
        // The server rejects this code; its message and code number are shown as they arrive.
        row.stockEdit.setText("999");
        chooseCriterion(row, 0, 1, "10");
        row.editIcons.getChildAt(2).performClick();
        assertEquals("Incorrect stock code. (50004)", AppHost.messageAndOk());
        // A failed save leaves the row in editing, with no validity shown.
        assertTrue(row.editIcons.isShown() && !row.statusText.isShown());
        row.stockEdit.setText("5");
        // A zero value passes the pad and the app, and is refused by the server.
        chooseCriterion(row, 0, 1, "0");
        row.editIcons.getChildAt(2).performClick();
        assertEquals("The value must be between 0.01 and 999999. (30022)", AppHost.messageAndOk());
        // Ten alerts saved elsewhere fill the account, so the app's save is refused.
        for (int i = 0; i < 10; i++) {
            host.saveAlertElsewhere("700", 1, String.valueOf(100 + i));
        }
        chooseCriterion(row, 0, 1, "10");
        row.editIcons.getChildAt(2).performClick();
        assertEquals("You have reached the maximum number of alerts. Delete an alert here, or one under Index alert or Industry monitoring, before creating a new one. (30011)", AppHost.messageAndOk());
        assertTrue(row.editIcons.isShown() && !row.statusText.isShown());
        // The count stays at the ten alerts saved elsewhere.
        assertEquals(10, host.server.alerts("demo").size());
    }

    @Test
    public void switchAlertOffAndOn() throws Exception {
        // Its id is kept, so it can be deleted elsewhere later in the test.
        String deleted = host.saveAlertElsewhere("700", 1, "300");
        host.saveAlertElsewhere("5", 1, "40");
        logOn();
        RowViewHolder row = row(0, 0);
        // The newest alert comes first, so "5" is row 0.
        assertEquals("5", row.stockEdit.getText().toString());
        assertTrue(row.enableSwitch.isChecked());
        tap(row.enableSwitch);
        // The server keeps creation order, so the "5" alert is entry 1; the switch sends an update
        // that marks it "N".
        assertTrue(AppHost.waitFor(() -> host.server.alerts("demo").get(1).startsWith("5 N ")));
        // A switched-off row unlocks: no validity, and the code field becomes editable.
        assertTrue(AppHost.waitFor(() -> !row.enableSwitch.isChecked() && !row.statusText.isShown() && row.stockEdit.isFocusableInTouchMode()));
        tap(row.enableSwitch);
        assertTrue(AppHost.waitFor(() -> host.server.alerts("demo").get(1).startsWith("5 Y ")));
        // Switching back on locks the row again and shows its validity.
        assertTrue(AppHost.waitFor(() -> row.enableSwitch.isChecked() && row.statusText.isShown() && row.editButton.isShown() && !row.stockEdit.isFocusable()));

        RowViewHolder old = row(0, 1);
        assertEquals("700", old.stockEdit.getText().toString());
        // Row 1's alert disappears on the server while the app still shows it.
        host.elsewhere("UserDeleteAlert", AppHost.member("user_alert_id", deleted));
        tap(old.enableSwitch);
        assertEquals("Invalid response from the server. Please try again later. (30000)", AppHost.messageAndOk());
        // The failed toggle rolls the switch back to on and keeps the status shown.
        assertTrue(old.enableSwitch.isChecked() && old.statusText.isShown());
        assertEquals(List.of("5 Y 1=40 sms= email=demo@example.com"), host.server.alerts("demo"));
    }

    @Test
    public void cancelEdit() throws Exception {
        host.saveAlertElsewhere("700", 1, "300");
        logOn();
        RowViewHolder row = row(0, 0);
        // A snapshot of the saved row's texts, to compare after the cancel.
        List<String> shown = rowTexts(0, 0);
        tap(row.editButton);
        row.stockEdit.setText("5");
        chooseCriterion(row, 0, 2, "500");
        tap(row.emailSwitch);
        assertEquals(List.of("5", "Price <=", "500"), rowTexts(0, 0).subList(0, 3));
        // Child 1 of editIcons cancels: the row returns to its saved texts without any request.
        row.editIcons.getChildAt(1).performClick();
        AppHost.settle();
        assertTrue(row.editButton.isShown() && !row.editIcons.isShown() && !row.stockEdit.isFocusable());
        assertEquals(shown, rowTexts(0, 0));
        assertEquals(List.of("700 Y 1=300 sms= email=demo@example.com"), host.server.alerts("demo"));
    }

    @Test
    public void editAnotherRowAfterScrolling() throws Exception {
        // Seven alerts, so that rows 5 and 6 may need the list scrolled.
        for (int i = 0; i < 7; i++) {
            host.saveAlertElsewhere("700", 1, String.valueOf(100 + i));
        }
        logOn();
        List<String> shown = rowTexts(0, 5);
        RowViewHolder row = row(0, 5);
        tap(row.editButton);
        chooseCriterion(row, 0, 2, "500");
        // editing the next row drops the unsaved edit of this one
        tap(row(0, 6).editButton);
        assertTrue(row(0, 6).editIcons.isShown());
        // Row 5 shows its saved texts again after the edit moves to row 6.
        assertEquals(shown, rowTexts(0, 5));
    }

    @Test
    public void lastAlertDeletedElsewhere() throws Exception {
        String id = host.saveAlertElsewhere("700", 1, "300");
        logOn();
        assertEquals("700", row(0, 0).stockEdit.getText().toString());
        host.elsewhere("UserDeleteAlert", AppHost.member("user_alert_id", id));
        AppHost.pullToRefresh((View) list(0).getParent());
        // The pull triggers the reload, and idle() waits for that request and its rebinding.
        assertTrue(AppHost.idle());
        // With no alerts left, row 0 returns to the empty state: no code, and "Please select".
        assertEquals(List.of("", "Please select"), List.of(row(0, 0).stockEdit.getText().toString(), rowTexts(0, 0).get(0)));
        assertTrue(!row(0, 0).statusText.isShown() && !row(0, 0).enableSwitch.isChecked());
    }

    @Test
    public void deleteAlerts() throws Exception {
        host.saveAlertElsewhere("700", 1, "300");
        host.saveAlertElsewhere("5", 1, "40");
        logOn();
        RowViewHolder row = row(0, 0);
        assertEquals("5", row.stockEdit.getText().toString());
        tap(row.editButton);
        // Child 0 of editIcons deletes the saved alert; the list reloads, and the older alert
        // moves to row 0.
        row.editIcons.getChildAt(0).performClick();
        assertTrue(AppHost.waitFor(() -> "700".equals(rowTexts(0, 0).get(0))));
        assertEquals(List.of("700 Y 1=300 sms= email=demo@example.com"), host.server.alerts("demo"));
        // Still ten rows, because empty rows pad the list.
        assertEquals(10, list(0).getCount());
        assertEquals("Alert 2", rowTexts(0, 1).get(rowTexts(0, 1).size() - 1));
        assertEquals("Please select", rowTexts(0, 1).get(0));

        // Sliding the row left reveals its Delete view, child 1 of swipeRow.
        AppHost.swipeRowLeft(row(0, 0).swipeRow);
        View delete = row(0, 0).swipeRow.getChildAt(1);
        assertEquals("Delete", ((android.widget.TextView) delete).getText().toString());
        delete.performClick();
        // The list is reloaded after the delete, so row 0 becomes an empty row.
        assertTrue(AppHost.waitFor(() -> "".equals(row(0, 0).stockEdit.getText().toString())));
        assertTrue(host.server.alerts("demo").isEmpty());

        // The row is fetched again, because the reload rebinds the list's rows.
        row = row(0, 0);
        tap(row.stockEdit);
        row.stockEdit.setText("388");
        chooseCriterion(row, 0, 1, "300");
        // Saved elsewhere now, but it never shows: the local clear below makes no request and so
        // no reload.
        host.saveAlertElsewhere("941", 1, "60");
        row.editIcons.getChildAt(0).performClick();
        AppHost.settle();
        // cleared on the phone alone: no request, so the list is not reloaded either
        row = row(0, 0);
        assertEquals("", row.stockEdit.getText().toString());
        assertEquals("Please select", row.criteriaButtons.get(0).getText().toString());
        assertEquals("", row.criteriaInputs.get(0).getText().toString());
        assertEquals(1, host.server.alerts("demo").size());
    }

    /** Lets the pager's scrolling run its frames (the views are drawn, as the screen would). */
    private void frames() {
        // Three rounds of settling and then drawing the whole window into an offscreen bitmap;
        // each draw lets the scroller advance.
        View decor = main.getWindow().getDecorView();
        for (int i = 0; i < 3; i++) {
            AppHost.settle();
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
        AppHost.settle();
    }

    /** The texts of a tab's row, scrolled into view. */
    private List<String> rowTexts(int tab, int index) {
        return texts(shown(tab, index));
    }

    /** A two-finger horizontal swipe across the view; direction -1 to the left. */
    private void swipe(View v, int direction) {
        // The two pointers sit 40 px apart vertically and travel a third of the width: with width
        // 900 and direction -1, dx is -300.
        float y = v.getHeight() / 2f, x0 = v.getWidth() / 2f, dx = direction * v.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        // Step 0 puts one finger down, step 1 adds pointer 1, steps 2 to 9 move both, and step 10
        // lifts pointer 1; steps are 20 ms apart.
        for (int step = 0; step <= 10; step++) {
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            // Both fingers move together: at step 5 of the example they are at x0 - 150.
            at[0].x = at[1].x = x0 + dx * step / 10;
            at[0].y = y - 20;
            at[1].y = y + 20;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : step == 10 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, action, step == 0 ? 1 : 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        MotionEvent.PointerCoords[] end = {new MotionEvent.PointerCoords()};
        end[0].x = x0 + dx;
        end[0].y = y - 20;
        // The remaining finger lifts at the full distance, 240 ms after the down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[]{props[0]}, end, 0, 0, 1, 1, 0, 0, 0, 0));
        frames();
    }

    // ---- helpers

    private static List<String> texts(DialogFragment dialog) {
        // Reads from the dialog's own window, which is separate from the activity's.
        return texts(dialog.getDialog().getWindow().getDecorView());
    }

    /** The texts shown in a window (a dialog's), in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new java.util.ArrayList<>();
        // Hidden views and empty texts are skipped, so an empty field leaves no entry; the walk is
        // depth-first, parent before children.
        if (v.isShown() && v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().length() > 0) {
            out.add(((android.widget.TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    private void logOn() throws Exception {
        // No extras: the launcher starts the app as a plain launch.
        main = host.launch(null);
        AppHost.logOn(main, "demo", "demo123");
        settings = AppHost.page(main, AlertSettingFragment.class);
        // Waits until the adapter exists, the third tab's list is built, and the stock list has
        // laid out rows.
        assertTrue(AppHost.waitFor(() -> settings.adapter != null && list(2) != null && list(0).getChildCount() > 0));
    }

    /** Opens the criteria dialog of a row's slot, taps the criterion at the row of its first category and types the value on the pad. */
    private void chooseCriterion(RowViewHolder row, int slot, int item, String value) {
        // Category 0 is the dialog's first category tab.
        chooseCriterion(row, slot, 0, item, value);
    }

    /** The same, in the dialog's category tab. */
    private void chooseCriterion(RowViewHolder row, int slot, int category, int item, String value) {
        row.criteriaButtons.get(slot).performClick();
        AppHost.settle();
        DialogFragment criteria = dialog("criteriaDfragment");
        ((ViewGroup) criteria.getView().findViewById(R.id.criteria_category_buttons_container)).getChildAt(category).performClick();
        AppHost.settle();
        tapItem(criteria.getView().findViewById(R.id.lv_criteria), item);
        // With a null value, nothing is typed and the dialog is not confirmed; the list tap alone
        // has to set the criterion.
        if (value != null) {
            type(criteria, value);
            criteria.getView().findViewById(R.id.btn_Confirm).performClick();
        }
        AppHost.settle();
    }

    /** Types on the criteria dialog's price pad ('<' is its back key). */
    private static void type(DialogFragment criteria, String keys) {
        for (char c : keys.toCharArray()) {
            // The pad is looked up for every key; a digit key is found by its tag, the digit as a
            // string.
            View pad = criteria.getView().findViewById(R.id.pricePad);
            (c == '.' ? pad.findViewById(R.id.keypad_btn_pt) : c == '<' ? pad.findViewById(R.id.keypad_btn_back) : pad.findViewWithTag(String.valueOf(c))).performClick();
        }
    }

    /** Taps the row's save icon and waits until the row shows its valid-till date. */
    private void save(RowViewHolder row) {
        row.editIcons.getChildAt(2).performClick();
        // The valid-till text comes from the save's reply.
        assertTrue(AppHost.waitFor(() -> row.statusText.isShown() && row.statusText.getText().toString().startsWith("Valid till")));
        // the save's answer asks for the list again; its rows are rebound when that answer comes
        assertTrue(AppHost.idle());
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static ListView innerList(DialogFragment dialog) {
        // The dialog's last child fragment is the list level now shown; drilling into a group adds
        // one.
        Fragment inner = dialog.getChildFragmentManager().getFragments().get(dialog.getChildFragmentManager().getFragments().size() - 1);
        return ((androidx.fragment.app.ListFragment) inner).getListView();
    }

    private ListView list(int tab) {
        // The adapter's fragments are indexed by tab: 0 stock, 1 index, 2 industry.
        return ((AlertListFragment) settings.adapter.fragments.get(tab)).listView;
    }

    private RowViewHolder row(int tab, int index) {
        return (RowViewHolder) shown(tab, index).getTag();
    }

    /** A tab's row view, scrolled into view. */
    private View shown(int tab, int index) {
        ListView list = list(tab);
        assertTrue(AppHost.waitFor(() -> {
            // An index outside the visible window is selected and retried on the next poll, after
            // layout. With first visible 0 and 5 children, index 6 calls setSelection(6).
            if (index < list.getFirstVisiblePosition() || index >= list.getFirstVisiblePosition() + list.getChildCount()) {
                list.setSelection(index);
                return false;
            }
            return true;
        }));
        // getChildAt is relative to the first visible position, not an adapter position.
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    /** A finger down and up in the middle of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to the view itself, at its centre.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        AppHost.settle();
    }

    /** A finger down and up on a view inside a list's row, through the list's own touch handling. */
    private static void tapIn(ListView lv, View v) {
        int[] at = new int[2], list = new int[2];
        v.getLocationInWindow(at);
        lv.getLocationInWindow(list);
        // The view's window position is turned into coordinates relative to the list, so the list
        // routes the touch to the right child.
        float x = at[0] - list[0] + v.getWidth() / 2f, y = at[1] - list[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.settle();
    }

    /** A finger down and up on a list row, through the list's own touch handling. */
    private static void tapItem(ListView lv, int position) {
        // The row at this position must already be laid out and visible.
        View child = lv.getChildAt(position - lv.getFirstVisiblePosition());
        long t = SystemClock.uptimeMillis();
        // The tap lands at the middle of the row, on the list's horizontal centre.
        float y = child.getTop() + child.getHeight() / 2f;
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lv.getWidth() / 2f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, lv.getWidth() / 2f, y, 0));
        AppHost.settle();
    }
}
