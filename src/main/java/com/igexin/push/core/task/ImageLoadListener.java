package com.igexin.push.core.task;

import com.igexin.push.extension.mod.BaseActionBean;

// Told when an action's image has been saved (its path is in the bean) or could not be.
public interface ImageLoadListener {
    void onLoaded(BaseActionBean action);

    void onFailed();
}
