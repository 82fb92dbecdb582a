/*
 * Maps request bean names to response bean classes and creates fresh instances by reflection, so
 * CheckUpdateTask can build the matching ResponseBean from a request's bean name.
 */
package com.huawei.updatesdk.core.framework.request;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateInfoBean;

import java.util.HashMap;
import java.util.Map;

public class TaskBeanFactory {

    /**
     * Filled once in the static block with two entries and only read afterwards.
     */
    private static final Map<String, Class> beanClasses;

    static {
        Map<String, Class> classes = new HashMap<>();
        beanClasses = classes;
        classes.put(StringDecoder.decode("").intern(), AppInfoBean.class);
        beanClasses.put(StringDecoder.decode("").intern(), UpdateInfoBean.class);
    }

    // The bean name that the class is registered under, or null.
    public static String nameOf(Class beanClass) {
        for (Map.Entry<String, Class> entry : beanClasses.entrySet()) {
            // Compares classes by identity, not equals.
            if (entry.getValue() == beanClass) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Instantiates through the class's no-argument constructor. An unregistered name, null
     * included, raises an InstantiationException whose message ends with that name. notifyResult
     * catches it and falls back to a plain bean.
     */
    public static ResponseBean create(String beanName) throws IllegalAccessException, InstantiationException {
        Class beanClass = beanClasses.get(beanName);

        if (beanClass != null) {
            return (ResponseBean) beanClass.newInstance();
        }

        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(beanName);

        throw new InstantiationException(sb.toString());
    }
}
