/*
 * compileCardTemplate(json): the card list {"data":[{cardId, pan, state, paymentReadinessState,
 * defaultCard, imageId, cardtype}]} becomes the <data> node of an HCECardSliding. Each card is a
 * <row> (value and paramid = card id) whose <col> children set one attribute of the element with
 * that id in the slider's <cell> template: cardno (masked card number), cardstate, defaultcard,
 * cardimg (src = image id).
 */
function escapeAttr(s) {
    return String(s == null ? "" : s).replace(/&/g, "&amp;").replace(/</g, "&lt;")
        .replace(/>/g, "&gt;").replace(/"/g, "&quot;");
}

function maskPan(pan) {
    pan = String(pan == null ? "" : pan);
    if (pan.length < 8) {
        return pan;
    }
    return pan.substring(0, 4) + " **** **** " + pan.substring(pan.length - 4);
}

function col(id, attribute, value) {
    return '<col id="' + id + '" attribute="' + attribute + '" value="' + escapeAttr(value) + '"/>';
}

function compileCardTemplate(json) {
    var list = JSON.parse(String(json)).data || [];
    var out = "<data>";
    for (var i = 0; i < list.length; i++) {
        var card = list[i];
        out += '<row value="' + escapeAttr(card.cardId) + '" paramid="' + escapeAttr(card.cardId) + '">';
        out += col("cardno", "value", maskPan(card.pan));
        out += col("cardstate", "value", card.state == "READY" ? "已激活" : "未激活");
        out += col("defaultcard", "value", card.defaultCard ? "默认卡" : "");
        out += col("cardimg", "src", card.imageId);
        out += "</row>";
    }
    return out + "</data>";
}
