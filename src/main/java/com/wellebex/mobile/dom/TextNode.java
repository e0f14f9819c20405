/*
 * A text element whose whole text is the stored nodeValue, returned as is.
 */
package com.wellebex.mobile.dom;

public final class TextNode extends Element2 {
    /**
     * 得到本节点所存储的各个字符段组成的整串 但是这个字符串是直接得自dom节点本身的string属性，并不是每次动态生成的。
     */
    public final String getWholeText() {
        return this.nodeValue;
    }
}
