/*
 * Keeps a lazily created singleton map from Long keys to ActivityEntry objects, so that
 * PushActivity can find its entry by the key passed in its intent extra. register and
 * launchActivity add entries, and removeEntry and dispose remove them.
 */
package com.igexin.push.core.activity;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PushActivityManager
{
  private static PushActivityManager instance;
  /**
   * Keyed by each entry's getKey(); a duplicate key replaces the earlier entry.
   */
  private Map<Long, ActivityEntry> activities;

  private PushActivityManager()
  {
    this.activities = new HashMap();
  }

  public static PushActivityManager getInstance()
  {
    if (instance == null)
      instance = new PushActivityManager();
    return instance;
  }

  /**
   * The entry is stored before the activity starts, so getEntry can find it once PushActivity
   * runs. NEW_TASK is required when starting an activity from a non-Activity context.
   */
  private void launchActivity(ActivityEntry entry)
  {
    if (entry != null)
    {
      if (entry != null)
        this.activities.put(entry.getKey(), entry);
      Intent intent = new Intent(PushConfig.context, PushActivity.class);
      Long key = entry.getKey();
      intent.putExtra(StringDecoder.decode("").intern(), key);
      // FLAG_ACTIVITY_NEW_TASK
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PushConfig.context.startActivity(intent);
    }
  }

  private void dispose(ActivityEntry entry)
  {
    if (entry != null)
      removeEntry(entry);
  }

  private void register(ActivityEntry entry)
  {
    if (entry != null)
      this.activities.put(entry.getKey(), entry);
  }

  /**
   * Returns null for an unknown key.
   */
  public final ActivityEntry getEntry(Long key)
  {
    return this.activities.get(key);
  }

  public final void removeEntry(ActivityEntry entry)
  {
    if (entry != null)
      this.activities.remove(entry.getKey());
  }
}
