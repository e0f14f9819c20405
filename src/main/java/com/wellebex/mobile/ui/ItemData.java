/*
 * Plain holder for one quick-login item: its text, whether the text is shown, and image resources
 * for the normal and selected states.
 */
package com.wellebex.mobile.ui;

final class ItemData {
    final QuickLogin login;
    Integer normalImage;   // 未选中状态图标
    Integer selectedImage; // 选中状态图标
    String  text;          // 项文字
    boolean visible;       // 文字是否可见

    ItemData(QuickLogin quickLogin) {
        this.login = quickLogin;
    }
}
