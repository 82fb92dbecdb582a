/*
 * Single-value choice, ALL_ALLOW, carried in DimRequest.allowSysCall.
 */
package com.getui.gtc.dim;

/**
 * 是否允许为取值调用系统接口
 */
public enum AllowSysCall {
    ALL_ALLOW
}
