package com.wellebex.mobile.hceonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reading card answers: tags inside templates, long lengths, and answers cut short.
 */
public class HexTlvUtilTest {

    /** A SELECT PPSE answer: 6F / A5 / BF0C / 61 / 4F, then the status word. */
    private static final String PPSE_FCI = "6F24840E325041592E5359532E4444463031A512BF0C0F610D4F08A000000333010101870101" + "9000";

    @Test
    public void findsTagsInsideTemplatesAndTwoByteTags() {
        assertEquals("A000000333010101", HexTlvUtil.tagValue(PPSE_FCI, "4F"));
        assertEquals("01", HexTlvUtil.tagValue(PPSE_FCI, "87"));
        String fci = "6F1D8408A000000333010101A5119F38099F66049F02069F37045F2D027A68" + "9000";
        assertEquals("9F66049F02069F3704", HexTlvUtil.tagValue(fci, "9F38"));
        assertEquals("7A68", HexTlvUtil.tagValue(fci, "5F2D"));
        assertNull(HexTlvUtil.tagValue(fci, "57"));
    }

    @Test
    public void longFormLengthsAreReadAndSkipped() {
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 0x90; i++) {
            big.append("AB");
        }
        // 9F4B (0x90 bytes, length 81 90) is skipped to reach 9F36.
        String tlv = "778199" + "9F4B8190" + big + "9F36020007" + "9000";
        assertEquals(big.toString(), HexTlvUtil.tagValue(tlv, "9F4B"));
        assertEquals("0007", HexTlvUtil.tagValue(tlv, "9F36"));
        String twoByteLength = "9F4B820090" + big;
        assertEquals(big.toString(), HexTlvUtil.tagValue(twoByteLength, "9F4B"));
    }

    @Test
    public void answersCutShortGiveNoValueInsteadOfThrowing() {
        // The value runs past the end.
        assertNull(HexTlvUtil.tagValue("5A0862120000", "5A"));
        // The tag is the last byte, with no length.
        assertNull(HexTlvUtil.tagValue("9F36020001" + "57", "57"));
        // A three-byte length whose last byte is missing, before the wanted tag and as it.
        assertNull(HexTlvUtil.tagValue("9F4B830001", "57"));
        assertNull(HexTlvUtil.tagValue("9F4B830001", "9F4B"));
        // Half a two-byte tag.
        assertNull(HexTlvUtil.tagValue("9F36020001" + "9F", "9F37"));
    }

    @Test
    public void onlyATrailing9000IsSuccess() {
        assertTrue(HexTlvUtil.checkSWcode(PPSE_FCI));
        assertFalse(HexTlvUtil.checkSWcode("6A82"));
        assertFalse(HexTlvUtil.checkSWcode("90006985"));
        assertFalse(HexTlvUtil.checkSWcode(null));
    }
}
