/*
 * Loads key-value settings from the raw resource R.raw.system into a Properties object when
 * constructed, and answers lookups by name until released.
 */
package com.wellebex.mobile.hsbrowser;

import android.content.Context;

import com.bank.nanhairuralcommercial.mobile.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * 业务配置
 */
public final class SystemConfig {
    private Properties properties;
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     */
    public SystemConfig(Context context) {
        this.context = context;
        InputStream input = null;
        try {
            // Properties is created before the resource is opened. If opening or loading fails,
            // the object stays empty and getValue returns null instead of throwing.
            properties = new Properties();
            input = this.context.getResources().openRawResource(R.raw.system);
            properties.load(input);
        } catch (Exception e) {
        } finally {
            // The stream is closed in finally whether or not loading worked, and failures on close
            // are ignored.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 得到属性值
     * 
     * @param name
     *            属性名
     * @return 属性值
     */
    public final String getValue(String name) {
        // Call this only before release: release sets properties to null, after which this line
        // throws NullPointerException.
        return properties.getProperty(name);
    }

    /**
     * 资源释放
     */
    public final void release() {
        if (properties != null) {
            properties.clear();
        }
        properties = null;
    }
}
