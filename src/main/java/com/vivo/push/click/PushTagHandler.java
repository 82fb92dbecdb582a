/*
 * Splits the names and tags of a ListMessage into add and delete groups by prefix, stripping the
 * prefix. For each non-empty group it updates PushManager's names and records a result under the
 * message content. It then posts a PushTagAddTask or PushTagDeleteTask carrying this handler, the
 * request code, both lists and the request id.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command2.ListMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签处理器
 */
final class PushTagHandler extends com.vivo.push.click.NotifyBaseHandler {
    PushTagHandler(BaseMessage baseMessage) {
        super(baseMessage);
    }

    @Override
    protected final void process(BaseMessage message) {
        ListMessage listMessage = (ListMessage) message;
        List<String> names = listMessage.getNames();
        List<String> tags = listMessage.getTags();
        List<String> addNames = new ArrayList<String>();
        List<String> deleteNames = new ArrayList<String>();
        List<String> addTags = new ArrayList<String>();
        List<String> deleteTags = new ArrayList<String>();
        int requestCode = listMessage.getCode();
        String requestId = listMessage.getContent();
        String addSym = StringDecoder.decode("").intern();
        String deleteSym = StringDecoder.decode("").intern();
        // 按前缀分成新增与删除两组，并去掉前缀
        if (names != null) {
            for (String name : names) {
                // The delete prefix is tested first, and entries with neither prefix are dropped.
                // replace removes every occurrence of the prefix, not only the leading one.
                if (name.startsWith(deleteSym)) {
                    deleteNames.add(name.replace(deleteSym, ""));
                } else if (name.startsWith(addSym)) {
                    addNames.add(name.replace(addSym, ""));
                }
            }
        }
        if (tags != null) {
            for (String tag : tags) {
                if (tag.startsWith(deleteSym)) {
                    deleteTags.add(tag.replace(deleteSym, ""));
                } else if (tag.startsWith(addSym)) {
                    addTags.add(tag.replace(addSym, ""));
                }
            }
        }

        if ((addNames.size() > 0) || (addTags.size() > 0)) {
            if (addNames.size() > 0) {
                PushManager.getInstance().addNames(addNames);
            }

            // The result is 10000 when any tag is to be added; otherwise it is the request code,
            // even if only names were added.
            PushManager.getInstance().putResult(listMessage.getContent(),
                    addTags.size() > 0 ? 10000 :
                            requestCode);

            // requestId is the same content used as the result key, so the task can refer to that
            // result.
            TaskExecutor.post(new PushTagAddTask(this, requestCode, addNames, addTags, requestId));
        }

        if ((deleteNames.size() > 0) || (deleteTags.size() > 0)) {
            if (deleteNames.size() > 0) {
                // Only the first delete name is removed from PushManager; the task still receives
                // the full list.
                PushManager.getInstance().removeName(deleteNames.get(0));
            }

            PushManager.getInstance().putResult(listMessage.getContent(), requestCode);

            // Runs independently of the add branch, so one message can post both tasks.
            TaskExecutor.post(new PushTagDeleteTask(this, requestCode, deleteNames, deleteTags, requestId));
        }
    }
}
