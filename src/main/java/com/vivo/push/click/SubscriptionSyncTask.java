/*
 * Splits the names and tags of a ListMessage by two fixed prefixes into an add group and a remove
 * group. For each group that is not empty it updates PushManager's name set, records a result code
 * for the message content and posts a matching tag task. Values that start with neither prefix are
 * dropped.
 */
package com.vivo.push.click;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BaseMessage;
import com.vivo.push.PushManager;
import com.vivo.push.TaskExecutor;
import com.vivo.push.command2.ListMessage;

import java.util.ArrayList;
import java.util.List;

final class SubscriptionSyncTask extends NotifyBaseHandler {

    SubscriptionSyncTask(BaseMessage msg) {
        super(msg);
    }

    /**
     * 按两种前缀拆分名称和标签，记录结果码并提交结果任务
     */
    @Override
	protected final void process(BaseMessage msg) {
		ListMessage listMessage = (ListMessage) msg;
		List names = listMessage.getNames();
		List<String> tags = listMessage.getTags();
		List<String> aliasList = new ArrayList();
		List<String> otherAliasList = new ArrayList();
		List<String> tagList = new ArrayList();
		List<String> otherTagList = new ArrayList();
		int code = listMessage.getCode();
		String content = listMessage.getContent();
		// The second prefix is tested first, so a value that starts with both is always filed
		// under the remove group.
		String firstPrefix = StringDecoder._se_v1("").intern();
		String secondPrefix = StringDecoder._se_v1("").intern();
		if (names != null) {
			for (String val : (List<String>) names) {
				if (val.startsWith(secondPrefix)) {
					// String.replace strips every occurrence of the prefix, not just the leading
					// one; for a value of the form prefix + x + prefix the stored entry is x.
					otherAliasList.add(val.replace(secondPrefix, ""));
				} else if (val.startsWith(firstPrefix)) {
					aliasList.add(val.replace(firstPrefix, ""));
				}
			}
		}
		if (tags != null) {
			for (String val : tags) {
				if (val.startsWith(secondPrefix)) {
					otherTagList.add(val.replace(secondPrefix, ""));
				} else if (val.startsWith(firstPrefix)) {
					tagList.add(val.replace(firstPrefix, ""));
				}
			}
		}
		// A message can fill both groups, in which case putResult runs twice for the same content:
		// first with the add code, then with the message code.
		if (aliasList.size() > 0 || tagList.size() > 0) {
			if (aliasList.size() > 0) {
				PushManager.getInstance().addNames(aliasList);
			}
			// 有标签时结果码为10000
			PushManager.getInstance().putResult(listMessage.getContent(), tagList.size() > 0 ? 10000 : code);

			// Both lists, the original code and the content go to the posted task, which runs
			// later through TaskExecutor rather than inline.
			TaskExecutor.post(new PushTagAddTask(this, code, aliasList, tagList, content));
		}
		if (otherAliasList.size() > 0 || otherTagList.size() > 0) {
			if (otherAliasList.size() > 0) {
				PushManager.getInstance().removeNames(otherAliasList);
			}
			// The remove path always records the message's own code; only the add path substitutes
			// 10000 when tags are present.
			PushManager.getInstance().putResult(listMessage.getContent(), code);
			TaskExecutor.post(new PushTagDeleteTask(this, code, otherAliasList, otherTagList, content));
		}
	}
}
