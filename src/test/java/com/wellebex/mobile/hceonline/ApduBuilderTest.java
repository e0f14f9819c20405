package com.wellebex.mobile.hceonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The terminal commands the bank service sends to a card, and what it reads back.
 */
public class ApduBuilderTest {

    /** SELECT AID answer whose PDOL asks for TTQ (4), amount (6), currency (2) and UN (4). */
    private static final String SELECT_AID_RSP =
            "6F208408A000000333010101A5149F380C9F66049F02065F2A029F37045F2D027A68" + "9000";

    @Test
    public void selectCommandsNameTheApplication() {
        ApduBuilder builder = new ApduBuilder();
        assertEquals("00A404000E325041592E5359532E444446303100", HexTlvUtil.bytesToHexString(builder.selectPPSE()));
        assertEquals("00A4040008A00000033301010100", HexTlvUtil.bytesToHexString(builder.selectAid("A000000333010101")));
    }

    @Test
    public void gpoFollowsTheCardsPdolInItsOrder() {
        // Given out of order, currency missing, amount short: the data follows the PDOL, the
        // amount is padded on the left and the currency is zeros.
        String terminal = "9F3704CAFEBABE" + "9F0203001000" + "9F660436000000";
        String gpo = HexTlvUtil.bytesToHexString(new ApduBuilder().GPO(SELECT_AID_RSP, terminal));
        assertEquals("80A80000" + "12" + "8310" + "36000000" + "000000001000" + "0000" + "CAFEBABE" + "00", gpo);
    }

    @Test
    public void gpoWithoutPdolSendsEmptyData() {
        String noPdol = "6F0A8408A0000003330101019000";
        assertEquals("80A80000028300" + "00", HexTlvUtil.bytesToHexString(new ApduBuilder().GPO(noPdol, "9F020100")));
    }

    @Test
    public void cardDataIsReadFromTheGpoTemplate() throws Exception {
        String gpoRsp = "7714" + "82027C00" + "9F360200A1" + "9F2608" + "1122334455667788" + "9000";
        JSONObject out = new JSONObject();
        new ApduBuilder().getInfo(gpoRsp, out);
        assertEquals("7C00", out.getString("82"));
        assertEquals("00A1", out.getString("9F36"));
        assertEquals("1122334455667788", out.getString("9F26"));
        assertFalse(out.has("57"));
        assertEquals(3, out.length());
    }
}
