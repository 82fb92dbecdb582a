/*
 * Static helpers that copy a directory tree, delete single files or whole directory trees, and
 * list a directory's entries filtered by a number embedded in each entry name. copyFolder and
 * deleteFolder both recurse into subdirectories. deleteFolder removes each plain file through
 * deleteFile, so every file it deletes passes the same path check that deleteFile applies.
 */
package com.meizu.cloud.pushsdk.notification.unzip;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 文件拷贝、删除封装类
 */
public class NotificationFileUtils
{
	/**
	 * 拷贝文件
	 * @param oldPath 老文件路径
	 * @param newPath 新文件路径
	 */
	public static void copyFolder(String oldPath, String newPath) {
		// Any exception ends the copy and is only printed; the method returns nothing either way.
		try {
			(new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
			File a = new File(oldPath);
			String[] file = a.list();
			File temp = null;
			for (int i = 0; i < file.length; i++) {
				// Avoids a doubled separator when oldPath already ends with one, e.g. "/a/" plus
				// "b" gives "/a/b" rather than "/a//b".
				if(oldPath.endsWith(File.separator)){
					temp = new File(oldPath + file[i]);
				}
				else{
					temp = new File(oldPath + File.separator + file[i]);
				}

				if (temp.isFile()) {
					FileInputStream input = new FileInputStream(temp);
					FileOutputStream output = new FileOutputStream(newPath + StringDecoder._se_v1("").intern() +
							(temp.getName()));
					// Copies in 5120-byte chunks; read returns -1 at end of file, and only len
					// bytes of the last, possibly partial, chunk are written.
					byte[] buffer = new byte[5120];
					int len = -1;
					while ((len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					output.flush();
					output.close();
					input.close();
				}
				else if (temp.isDirectory()) {// 如果是子文件夹直接递归
					// Recursing with the child paths copies nested folders; the mkdirs call at the
					// top of the recursive call creates each destination subfolder.
					copyFolder(oldPath + StringDecoder._se_v1("").intern() + file[i], newPath + StringDecoder._se_v1("").intern() + file[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes path only when it names an existing regular file; empty paths, paths containing the
	 * decoded string, and directories return false without deleting anything.
	 */
	public static boolean deleteFile(String path) {
		if (TextUtils.isEmpty(path) || path.contains(StringDecoder._se_v1("").intern())) {
			return false;
		}
		File file = new File(path);
		if (file.isFile() && file.exists()) {
			return file.delete();
		}

		return false;
	}

	/** 
	 * 删除目录下所有文件，该文件夹上面一级目录不会被删除 
	 * @param rootPath String类型参数，代表目录文件夹的路径 
	 * @return 成功返回true 失败返回false
	 */ 
	public static boolean deleteFolder(String rootPath) { 
		if (TextUtils.isEmpty(rootPath) || rootPath.contains(StringDecoder._se_v1("").intern())) {
			return false;
		}
		if (!rootPath.endsWith(File.separator)) {
			rootPath = rootPath + File.separator;
		}

		File fileFolder = new File(rootPath); 
		if (!fileFolder.exists() || !fileFolder.isDirectory()) { 
			return false; 
		}

		// Starts true so an empty folder falls straight through to deleting the folder itself.
		boolean deleteFlag = true; 
		File[] files = fileFolder.listFiles(); 
		// Stops at the first child that fails to delete and returns false, leaving the remaining
		// children and this folder in place; subfolders are emptied by recursion before being
		// removed.
		for (int i = 0; i < files.length; i++) { 
			if (files[i].isFile()) { 
				deleteFlag = deleteFile(files[i].getAbsolutePath());

				if (!deleteFlag) 
					break; 
			} 
			else { 
				deleteFlag = deleteFolder(files[i].getAbsolutePath()); 
				if (!deleteFlag) 
					break; 
			} 
		} 
		if (!deleteFlag) 
			return false; 

		// The folder itself is removed last, which only succeeds once every child is gone.
		return fileFolder.delete(); 
	}

	/**
	 * Returns the entries of dirPath whose second name field, after splitting on the decoded
	 * string, is numerically less than timestamp; a path that is not a directory gives an empty
	 * array.
	 */
	public static File[] listFilesByTimestamp(String dirPath, final String timestamp) {
		File parent = new File(dirPath);
		if (parent.isDirectory()) {
			return parent.listFiles(new FileFilter() {
				@Override
				public boolean accept(File child) {
					boolean ret = true;
					String name = child.getName();
					String[] items = name.split(StringDecoder._se_v1("").intern());
					// If the name has no second field or either value is not a number, the
					// exception is logged and ret stays true, so that entry is included; e.g.
					// timestamp "200" and field "150" give 200 > 150, so the entry is accepted.
					try {
						String ts = items[1];
						ret = Long.valueOf(timestamp) > Long.valueOf(ts) ? true : false;
					} catch (Exception e) {
						String errorMsg = StringDecoder._se_v1("").intern() + e.getMessage();
						DebugLogger.e(StringDecoder._se_v1("").intern(), errorMsg);
					}

					return ret;
				}
			});
		} else {
			return new File[0];
		}
	}
}
