package com.igexin.push.e.http;

/**
 * A request of the SDK's HTTP tasks: where it goes, what it sends, and what it does with the answer.
 */
public abstract class BaseNetTask {
    public String url;
    public byte[] requestBody;
    /** The answer is checked and decrypted (when the security framework is present). */
    public boolean secure;
    public boolean retryEnabled = true;
    public boolean succeeded;

    public BaseNetTask(String url) {
        this.url = url;
    }

    public abstract int getType();

    public abstract void onSuccess(byte[] data) throws Exception;

    public void onFailure(Exception error) {
    }
}
