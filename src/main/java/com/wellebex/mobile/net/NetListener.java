/*
 * Callbacks through which a Request delivers data, errors and progress.
 */
package com.wellebex.mobile.net;

public interface NetListener {
    public void onData(byte[] data);
    
    public void onAfData(byte[] data);

    public void onError(Object message);

    public void onProgress(int len);
}
