/*
 * Runnable posted after a card image arrives: it refreshes the child view at the stored index in
 * the card view's content container, if the container and that child exist.
 */
package com.wellebex.mobile.ui;

final class CardChildRefresher implements Runnable {
    final CardImageCallback2 callback;
    private final int index;

    CardChildRefresher(CardImageCallback2 callback, int index) {
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run() {
        if (callback.view.contentView != null) {
            if (callback.view.contentView.getChildAt(index) != null) {
                ((ChildView) callback.view.contentView.getChildAt(index)).refreshView();
            }
        }
    }
}
