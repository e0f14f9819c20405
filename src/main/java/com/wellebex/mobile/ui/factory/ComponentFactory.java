/*
 * Creates page components by type name. A raw properties resource maps each type to a class name;
 * each class is loaded once into a static cache, and an instance is built through its public
 * (Context, Handler) constructor. getInstance keeps one shared factory, made with the Context of
 * its first call; later calls return it whatever Context they pass.
 */
package com.wellebex.mobile.ui.factory;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;

import com.bank.nanhairuralcommercial.mobile.R;
import com.wellebex.mobile.logging.Logger;
import com.wellebex.mobile.ui.UiComponent;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * @Description 描 述 页面中的组件由组件工厂按类型创建，
 * 组件都实现UiComponent
 */
@SuppressWarnings("unchecked")
public class ComponentFactory {
    private static ComponentFactory instance;
    private static final Logger logger = Logger.getLogger(ComponentFactory.class);
    private Properties componentProps;
    private Context context;
    /**
     * Static, so loaded classes are shared by every factory instance; keyed by class name.
     */
    private static Map classCache = new HashMap();

    public ComponentFactory(Context context) {
        this.context = context;
        init();
    }

    public static ComponentFactory getInstance(Context context) {
        logger.setDebugEnabled(false);
        if (instance == null) {
            instance = new ComponentFactory(context);
        }
        return instance;
    }

    /**
     * 生产组件
     */
    public UiComponent create(String type, Handler handler) {
        UiComponent component = null;
        String className = null;
        try {
            // The type "script" in any letter case, or a type with no entry, yields null. A null
            // type throws inside the try and also yields null.
            if (!type.equalsIgnoreCase("script")) {
                className = (String) componentProps.get(type);
                if (className != null) {
                    Class componentClass = (Class) classCache.get(className);
                    logger.info("className:" + className);
                    if (componentClass == null) {
                        componentClass = this.getClass().getClassLoader().loadClass(className);
                        classCache.put(className, componentClass);
                    }
                    Class[] params = {Context.class, Handler.class};
                    // The class needs a public constructor taking exactly (Context, Handler) and
                    // must implement UiComponent; otherwise the exception is logged and null is
                    // returned.
                    Constructor authorinit = componentClass.getConstructor(params);
                    component = (UiComponent) authorinit.newInstance(new Object[]{context, handler});
                }
            }
        } catch (Exception e) {
            logger.error("UIConfig", e);
            component = null;
        }
        return component;
    }

    /**
     * 静态方法 给文字大小设置单位的数值
     */
    public static int convertTextSizeUnit2TypedValue(String unit) {
        // dp
        if ("dp".equals(unit)) {
            return TypedValue.COMPLEX_UNIT_DIP;
        }
        // sp

        return TypedValue.COMPLEX_UNIT_SP;
    }

    /**
     * Runs from the constructor. If reading fails, the stack trace is printed and componentProps
     * stays empty or partly loaded, so create returns null for missing types.
     */
    public void init() {
        try {
            // 加载properties
            componentProps = new Properties();
            InputStream in = this.context.getResources().openRawResource(R.raw.ui_component);
            try {
                componentProps.load(in);
            } finally {
                // The stream is closed even when load throws.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
