/*
 * Maps each status kind to its JSON-parsing constructor. Every method returns a new object, and
 * malformed JSON text yields one whose code and message stay null after the error is logged.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Reads the statuses that come as JSON text in the push service's intents. */
public class StatusParser {
    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }
}
