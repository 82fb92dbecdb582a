/*
 * A package name, plus the action ids to use when it is installed and when it is not.
 */
package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

public class PackageCheckActionBean extends BaseActionBean {
    public String packageName;
    public String installedActionId;
    public String notInstalledActionId;
}
