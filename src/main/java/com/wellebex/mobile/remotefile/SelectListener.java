/*
 * Callback contract with one method that receives a selection result string.
 */
package com.wellebex.mobile.remotefile;

public interface SelectListener 
{
	void doselect(String selectresult);
}
