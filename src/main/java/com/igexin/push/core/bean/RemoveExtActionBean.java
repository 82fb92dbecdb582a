/*
 * Parsed remove action: its extIds array, plus the common action fields.
 */
package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

public class RemoveExtActionBean extends BaseActionBean {
    public int[] extIds;
}
