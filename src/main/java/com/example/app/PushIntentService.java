package com.example.app;

import com.igexin.sdk.GTIntentService;

/**
 * The app's service for the push SDK's messages, the subclass of GTIntentService that the SDK's
 * manifest check asks for.
 */
public class PushIntentService extends GTIntentService {
}
