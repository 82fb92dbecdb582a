package com.igexin.loader;

/**
 * No APK of the app holds the library for any of the device's ABIs.
 */
public class LibraryNotFoundException extends RuntimeException {
    public LibraryNotFoundException(String message) {
        super(message);
    }
}
