/*
 * A UI component that also holds children: add at the end or at an index, remove, test membership,
 * clear.
 */
package com.wellebex.mobile.ui;

public interface ContainerComponent extends UiComponent {
    void addComponent(UiComponent component);

    void addComponent(UiComponent component, int index);

    void removeComponent(UiComponent component);

    boolean containComponent(UiComponent component);

    void removeAllComponent();
}
