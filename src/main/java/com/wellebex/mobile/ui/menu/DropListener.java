/*
 * Callback receiving a drop as two int positions, from and to.
 */
package com.wellebex.mobile.ui.menu;

public interface DropListener
{
	void drop(int from, int to);
}
