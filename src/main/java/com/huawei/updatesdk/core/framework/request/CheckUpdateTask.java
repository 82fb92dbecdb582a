/*
 * Runs one update-check HTTP request on an AsyncTask, retries it on connection failures and
 * timeouts, and delivers the resulting ResponseBean to a ResultCallback. The callback is called
 * twice: onResult on the worker thread, then onNotify on the UI thread after completion.
 * doInBackground registers the task, and requestWithRetries loops over doRequest until shouldRetry
 * declines. The final bean is stored in result so that onPostExecute can pass it on. doRequest
 * builds the bean through TaskBeanFactory, posts the request body to its URL, and turns any thrown
 * error into a result code and retry code. Only retry codes 1 and 2 are retried.
 */
package com.huawei.updatesdk.core.framework.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;
import com.huawei.updatesdk.net.HttpRequest;
import com.huawei.updatesdk.strings.CodecUtils;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.updatesdk.support.app.context.AppContext;
import com.huawei.updatesdk.core.framework.request.bean.RequestBean;
import com.huawei.updatesdk.core.framework.request.bean.ResponseBean;
import com.huawei.updatesdk.core.framework.request.bean.ResultCallback;
import com.huawei.updatesdk.tasks.AppIdentity;
import com.huawei.updatesdk.tasks.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<RequestBean, Void, ResponseBean> {

    protected RequestBean request;

    /**
     * The last bean from requestWithRetries, read by onPostExecute through notifyCallback.
     */
    private ResponseBean result = null;

    private ResultCallback callback;

    /**
     * The connection in use, stored so that cancelRequest can disconnect it from another thread.
     * It is set in doRequest and cleared only by cancelRequest.
     */
    private HttpRequest httpClient = null;

    /**
     * Counts retries over the task's life and is not reset by this class, so it also feeds the
     * retry and failure log lines.
     */
    private int retryCount = 0;

    public CheckUpdateTask(RequestBean request, ResultCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    /**
     * Fills the given bean from the JSON body and clears its retry code. If the body is not valid
     * JSON or fromJson throws, the error is only logged and the bean keeps whatever retry code it
     * already had.
     */
    private ResponseBean parseResponse(String response, ResponseBean responseBean) {
        try {
            responseBean.fromJson(new JSONObject(response));
            responseBean.setRetryCode(0);
        } catch (Exception errorLog) {
            ErrorLogger.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), errorLog);
        }
        return responseBean;
    }

    /**
     * The null check lets handleError run when the bean was never created; error itself must not
     * be null.
     */
    private void applyError(ResponseBean responseBean, int retryCode, ResponseBean.ResultCode resultCode, Throwable error) {
        if (responseBean != null) {
            responseBean.setRetryCode(retryCode);
            responseBean.setResultCode(resultCode);
            responseBean.setErrorMessage(error.toString());
        }
    }

    /**
     * The order of checks matters. SocketTimeoutException and ConnectTimeoutException are
     * InterruptedIOException subclasses, and InterruptedIOException is an IOException. Placing the
     * IOException branch earlier would misclassify them. For example, a SocketTimeoutException
     * gives CONNECT_ERROR with retry code 2 and is retried. An IllegalArgumentException gives
     * PARAM_ERROR with 5 and is not retried.
     */
    private void handleError(ResponseBean responseBean, Throwable error, String url) {
        int retryCode = 1;
        ResponseBean.ResultCode resultCode;

        if (error instanceof ConnectException) {
            resultCode = ResponseBean.ResultCode.CONNECT_ERROR;
            applyError(responseBean, retryCode, resultCode, error);
        } else if ((error instanceof SocketTimeoutException) || (error instanceof ConnectTimeoutException)) {
            resultCode = ResponseBean.ResultCode.CONNECT_ERROR;
            retryCode = 2;
            applyError(responseBean, retryCode, resultCode, error);
        } else if (error instanceof IllegalArgumentException) {
            resultCode = ResponseBean.ResultCode.PARAM_ERROR;
            retryCode = 5;
            applyError(responseBean, retryCode, resultCode, error);
        } else if (error instanceof IllegalAccessException) {
            resultCode = ResponseBean.ResultCode.ACCESS_ERROR;
            applyError(responseBean, retryCode, resultCode, error);
        } else if (error instanceof ArrayIndexOutOfBoundsException) {
            resultCode = ResponseBean.ResultCode.INDEX_ERROR;
            retryCode = 6;
            applyError(responseBean, retryCode, resultCode, error);
        } else if ((error instanceof InterruptedException) || (error instanceof InterruptedIOException)) {
            // Retry code 0, so an interrupted request is not retried.
            applyError(responseBean, 0, ResponseBean.ResultCode.INTERRUPTED, error);
            String tag = StringDecoder.decode("").intern();
            String message = StringDecoder.decode("").intern();
            UpdateLog.error(tag, message);
        } else if (error instanceof IOException) {
            resultCode = ResponseBean.ResultCode.IO_ERROR;
            applyError(responseBean, retryCode, resultCode, error);
        } else if (responseBean != null) {
            // Other failures only record the message.
            responseBean.setErrorMessage(error.toString());
        }

        // Runs for every error, including the ones that leave the bean untouched.
        logFailure(url, error);
    }

    /**
     * url is null when the failure happened before the request URL was read, and StringBuilder
     * then appends the text null.
     */
    private void logFailure(String url, Throwable error) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(StringDecoder.decode("").intern()).append(error.getClass().getName());
        sb.append(StringDecoder.decode("").intern()).append(url);
        sb.append(StringDecoder.decode("").intern()).append(this.request.getBeanName());
        sb.append(StringDecoder.decode("").intern() + retryCount);
        String message = sb.toString();
        String tag = StringDecoder.decode("").intern();
        ErrorLogger.error(tag, message, error);

        String infoMsg = StringDecoder.decode("").intern() + message;
        UpdateLog.error(tag, infoMsg);
    }

    /**
     * Applied to the response body: a body that is empty or that
     * CodecUtils.startsAndEndsWithMarkers rejects counts as invalid.
     */
    private boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !CodecUtils.startsAndEndsWithMarkers(url);
    }

    /**
     * A missing result is replaced by a fresh bean of the request's type marked ACCESS_ERROR. If
     * that type cannot be built, a plain ResponseBean marked PARAM_ERROR is used instead. Either
     * way retry code 1 is set, so onNotify never receives null.
     */
    private void notifyResult(ResponseBean responseBean) {
        String beanErrorPrefix = StringDecoder.decode("").intern();
        if (isCancelled() || this.callback == null) {
            return;
        }
        if (responseBean == null) {
            String tag = StringDecoder.decode("").intern();
            ErrorLogger.debug(tag, StringDecoder.decode("").intern());
            try {
                responseBean = TaskBeanFactory.create(this.request.getBeanName());
            } catch (InstantiationException | IllegalAccessException error) {
                String beanName = this.request.getBeanName();
                ErrorLogger.error(tag, beanErrorPrefix + beanName, error);
            }
            if (responseBean == null) {
                responseBean = new ResponseBean();
                responseBean.setResultCode(ResponseBean.ResultCode.PARAM_ERROR);
            } else {
                responseBean.setResultCode(ResponseBean.ResultCode.ACCESS_ERROR);
            }
            responseBean.setRetryCode(1);
        }
        this.callback.onNotify(this.request, responseBean);
    }

    /**
     * Picks one of two messages depending on whether the body was empty or only rejected.
     */
    private void logEmpty(String thrown) {
        boolean empty = TextUtils.isEmpty(thrown);
        String tag = StringDecoder.decode("").intern();
        String msg = empty ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern();
        UpdateLog.error(tag, msg);
    }

    // Connection failures and timeouts are retried up to three times.
    private boolean shouldRetry(ResponseBean responseBean) {
        if (isCancelled()) {
            return false;
        }
        // Codes 1 and 2 come from connection errors, timeouts, IO errors and invalid bodies. No
        // network (3), 5xx responses (0) and parameter errors (5) end the loop at once.
        int retryCode = responseBean.getRetryCode();
        boolean shouldRetry = (retryCode == 1 || retryCode == 2);

        if (!shouldRetry) {
            return false;
        }

        // The counter is raised before the limit check. After three retries, a fourth failure sees
        // current 3, sets the count to 4 and stops, giving four attempts in all.
        int current = this.retryCount;
        this.retryCount = current + 1;
        String tag = StringDecoder.decode("").intern();
        String codeLabel = StringDecoder.decode("").intern();

        if (current >= 3) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(this.retryCount).append(codeLabel);
            sb.append(responseBean.getRetryCode());
            String msg = sb.toString();
            ErrorLogger.info(tag, msg);

            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(this.retryCount).append(codeLabel);
        sb.append(responseBean.getRetryCode());
        String msg = sb.toString();
        ErrorLogger.info(tag, msg);
        return true;
    }

    /**
     * Returns the user agent from AppIdentity, or a fixed fallback string when that is empty; the
     * value is the fourth argument to HttpRequest.post.
     */
    private String getServerUrl() {
        String userAgent = AppIdentity.buildUserAgent();
        if (TextUtils.isEmpty(userAgent)) {
            return StringDecoder.decode("").intern();
        }
        return userAgent;
    }

    private void notifyCallback() {
        notifyResult(this.result);
    }

    /**
     * Makes one attempt and does not throw: every Throwable goes to handleError. A null bean,
     * which happens when the factory threw before one existed, is replaced by a PARAM_ERROR bean
     * with retry code 5, and that ends the retry loop.
     */
    protected ResponseBean doRequest() {
        String bodyLabel = StringDecoder.decode("").intern();
        String urlLabel = StringDecoder.decode("").intern();
        String tag = StringDecoder.decode("").intern();
        HttpRequest httpRequest = null;
        String action = null;
        ResponseBean ret = null;

        try {
            ResponseBean created = TaskBeanFactory.create(this.request.getBeanName());
            ret = created;

            // Without a network, no request is sent and retry code 3 is returned; shouldRetry does
            // not retry it.
            if (!NetworkUtil.isNetworkAvailable(AppContext.getInstance().getContext())) {
                ret.setRetryCode(3);
                ret.setResultCode(ResponseBean.ResultCode.NO_NETWORK);
                return ret;
            }

            String jsonAction = this.request.getAction();
            String url = this.request.getUrl();
            // Assigned inside the try but declared outside it, so that handleError can log which
            // URL failed.
            action = url;

            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(this.request.getBeanName()).append(urlLabel);
            sb.append(url);
            sb.append(bodyLabel).append(jsonAction);
            ErrorLogger.info(tag, sb.toString());

            httpRequest = new HttpRequest();
            // Stored in the field before post, so cancelRequest can disconnect this connection
            // while post is running.
            this.httpClient = httpRequest;

            String requestOption = StringDecoder.decode("").intern();
            HttpRequest.Response2 httpResponse = httpRequest.post(
                    url,
                    jsonAction,
                    requestOption,
                    getServerUrl(),
                    AppContext.getInstance().getContext()
            );

            String responseBody = httpResponse.getContent();
            ret.setHttpStatus(httpResponse.getStatusCode());

            StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder.decode("").intern());
            sb2.append(ret.getHttpStatus());
            String line = sb2.toString();
            UpdateLog.info(tag, line);

            int statusCode = httpResponse.getStatusCode();

            // Any 5xx status, such as 503 where 503 / 100 == 5, returns the bean unparsed with
            // retry code 0, so server errors are not retried. Other statuses, 4xx included, go on
            // to the body checks.
            if (statusCode / 100 == 5) {
                ret.setRetryCode(0);
                return ret;
            }

            // Retry code 1 means an empty or rejected body is retried like a connection failure.
            if (isInvalidUrl(responseBody)) {
                ret.setRetryCode(1);
                ret.setResultCode(ResponseBean.ResultCode.INVALID_RESPONSE);
                logEmpty(responseBody);
                return ret;
            }

            ResponseBean parsed = parseResponse(responseBody, ret);
            ret = parsed;

            StringBuilder sb3 = new StringBuilder();
            sb3.append(StringDecoder.decode("").intern());
            sb3.append(this.request.getBeanName()).append(urlLabel);
            sb3.append(url);
            sb3.append(bodyLabel).append(jsonAction);
            sb3.append(StringDecoder.decode("").intern()).append(ret.toJson());
            ErrorLogger.info(tag, sb3.toString());
        } catch (Throwable error) {
            handleError(ret, error, action);
        }

        if (ret == null) {
            ResponseBean fallback = new ResponseBean();
            fallback.setRetryCode(5);
            fallback.setResultCode(ResponseBean.ResultCode.PARAM_ERROR);
            return fallback;
        }

        return ret;
    }

    /**
     * Runs on the worker thread and reads this.request rather than params. onResult is called
     * here, before onPostExecute, so the callback first sees the result off the UI thread and
     * later again through onNotify.
     */
    @Override
    protected ResponseBean doInBackground(RequestBean... params) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(this.request.getBeanName());
        String taskLog = sb.toString();
        ErrorLogger.info(StringDecoder.decode("").intern(), taskLog);

        // Added here and removed again in onPostExecute.
        TaskManager.addTask(this);

        ResponseBean response = requestWithRetries();

        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            RequestBean reqBean = this.request;
            resultCallback.onResult(reqBean, response);
        }

        return response;
    }

    /**
     * AsyncTask calls this on the UI thread only for tasks that were not cancelled. It unregisters
     * the task, then hands the stored result to notifyResult.
     */
    @Override
    protected void onPostExecute(ResponseBean result) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(this.request.getBeanName());
        String taskLog = sb.toString();
        ErrorLogger.info(StringDecoder.decode("").intern(), taskLog);

        TaskManager.getTasks().remove(this);

        notifyCallback();
    }

    /**
     * doInBackground reads this.request, not the array built here.
     */
    public final void executeOn(Executor exec) {
        RequestBean[] params = new RequestBean[1];
        params[0] = this.request;
        executeOnExecutor(exec, params);
    }

    /**
     * Only disconnects the connection in use, if any. It does not call cancel, so isCancelled
     * stays false and the retry loop's checks are unaffected.
     */
    public void cancelRequest() {
        if (this.httpClient != null) {
            this.httpClient.disconnect();
            this.httpClient = null;
        }
    }

    /**
     * Runs doRequest at least once and repeats while shouldRetry agrees. The retry log line is
     * written only from the second attempt on, once a previous response exists and retryCount is
     * above 0.
     */
    public final ResponseBean requestWithRetries() {
        ResponseBean response = null;

        do {
            if (this.retryCount > 0 && response != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(StringDecoder.decode("").intern());
                sb.append(response.getRetryCode());
                sb.append(StringDecoder.decode("").intern());
                sb.append(this.retryCount);
                String retryLog = sb.toString();
                ErrorLogger.info(StringDecoder.decode("").intern(), retryLog);
            }
            response = doRequest();
        } while (shouldRetry(response));

        this.result = response;
        return response;
    }
}
