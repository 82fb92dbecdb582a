package com.igexin.push.protocol.address;

/**
 * Which of the push server's addresses is tried; -1 starts again from the first.
 */
public final class AddressSelector {
    public static int currentIndex = -1;

    private AddressSelector() {
    }
}
