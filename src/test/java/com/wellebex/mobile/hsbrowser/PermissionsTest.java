package com.wellebex.mobile.hsbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.Exfunction.ContactPickerTest;
import com.wellebex.mobile.Exfunction.ReadSMSActivity;
import com.wellebex.mobile.dom.Element2;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * From a start with nothing granted, the app asks for the run-time permissions and the jobs go on
 * with the user's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppRun run;

    @After
    public void tearDown() throws Exception {
        if (run != null)
            run.stop();
    }

    private void started() throws Exception {
        run = new AppRun().serve(new File("stubs/site")).launch();
        assertTrue(run.waitForFirstPage());
    }

    /** The first page's input. */
    private static Element2 who() {
        return BrowserController.pageManager.getRootPanel().getDocument().getElementById("who");
    }

    private static void script(String script) {
        BrowserController.pageManager.getRootPanel().getDocument().scriptExecutor.execute(who(), script);
    }

    private static int[] all(int result, String[] permissions) {
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        return results;
    }

    @Test
    public void allowingLocationAsksForItAndTheFixReachesGetlocation() throws Exception {
        started();
        assertTrue(Arrays.asList(shadowOf(run.activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CALL_PHONE));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage().toString().contains("定位"))
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(run.activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(22.53);
        location.setLongitude(113.95);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(location);
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        run.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                all(PackageManager.PERMISSION_GRANTED, asked.requestedPermissions));
        assertTrue(AppRun.idleUntil(() -> !"".equals(HSBrowserApplication.getHSApplication().getLatitude())));
        script("setValue('who',getlocation())");
        assertTrue(AppRun.idleUntil(() -> "22.53,113.95".equals(who().getAttribute("value"))));
    }

    /** Opens the single contact picker from the first page and answers its contacts request. */
    private ReadSMSActivity pickerAnswered(int answer) throws Exception {
        started();
        script("readAddr('who')");
        ReadSMSActivity picker = Robolectric.buildActivity(ReadSMSActivity.class,
                shadowOf(run.activity).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS), Arrays.asList(asked.requestedPermissions));
        if (answer == PackageManager.PERMISSION_GRANTED)
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, all(answer, asked.requestedPermissions));
        return picker;
    }

    @Test
    public void allowingContactsLoadsThePickerAndThePickedNumberFillsTheField() throws Exception {
        Robolectric.setupContentProvider(ContactPickerTest.ContactsStore.class, "com.android.contacts");
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Li Si");
        contact.put("in_visible_group", 1);
        Uri added = app.getContentResolver().insert(Uri.parse("content://com.android.contacts/contacts"), contact);
        ContentValues phone = new ContentValues();
        phone.put("contact_id", ContentUris.parseId(added));
        phone.put("data1", "13900139000");
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data/phones"), phone);

        ReadSMSActivity picker = pickerAnswered(PackageManager.PERMISSION_GRANTED);
        assertTrue(AppRun.idleUntil(() -> picker.getListAdapter() != null));
        ListView list = picker.getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(AppRun.idleUntil(() -> "13900139000".equals(who().getAttribute("value"))));
    }

    @Test
    public void refusingContactsClosesThePickerAndTheAppRuns() throws Exception {
        ReadSMSActivity picker = pickerAnswered(PackageManager.PERMISSION_DENIED);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.readerror), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        assertFalse(run.activity.isFinishing());
        assertNull(run.exitStatus);
    }
}
