package com.wellebex.mobile.hce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Handler;
import android.os.Looper;

import com.melnerio.android.hceclient.CPSClient;
import com.wellebex.mobile.dom.Document;
import com.wellebex.mobile.dom.script.ScriptExecutor;
import com.wellebex.mobile.hceonline.HexTlvUtil;
import com.wellebex.mobile.hsbrowser.BrowserController;
import com.wellebex.mobile.hsbrowser.HSBrowser;
import com.wellebex.mobile.hsbrowser.RendererContext;
import com.wellebex.mobile.net.NetClientConfig;
import com.wellebex.mobile.net.RequestManager;
import com.wellebex.mobile.parser.DefaultParserHandler;
import com.wellebex.mobile.parser.MarkupParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCardEmulation;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * The page scripts' cloud-card functions, called on ScriptExecutor as a page calls them, each
 * ending in its success or failure script.
 */
@RunWith(RobolectricTestRunner.class)
public class HceScriptTest {
    private static final String PPSE = "00A404000E325041592E5359532E444446303100";

    private HSBrowser browser;
    private RequestManager net;
    private Document doc;
    private ScriptExecutor executor;
    private HceCardManager manager;

    @Before
    public void setUp() throws Exception {
        browser = Robolectric.buildActivity(HSBrowser.class).get();
        BrowserController.browser = browser;
        net = new RequestManager(browser, new NetClientConfig());
        // The wait dialog is static; the one of an earlier test belongs to a gone window.
        RendererContext.loadingDialog = null;
        RendererContext rc = new RendererContext(net, null, browser, new Handler(Looper.getMainLooper()));
        doc = new Document(rc);
        MarkupParser parser = new MarkupParser("<hsml><body><text id=\"result\"/><text id=\"cardid\"/></body></hsml>");
        parser.setParserHandler(new DefaultParserHandler(doc));
        parser.parse();
        executor = new ScriptExecutor(rc);
        executor.setSourceElement(doc.getElementById("result"));
        manager = HceTestCards.freshManager(browser, "user-script");
    }

    private String result() {
        return doc.getElementById("result").getAttribute("value");
    }

    private static String set(String value) {
        return "setValue('result','" + value + "')";
    }

    private void enableNfc(boolean on) {
        shadowOf(browser.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(browser.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(browser));
        nfc.setEnabled(on);
    }

    private Object[] apply(String pan) {
        return new Object[] {"P01", pan, "ZHANG SAN", "110101199001011234", "01", "13800000000", "123", "3012",
                set("added"), set("apply-failed")};
    }

    @Test
    public void cardLifeCycleFromPageScripts() {
        enableNfc(true);
        ShadowCardEmulation.setDefaultServiceForCategory(new ComponentName(browser, ApduService.class),
                CardEmulation.CATEGORY_PAYMENT);
        executor.HCEcheckNFC(new Object[] {"user-script", set("nfc"), set("no-nfc")});
        assertEquals("nfc", result());

        executor.HCEInit(new Object[] {set("initialized"), set("cards-shown"), set("init-failed")});
        HceTestCards.idle();
        assertEquals("initialized", result());

        executor.HCEApplyCard(apply("6212 3400 0000 0021"));
        HceTestCards.idle();
        assertEquals("added", result());
        String cardId = doc.getElementById("cardid").getAttribute("value");
        assertEquals(cardId, manager.getPaymentCardAtIndex(0).getCardId());
        assertEquals("6212340000000021", executor.getHCEPanList(new Object[0]));

        executor.HCEgetcode(new Object[] {cardId, set("code-sent"), set("code-failed")});
        HceTestCards.idle();
        assertEquals("code-sent", result());

        executor.HCEactivateCard(new Object[] {cardId, HceTestCards.lastActivationCode(), set("active"), set("activate-failed")});
        HceTestCards.idle();
        assertEquals("active", result());
        assertFalse(RendererContext.waitVisible);
        // The first activated card becomes the default one.
        assertEquals(cardId, executor.getDefaultCardId(new Object[0]));

        // Next visit: the same user keeps the client, which is initialized and holds a card, so
        // the list is shown.
        CPSClient client = manager.getRunningCpClient();
        executor.HCEcheckNFC(new Object[] {"user-script", set("nfc"), set("no-nfc")});
        assertSame(client, manager.getRunningCpClient());
        executor.HCEInit(new Object[] {set("initialized"), set("cards-shown"), set("init-failed")});
        assertEquals("cards-shown", result());

        // Another user gets a client of their own, not yet initialized.
        executor.HCEcheckNFC(new Object[] {"user-other", set("nfc"), set("no-nfc")});
        assertFalse(manager.isCpClientInitialized());
    }

    @Test
    public void cardListAndQueriesForThePage() throws Exception {
        String first = HceTestCards.readyCard(manager, "6212340000000031");
        executor.HCEApplyCard(apply("6212340000000032"));
        HceTestCards.idle();

        executor.getHCEPaymentCards(new Object[] {"cards", set("listed")});
        assertEquals("listed", result());
        String data = net.loadValue("cards", "true");
        assertTrue(data, data.startsWith("<data><row value=\"" + first + "\""));
        assertTrue(data, data.contains("value=\"6212 **** **** 0031\""));
        assertTrue(data, data.contains("value=\"默认卡\""));
        assertTrue(data, data.contains("value=\"未激活\""));

        assertEquals("6212340000000031,6212340000000032",
                String.join(",", new java.util.TreeSet<String>(java.util.Arrays.asList(executor.HCEgetPan(new Object[0])))));
        assertEquals("6212340000000031", executor.HCEgetPanById(new Object[] {first}));
        assertEquals("", executor.HCEgetPanById(new Object[] {"nope"}));
        assertEquals(2, executor.getHCEPanList(new Object[0]).split(",").length);
        assertEquals(first, executor.getDefaultCardId(new Object[0]));
    }

    @Test
    public void defaultCardAndCardForTheNextTap() throws Exception {
        String first = HceTestCards.readyCard(manager, "6212340000000041");
        String second = HceTestCards.readyCard(manager, "6212340000000042");

        executor.setHCEDefaultCard(new Object[] {"6212 3400 0000 0042", set("default-set"), set("default-failed")});
        assertEquals("default-set", result());
        assertEquals(second, executor.getDefaultCardId(new Object[0]));
        executor.setHCEDefaultCard(new Object[] {"6212340000009999", set("default-set"), set("default-failed")});
        assertEquals("default-failed", result());

        executor.initHCECardToUse(new Object[] {"0"});
        manager.processCommandApdu(HexTlvUtil.hexStringToBytes(PPSE));
        assertEquals(first, manager.getCurrentTransaction().getPaymentCard().getCardId());
        // Without an index the choice is dropped and the default card pays again.
        executor.initHCECardToUse(new Object[0]);
        manager.processCommandApdu(HexTlvUtil.hexStringToBytes(PPSE));
        assertEquals(second, manager.getCurrentTransaction().getPaymentCard().getCardId());
    }

    @Test
    public void revokingTheDefaultCardMovesTheDefault() throws Exception {
        String first = HceTestCards.readyCard(manager, "6212340000000051");
        String second = HceTestCards.readyCard(manager, "6212340000000052");

        executor.HCErevoke(new Object[] {first, set("revoked"), set("revoke-failed")});
        HceTestCards.idle();
        assertEquals("revoked", result());
        assertEquals(1, manager.getPaymentCards().size());
        assertEquals(second, executor.getDefaultCardId(new Object[0]));

        executor.HCErevoke(new Object[] {first, set("revoked"), set("revoke-failed")});
        HceTestCards.idle();
        assertEquals("revoke-failed", result());
    }

    @Test
    public void requireUnlockStopsPaymentsWhileLocked() throws Exception {
        HceTestCards.readyCard(manager, "6212340000000061");
        assertEquals("false", executor.HCErequireUnlock(new Object[0]));
        assertEquals("true", executor.HCErequireUnlock(new Object[] {"true"}));
        assertEquals("true", executor.HCErequireUnlock(new Object[0]));

        shadowOf(browser.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        assertNull(manager.processCommandApdu(HexTlvUtil.hexStringToBytes(PPSE)));
        shadowOf(browser.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(false);
        assertTrue(HexTlvUtil.checkSWcode(HexTlvUtil.bytesToHexString(manager.processCommandApdu(HexTlvUtil.hexStringToBytes(PPSE)))));
    }

    @Test
    public void failuresEndInTheFailureScript() throws Exception {
        enableNfc(false);
        executor.HCEcheckNFC(new Object[] {"user-script", set("nfc"), set("no-nfc")});
        assertEquals("no-nfc", result());

        // Before the client is initialized: the failure script runs and the wait indicator goes.
        executor.HCEApplyCard(apply("6212340000000071"));
        HceTestCards.idle();
        assertEquals("apply-failed", result());
        assertFalse(RendererContext.waitVisible);
        executor.HCEactivateCard(new Object[] {"6212340000000071", "000000", set("active"), set("activate-failed")});
        HceTestCards.idle();
        assertEquals("activate-failed", result());
        assertFalse(RendererContext.waitVisible);

        // A wrong activation code fails with the client's message saved for the page.
        HceTestCards.readyCard(manager, "6212340000000072");
        executor.HCEApplyCard(apply("6212340000000073"));
        HceTestCards.idle();
        String pending = doc.getElementById("cardid").getAttribute("value");
        executor.HCEgetcode(new Object[] {pending, set("code-sent"), set("code-failed")});
        HceTestCards.idle();
        String wrong = HceTestCards.lastActivationCode().equals("000000") ? "000001" : "000000";
        executor.HCEactivateCard(new Object[] {pending, wrong, set("active"), set("activate-failed")});
        HceTestCards.idle();
        assertEquals("activate-failed", result());
        assertEquals("wrong activation code", net.loadValue("errorMesscage", "false"));
        // Applying for a card already on the device fails too.
        executor.HCEApplyCard(apply("6212340000000072"));
        HceTestCards.idle();
        assertEquals("apply-failed", result());
        assertEquals(2, manager.getPaymentCards().size());
    }
}
