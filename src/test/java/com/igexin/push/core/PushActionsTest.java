/*
 * Runs each push action's executeAction against one stored task and reads PushConfig.enabled to
 * tell whether a follow-up action ran. setUp stores task t1/m1 in PushConfig.tasks under
 * ActionDispatcher.joinKey, with a single action of id 9 bound to StopPushAction. A bean whose
 * follow-up id is 9 therefore turns push off when that follow-up runs. An empty or unknown
 * follow-up id leaves push on. The GTC provider and client id are prepared first because the ext
 * removal goes to the GTC core.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ClientIdManager;
import com.igexin.push.control.PushController;
import com.igexin.push.core.action.ActionDispatcher;
import com.igexin.push.core.action3.CancelActionHandler;
import com.igexin.push.core.action3.DelayAction;
import com.igexin.push.core.action3.PackageCheckAction;
import com.igexin.push.core.action3.RemoveExtAction;
import com.igexin.push.core.action3.RemoveTaskAction;
import com.igexin.push.core.action3.ReportAction;
import com.igexin.push.core.action3.StopPushAction;
import com.igexin.push.core.bean.CancelActionBean;
import com.igexin.push.core.bean.DelayActionBean;
import com.igexin.push.core.bean.PackageCheckActionBean;
import com.igexin.push.core.bean.RemoveExtActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.ConfigPayload;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The push actions' execute steps and the follow-up action each one runs (the hidden keys are "" here).
@RunWith(RobolectricTestRunner.class)
public class PushActionsTest {
    private PushTaskBean task;

    @Before
    public void setUp() {
        // the host makes the GTC core's provider at process start (the ext removal goes to the GTC core)
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // A ready-made id lets the GTC core's id lookup succeed without reaching its database.
        ClientIdManager.generatedId = "gen-1";
        // Registers GtcProvider with Robolectric under the app's GTC authority, so content calls
        // to that authority are served in the test.
        Robolectric.setupContentProvider(GtcProvider.class, "com.example.app.gtc.provider");
        PushCore.InstanceHolder.getInstance().databaseHelper = null;
        PushCore.InstanceHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // The task map is static and shared by all tests, so it is emptied before t1 is added.
        PushConfig.tasks.clear();
        // Push starts on, so finding it off afterwards proves the stop follow-up ran.
        PushConfig.enabled = true;
        task = new PushTaskBean();
        task.setTaskId("t1");
        task.setMessageId("m1");
        // follow-up action 9 stops push
        BaseActionBean stop = new BaseActionBean();
        stop.setActionId("9");
        task.addAction(stop, new StopPushAction());
        PushConfig.tasks.put(ActionDispatcher.joinKey("t1", "m1"), task);
    }

    /**
     * Gives the bean action id 1, which no action of the task has, plus the follow-up id under
     * test, and returns the same bean for chaining.
     */
    private static <T extends BaseActionBean> T bean(T bean, String doActionId) {
        bean.setActionId("1");
        bean.setDoActionId(doActionId);
        return bean;
    }

    @Test
    public void delayTurnsThePushOnUntilTheEndTime() {
        // Push starts off here, so the assertion shows the delay switched it back on.
        PushConfig.enabled = false;
        DelayActionBean delay = bean(new DelayActionBean(), "");
        delay.delaySeconds = 30;
        long before = System.currentTimeMillis();
        assertTrue(new DelayAction().executeAction(task, delay));
        assertTrue(PushConfig.enabled);
        // The end time must be the call time plus 30 s; bounding it by the clock before and after
        // gives the window [before + 30000, after + 30000] ms.
        assertTrue(PushConfig.delayEndTime >= before + 30000L && PushConfig.delayEndTime <= System.currentTimeMillis() + 30000L);
    }

    @Test
    public void stopPushTurnsThePushOffAndRunsItsFollowUp() {
        BaseActionBean stop = bean(new BaseActionBean(), "9");
        assertTrue(new StopPushAction().executeAction(task, stop));
        assertFalse(PushConfig.enabled);
        // The task's getPerActionid returns 9, the follow-up id that was handed on.
        assertEquals(9, task.getPerActionid());
        assertTrue("the controller reads the switch that stop-push wrote", PushController.isPushOff());
        // a config answer of the server then leaves the controller stopped (so does the expiry check, in force here)
        PushController controller = PushCore.InstanceHolder.getInstance().controller;
        ConfigPayload config = new ConfigPayload();
        // Even with state 1, the config answer must leave controller.running false while push is
        // switched off.
        config.state = 1;
        ActionDispatcher.getInstance().onMessage(config);
        assertFalse(controller.running);
    }

    @Test
    public void reportAndRemoveExtRunTheirFollowUp() {
        // Report runs follow-up 9 and push goes off; push is turned back on so the ext removal's
        // own follow-up can be seen.
        assertTrue(new ReportAction().executeAction(task, bean(new BaseActionBean(), "9")));
        assertFalse(PushConfig.enabled);
        PushConfig.enabled = true;
        RemoveExtActionBean removeExt = bean(new RemoveExtActionBean(), "9");
        // One ext id is enough for executeAction to succeed and run follow-up 9.
        removeExt.extIds = new int[]{3};
        assertTrue(new RemoveExtAction().executeAction(task, removeExt));
        assertFalse(PushConfig.enabled);
    }

    @Test
    public void packageCheckRunsTheActionForInstalledOrMissing() {
        PackageCheckActionBean check = bean(new PackageCheckActionBean(), "");
        check.packageName = "no.such.app";
        check.installedActionId = "8";
        check.notInstalledActionId = "9";
        // A package that is not installed selects notInstalledActionId 9, so push goes off; the
        // app's own package selects 8, which the task lacks.
        new PackageCheckAction().executeAction(task, check);
        assertFalse(PushConfig.enabled);
        PushConfig.enabled = true;
        check.packageName = RuntimeEnvironment.getApplication().getPackageName();
        new PackageCheckAction().executeAction(task, check);
        assertTrue("action 8 is not in the task", PushConfig.enabled);
    }

    @Test
    public void removeTaskDropsThePendingTask() {
        // Pending tasks use the same joined key; removing t1/m1 leaves the map empty.
        PushConfig.pendingTasks.put(ActionDispatcher.joinKey("t1", "m1"), task);
        assertTrue(new RemoveTaskAction().executeAction(task, bean(new BaseActionBean(), "")));
        assertTrue(PushConfig.pendingTasks.isEmpty());
    }

    @Test
    public void cancelRunsItsFollowUpWhenNothingMatches() {
        CancelActionBean cancel = bean(new CancelActionBean(), "9");
        // A cancel key that matches nothing, with cancelAll set, still returns true and runs
        // follow-up 9.
        cancel.cancelKey = "other";
        cancel.cancelAll = true;
        assertTrue(new CancelActionHandler().executeAction(task, cancel));
        assertFalse(PushConfig.enabled);
    }

    @Test
    public void followUpsRunOnlyForKnownUnstoppedTasks() {
        PushTaskManager manager = PushTaskManager.getInstance();
        // A follow-up id the task lacks (7), an unknown task (t2) and a stopped task are all
        // refused; only the call after setStop(false) runs action 9.
        assertFalse(manager.runAction("t1", "m1", "7"));
        assertFalse(manager.runAction("t2", "m1", "9"));
        task.setStop(true);
        assertFalse(manager.runAction("t1", "m1", "9"));
        assertTrue(PushConfig.enabled);
        task.setStop(false);
        assertTrue(manager.runAction("t1", "m1", "9"));
        assertFalse(PushConfig.enabled);
    }

    @Test
    public void actionsReadTheirBeansFromTheActionJson() throws Exception {
        // every key is the hidden "" here, so one entry fills them all
        DelayActionBean delay = (DelayActionBean) new DelayAction().parseAction(new JSONObject().put("", "12"));
        assertEquals(12L, delay.delaySeconds);
        assertEquals("12", delay.getDoActionId());
        // With the value under any key other than the expected one, no bean is produced.
        assertNull(new DelayAction().parseAction(new JSONObject().put("delay", "12")));
        // An empty ext id list yields null; a list of two ids yields an array of length 2.
        assertNull(new RemoveExtAction().parseAction(new JSONObject().put("", "[]")));
        RemoveExtActionBean removeExt = (RemoveExtActionBean) new RemoveExtAction().parseAction(new JSONObject().put("", "[4,5]"));
        assertEquals(2, removeExt.extIds.length);
        // An empty JSON object gives ReportAction no bean.
        assertNull(new ReportAction().parseAction(new JSONObject()));
    }

    @Test
    public void aPushMessageStoresItsTaskAndRunsTheFirstAction() throws Exception {
        // The chain holds one action whose empty key maps to the empty name, which matches a kind,
        // so the task is stored and its first action runs.
        JSONObject message = new JSONObject().put(PushTaskManager.KEY_TASK_ID, "t3").put(PushTaskManager.KEY_MESSAGE_ID, "m3")
                .put(PushTaskManager.KEY_ACTION_CHAIN, new org.json.JSONArray().put(new JSONObject().put("", "")));
        assertTrue(PushTaskManager.getInstance().handlePushMessage(message));
        assertTrue(PushConfig.tasks.containsKey(ActionDispatcher.joinKey("t3", "m3")));
        // A message with only a task id is refused.
        assertFalse(PushTaskManager.getInstance().handlePushMessage(new JSONObject().put(PushTaskManager.KEY_TASK_ID, "t4")));

        // the kind is the one that the action's type names (the type key and the kinds' names are "" here): an
        // action of another type is read by no kind, though it has the ids that the stop kind reads
        message.put(PushTaskManager.KEY_TASK_ID, "t5")
                .put(PushTaskManager.KEY_ACTION_CHAIN, new org.json.JSONArray().put(new JSONObject().put("", "x")));
        // The type "x" names no kind, so the message is refused, nothing is stored and no
        // follow-up switches push off.
        assertFalse(PushTaskManager.getInstance().handlePushMessage(message));
        assertFalse(PushConfig.tasks.containsKey(ActionDispatcher.joinKey("t5", "m3")));
        assertTrue("push stays on", PushConfig.enabled);
    }
}
