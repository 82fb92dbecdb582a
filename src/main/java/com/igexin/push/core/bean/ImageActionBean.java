/*
 * Parsed image action: category and style strings, plus the common action fields.
 */
package com.igexin.push.core.bean;

import com.igexin.push.extension.mod.BaseActionBean;

public class ImageActionBean extends BaseActionBean {
    public String category;
    public String style;
}
