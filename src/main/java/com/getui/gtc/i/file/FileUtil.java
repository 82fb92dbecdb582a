/*
 * File helpers. deleteRecursively removes a file or a whole tree, children first. deleteByPrefix
 * removes files whose names start with a prefix anywhere under a directory, but leaves every
 * directory in place. fileDigest hashes a file with an algorithm named by a StringDecoder string,
 * formats each digest byte with another such string and joins the results.
 */
package com.getui.gtc.i.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileUtil {

    /**
     * 递归删除文件或文件夹
     *
     * @param fileOrDirectory 目标文件抽象
     */
    public static void deleteRecursively(File fileOrDirectory) {

        // Each recursive call has its own catch, so an error such as a SecurityException is logged
        // and stops only that subtree, and the parent goes on with its other children. A path that
        // is neither a file nor a directory, such as a missing one, is left alone.
        try {
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
                return;
            }

            if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                // listFiles returns null when the directory can't be listed, and the delete is
                // still attempted.
                if (files == null || files.length == 0) {
                    fileOrDirectory.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                    // Children are deleted first because File.delete fails on a non-empty
                    // directory. If any child survives, this delete fails without notice.
                    fileOrDirectory.delete();
                }
            }
        } catch (Throwable e) {
            LogUtil.error(e);
        }
    }

    /**
     * 删除文件夹下，filename开头的文件
     *
     * @param dir    目标文件夹
     * @param prefix 目标文件名前缀
     */
    public static void deleteByPrefix(String dir, final String prefix) {

        File fileDir = new File(dir);
        // A path that is not a directory, including a missing one, is ignored.
        if (!fileDir.isDirectory()) {
            return;
        }
        File[] files = fileDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories always pass the filter so that recursion can reach files inside
                // them. They are never deleted, even when their names match the prefix.
                return file.isDirectory() || file.getName().startsWith(prefix);
            }
        });
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteByPrefix(file.getAbsolutePath(), prefix);
                } else {
                    file.delete();
                }
            }
        }
    }

    /** * 计算单个文件的摘要字符串 * @param inFile 文件路径 * @return String */
    public static String fileDigest(String inFile){
        // 缓冲区
        final int len = 10240;
        // 保存摘要结果
        String result = StringDecoder._se_v1("").intern();
        // 保存文件流
        FileInputStream in;
        // result keeps its initial string unless the whole file is read and hashed.
        File file = new File(inFile);
        try{
            // 生成对应摘要算法类
            MessageDigest digest;
            try {
                // If the algorithm is unavailable, the initial result string is returned without
                // opening the file.
                digest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
            } catch (NoSuchAlgorithmException e) {
                LogUtil.logToFile(e);
                return result;
            }
            if(digest != null){
                in = new FileInputStream(file);
                byte[] datas = new byte[len];
                int number;
                // read returns -1 at end of file, which ends the loop. A full 10240-byte read is
                // fed whole, and a shorter one is first copied into an exact-size array. Example:
                // a 25000-byte file can arrive as reads of 10240, 10240 and 4520.
                while((number = in.read(datas)) > 0){
                    // 更新摘要
                    if (number < len) {
                        byte[] tmp = new byte[number];
                        System.arraycopy(datas, 0, tmp, 0, number);
                        digest.update(tmp);
                    } else
                        digest.update(datas);
                }
                // digest finishes the hash and resets the MessageDigest.
                byte[] bt = digest.digest();
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < bt.length; i++){
                    // 按格式输出每个字节
                    sb.append(String.format(StringDecoder._se_v1("").intern(), bt[i]));
                }
                result = sb.toString();
                in.close();
            }
        }catch(Exception e){
            // Errors while opening or reading are logged and the initial result string is
            // returned. A failure in close comes after result is set, so the computed string is
            // still returned.
            LogUtil.logToFile(e);
        }
        return result;
    }

}
