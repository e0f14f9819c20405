/*
 * Contract for page widgets: bind an element, initialise with a Context, apply its style, report
 * measured size, release resources.
 */
package com.wellebex.mobile.ui;

import android.content.Context;

import com.wellebex.mobile.dom.Element2;

public interface UiComponent {
    void bindElement(Element2 element);

    void unbindElement();

    void updateComponent();

    void initComponent(Context context);

    void destoryComponent();

    void applyStyle();

    int getRealWidth();

    int getRealHeight();

    void releaseResouces();

    Element2 getBindedElement();
}
