package com.wellebex.mobile.hceonline;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the terminal's commands for a payment that the bank service runs on a card, and reads
 * the card data out of the answer to GPO.
 */
final class ApduBuilder {
    private static final String PPSE = "325041592E5359532E4444463031";
    /** Card data of a GPO answer handed to the calling app. */
    private static final String[] CARD_TAGS = {"82", "94", "57", "5A", "5F24", "5F34", "9F10", "9F26", "9F27", "9F36", "9F6C"};

    byte[] selectPPSE() {
        return selectAid(PPSE);
    }

    /** SELECT by name: 00 A4 04 00 Lc name 00. */
    byte[] selectAid(String aid) {
        return HexTlvUtil.hexStringToBytes("00A40400" + lengthByte(aid) + aid + "00");
    }

    /**
     * GET PROCESSING OPTIONS: 80 A8 00 00 Lc 83 L data 00, the data following the card's PDOL
     * (tag 9F38 of the SELECT answer). Each value comes from the TLV string pdolData; a missing
     * one is zeros, a short one is padded with zeros on the left.
     */
    byte[] GPO(String selectAidRsp, String pdolData) {
        String pdol = HexTlvUtil.tagValue(selectAidRsp, "9F38");
        StringBuilder values = new StringBuilder();
        int i = 0;
        while (pdol != null && i + 4 <= pdol.length()) {
            int tagLen = (Integer.parseInt(pdol.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            if (i + tagLen + 2 > pdol.length()) {
                break;
            }
            String tag = pdol.substring(i, i + tagLen);
            int len = Integer.parseInt(pdol.substring(i + tagLen, i + tagLen + 2), 16) * 2;
            String value = pdolData == null ? null : HexTlvUtil.tagValue(pdolData, tag);
            if (value == null) {
                value = "";
            }
            StringBuilder fitted = new StringBuilder();
            for (int k = value.length(); k < len; k++) {
                fitted.append('0');
            }
            fitted.append(value);
            values.append(fitted.substring(0, len));
            i += tagLen + 2;
        }
        String data = "83" + lengthByte(values.toString()) + values;
        return HexTlvUtil.hexStringToBytes("80A80000" + lengthByte(data) + data + "00");
    }

    /** Puts each card tag found in the GPO answer into out, tag to hex value. */
    void getInfo(String gpoRsp, JSONObject out) throws JSONException {
        for (String tag : CARD_TAGS) {
            String value = HexTlvUtil.tagValue(gpoRsp, tag);
            if (value != null) {
                out.put(tag, value);
            }
        }
    }

    private static String lengthByte(String hex) {
        return String.format("%02X", hex.length() / 2);
    }
}
