package com.wellebex.mobile.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Vibrator;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.hceonline.HexTlvUtil;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A terminal's payment reaching ApduService as the NFC stack delivers it: command messages to the
 * service's Messenger, answers coming back to the stack's own Messenger (from another process,
 * so parcelled).
 */
@RunWith(RobolectricTestRunner.class)
public class ApduServiceTest {
    private static final String PPSE = "00A404000E325041592E5359532E444446303100";
    private static final String SELECT_AID = "00A4040008A00000033301010100";

    private final LinkedBlockingQueue<byte[]> answers = new LinkedBlockingQueue<byte[]>();
    private Application app;
    private HceCardManager manager;
    private Messenger service;
    private Messenger nfcStack;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = HceTestCards.freshManager(app, "user-apdu");
        IBinder binder = Robolectric.buildService(ApduService.class).create().get()
                .onBind(new Intent(HostApduService.SERVICE_INTERFACE));
        service = new Messenger(binder);
        // The stack's binder is remote to the service: messages reach it through a parcel.
        nfcStack = new Messenger(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("android.os.IMessenger");
                Message msg = data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null;
                if (msg != null && msg.what == 1) {
                    answers.add(msg.getData().getByteArray(HostApduService.KEY_DATA));
                }
                return true;
            }
        });
    }

    private String exchange(String command) throws Exception {
        Message msg = Message.obtain(null, 0);
        Bundle data = new Bundle();
        data.putByteArray(HostApduService.KEY_DATA, HexTlvUtil.hexStringToBytes(command));
        msg.setData(data);
        msg.replyTo = nfcStack;
        service.send(msg);
        long end = System.currentTimeMillis() + 5000;
        byte[] answer = null;
        while (answer == null && System.currentTimeMillis() < end) {
            HceTestCards.idle();
            answer = answers.poll(20, TimeUnit.MILLISECONDS);
        }
        assertTrue("no answer to " + command, answer != null);
        return HexTlvUtil.bytesToHexString(answer);
    }

    @Test
    public void terminalPaysWithTheDefaultCard() throws Exception {
        String cardId = HceTestCards.readyCard(manager, "6212340000000001");
        manager.setRenderContext(app);

        String ppse = exchange(PPSE);
        assertEquals("A000000333010101", HexTlvUtil.tagValue(ppse, "4F"));
        String fci = exchange(SELECT_AID);
        assertTrue(HexTlvUtil.checkSWcode(fci));
        String pdol = HexTlvUtil.tagValue(fci, "9F38");
        assertEquals("9F66049F02069F03069F1A0295055F2A029A039C019F3704", pdol);
        // TTQ, amount 12.34, other amount, country 0156, TVR, currency 0156, date, type, UN.
        String terminal = "36000000" + "000000001234" + "000000000000" + "0156" + "0000000000" + "0156"
                + "261216" + "00" + "1A2B3C4D";
        String gpo = exchange("80A8000023" + "8321" + terminal + "00");
        assertTrue(gpo, HexTlvUtil.checkSWcode(gpo));
        assertTrue(HexTlvUtil.tagValue(gpo, "57").startsWith("6212340000000001D3012"));
        assertEquals("0001", HexTlvUtil.tagValue(gpo, "9F36"));
        assertEquals("6A83", exchange("00B2020C00"));
        String record = exchange("00B2010C00");
        assertEquals("6212340000000001", HexTlvUtil.tagValue(record, "5A"));

        // The completed payment is reported on the main looper and the phone vibrates.
        HceTestCards.idle();
        Vibrator vibrator = (Vibrator) app.getSystemService(Vibrator.class);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals(9, manager.getPaymentCardWithId(cardId).getKeyTokensCount());
        // The next terminal starts a new transaction on the same card.
        assertEquals("A000000333010101", HexTlvUtil.tagValue(exchange(PPSE), "4F"));
    }

    @Test
    public void fewKeysLeftShowTheNotice() throws Exception {
        BrowserController.browser = Robolectric.buildActivity(HSBrowser.class).get();
        HceTestCards.readyCard(manager, "6212340000000004");
        String terminal = "8321" + "36000000" + "000000000100" + "000000000000" + "0156" + "0000000000" + "0156"
                + "261216" + "00" + "01020304";
        for (int payment = 1; payment <= HceTestCards.KEY_TOKENS - 3; payment++) {
            for (String command : new String[] {PPSE, SELECT_AID, "80A8000023" + terminal + "00", "00B2010C00"}) {
                assertTrue(HexTlvUtil.checkSWcode(HexTlvUtil.bytesToHexString(
                        manager.processCommandApdu(HexTlvUtil.hexStringToBytes(command)))));
            }
            HceTestCards.idle();
            assertNull(ShadowToast.getLatestToast());
        }
        // Three payments left: the next tap still pays, and the notice is shown.
        assertEquals("A000000333010101", HexTlvUtil.tagValue(exchange(PPSE), "4F"));
        HceTestCards.idle();
        assertEquals(app.getString(R.string.operation_no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAReadyCardTheTerminalGetsAnErrorWord() throws Exception {
        HceTestCards results = new HceTestCards();
        manager.initializeCpClient(results);
        HceTestCards.idle();
        manager.requestCloudCard(HceTestCards.application("6212340000000002"), results);
        HceTestCards.idle();
        // Applied but not activated: no transaction can start.
        assertEquals("6F00", exchange(PPSE));
    }

    @Test
    public void losingTheFieldAbortsThePayment() throws Exception {
        HceTestCards.readyCard(manager, "6212340000000003");
        exchange(PPSE);
        exchange(SELECT_AID);
        Message lost = Message.obtain(null, 2, HostApduService.DEACTIVATION_LINK_LOSS, 0);
        service.send(lost);
        HceTestCards.idle();
        assertEquals(null, manager.getCurrentTransaction());
        // A new tap starts over with a new transaction.
        assertEquals("A000000333010101", HexTlvUtil.tagValue(exchange(PPSE), "4F"));
    }
}
