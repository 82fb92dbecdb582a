/*
 * Parsed cancel action: a single key to cancel, or a cancel-all flag.
 */
package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

public class CancelActionBean extends BaseActionBean {
    public String cancelKey;
    public boolean cancelAll;
}
