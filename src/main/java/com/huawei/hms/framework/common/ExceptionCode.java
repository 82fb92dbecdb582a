/*
 * Maps an exception to one of six report codes by instanceof tests taken in order.
 * UnknownHostException, ConnectException, SocketTimeoutException and SSLException all extend
 * IOException, so they are tested first and the IOException test only takes the rest; an
 * EOFException, for example, gives IO_ERROR. Anything else, including null, gives UNKNOWN.
 */
package com.huawei.hms.framework.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

// Error codes of network failures for reports.
public final class ExceptionCode {
    public static final int UNKNOWN = 10000801;

    public static final int UNKNOWN_HOST = 10000802;

    public static final int CONNECT_FAILED = 10000803;

    public static final int TIMEOUT = 10000804;

    public static final int SSL_ERROR = 10000805;

    public static final int IO_ERROR = 10000806;

    private ExceptionCode() {
    }

    public static int getErrorCodeFromException(Exception e) {
        if (e instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (e instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (e instanceof SSLException) {
            return SSL_ERROR;
        }
        return e instanceof IOException ? IO_ERROR : UNKNOWN;
    }
}
