/*
 * Holds one text asset in memory together with an encrypted copy and the key used to make it.
 * refresh loads the asset on its first successful run, encrypts it with a fresh key from
 * SecureStore and stamps the time. Later runs re-encrypt the held content under a new key once the
 * stamp is older than twelve hours. The getters only read the entry, so callers must run refresh
 * first to get anything but null or 0.
 */
package com.huawei.hms.scankit.support;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

public class AssetCache {
   public static AssetCache INSTANCE = new AssetCache();
   /**
    * Single entry whose fields stay null, and time 0, until refresh succeeds; refresh reads a time
    * of 0 as never loaded.
    */
   public CacheEntry cacheInfo = new CacheEntry();

   /**
    * Static accessor the inner entry's setters use to reach the enclosing cache's entry.
    */
   public static CacheEntry getCacheInfo(AssetCache cache) {
      return cache.cacheInfo;
   }

   /**
    * Returns the whole asset as text, or null when opening or reading throws IOException; the
    * finally block closes the stream on both paths.
    */
   private String readAssetFile() {
      InputStream stream = null;
      try {
         AssetManager assets = AppContext.getContext().getResources().getAssets();
         stream = assets.open(StringDecoder._se_v1("").intern());
         return IoUtils.readStreamText(stream);
      } catch (IOException exception) {
         Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         return null;
      } finally {
         IoUtils.closeQuietly(stream);
      }
   }

   public String getKey() {
      return this.cacheInfo.key;
   }

   public String getToken() {
      return this.cacheInfo.token;
   }

   public long getTime() {
      return this.cacheInfo.time;
   }

   public void refresh() {
      long time = this.getTime();
      if (time == 0L) {
         // The stamp is taken before the read, so the age is measured from when loading began.
         long now = System.currentTimeMillis();
         String content = this.readAssetFile();
         // Covers both a failed read (null) and an empty asset; the entry stays untouched, so the
         // next refresh tries the file again.
         if (TextUtils.isEmpty(content)) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
         } else {
            String key = SecureStore.getInstance().generateKey(SecureStore.Type.KEY);
            String token = SecureStore.getInstance().getCipher(SecureStore.Type.CIPHER).encrypt(content, key);
            this.cacheInfo.setContent(content);
            this.cacheInfo.setTime(now);
            this.cacheInfo.setKey(key);
            this.cacheInfo.setToken(token);
         }
      } else {
         // 12 h × 3,600,000 ms gives 43,200,000 ms; the comparison is strict, so an entry exactly
         // that old keeps its key and token.
         long now = System.currentTimeMillis();
         // renew key and token after 12 hours
         if (now - time > 43200000L) {
            // The held content is reused, so the asset file is not read again when re-keying.
            String content = this.cacheInfo.content;
            String key = SecureStore.getInstance().generateKey(SecureStore.Type.KEY);
            String token = SecureStore.getInstance().getCipher(SecureStore.Type.CIPHER).encrypt(content, key);
            this.cacheInfo.setTime(now);
            this.cacheInfo.setKey(key);
            this.cacheInfo.setToken(token);
         }
      }

   }


   // Setters write to the entry held by the enclosing cache
   class CacheEntry {
      public String content;
      public String key;
      public long time = 0L;
      public String token;

      public CacheEntry() {
      }

      /**
       * Writes go through getCacheInfo, so they land on whatever entry the enclosing cache holds
       * at call time, which is this entry unless cacheInfo has been replaced.
       */
      public void setTime(long time) {
         AssetCache.getCacheInfo(AssetCache.this).time = time;
      }

      public void setContent(String content) {
         AssetCache.getCacheInfo(AssetCache.this).content = content;
      }

      public void setKey(String key) {
         AssetCache.getCacheInfo(AssetCache.this).key = key;
      }

      public void setToken(String token) {
         AssetCache.getCacheInfo(AssetCache.this).token = token;
      }
   }
}
