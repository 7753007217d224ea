/*
 * Static helpers for Android file work: deleting files and directory trees, picking directory
 * names that do not clash, copying and reading assets and files, and storing small per-user JSON
 * lists. The per-user JSON paths are built from getAppCacheDir plus the current user id from
 * UserManager, so a save and a later load reach the same file only under the same user id.
 * getAppCacheDir prefers external storage when it is mounted and otherwise uses the application
 * cache directory, so its root can change with storage state. The readers catch their exceptions
 * and return null, empty or partial results instead of throwing.
 */
package app.crypto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.rennetra.gis.PandiApplication;

import app.common.UserManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONArray;

public class FileUtils {

    /**
     * Returns the result of File.delete, which is false when nothing exists at the path or when it
     * names a non-empty directory.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);

        return file.delete();
    }

    /**
     * If the path does not exist or names a regular file, the method moves up to its parent.
     * Passing "/a/b/x.txt" therefore empties "/a/b", including x.txt. The directory itself is kept
     * and only its children are removed.
     */
    public static void clearDirectory(String dir) {
        File file = new File(dir);
        if (!file.exists() || file.isFile()) {
            file = file.getParentFile();
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // 移除文件夹中所有文件
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
        }
    }

    /**
     * Deletes depth-first because File.delete refuses a directory that still has children. Only
     * the top-level delete sets the result, so a child that cannot be deleted shows up only as a
     * false for its parent. A path that is neither a file nor a directory, such as a missing one,
     * returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        boolean success = false;

        if (fileOrDirectory.isFile()) {
            success = fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null && files.length != 0) {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
                success = fileOrDirectory.delete();
            } else {
                success = fileOrDirectory.delete();
            }
        }

        return success;
    }

    /**
     * The path is joined directly to the name, so it must end with a separator. If path+name is
     * not an existing directory, the name comes back unchanged. Otherwise name_0, name_1 and so on
     * are tried until one is not an existing directory. Example: with "data" and "data_0" present,
     * the result is "data_1". A regular file with a clashing name does not count.
     */
    public static String uniqueName(String path, String name) {
        String unique = name;

        File dir = new File(path + name);
        if (dir.exists() && dir.isDirectory()) {
            int i = 0;
            while (true) {
                dir = new File(path + name + "_" + i);
                if (dir.exists() && dir.isDirectory()) {
                    i++;
                } else {
                    break;
                }
            }

            unique = dir.getName();
        }

        return unique;
    }

    /**
     * Creates the missing parent directories but not the file itself. The returned File may still
     * not exist on disk.
     */
    public static File createFileWithParents(String file) {
        File ret = new File(file);
        if (!ret.getParentFile().exists()) {
            ret.getParentFile().mkdirs();
        }

        return ret;
    }

    /**
     * When the rename fails, whatever is at dst is deleted, so an existing destination file is
     * lost on failure.
     */
    public static boolean renameFile(String src, String dst) {
        File fSrc = new File(src);
        File fDst = new File(dst);

        boolean ret = fSrc.renameTo(fDst);
        if (!ret) {
            fDst.delete();
        }

        return ret;
    }

    /**
     * The do/while(false) acts as a breakable block: the break after the external-storage branch
     * skips the cache-directory fallback. The result has no trailing slash, and callers append
     * "/json/..." to it.
     */
    public static String getAppCacheDir() {
        String ret;

        do {
            if (Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
                ret = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_DIR;
                break;
            }

            ret = PandiApplication.instance.getCacheDir().getPath() + "/" + APP_DIR;
        } while (false);

        return ret;
    }

    /**
     * Returns null when external storage is not mounted, so callers must check for null.
     */
    public static String getExternalStorageDir() {
        String ret = null;

        if (Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
            ret = Environment.getExternalStorageDirectory().toString();
        }

        return ret;
    }

    /**
     * Creates the parent directories of dst, then streams the asset in 1 KB chunks, overwriting
     * any existing file at dst. The loop stops when read returns -1. Errors are printed, not
     * thrown, so the caller cannot tell a failed copy from a successful one.
     */
    public static void copyAsset(String src, String dst, Context context) {
        File f = new File(dst);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        try {
            OutputStream myOutput = new FileOutputStream(dst);
            InputStream myInput = context.getAssets().open(src);
            byte[] buffer = new byte[1024];
            int length = myInput.read(buffer);
            while (length > 0) {
                myOutput.write(buffer, 0, length);
                length = myInput.read(buffer);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded. The stream is closed in finally
     * whether or not decoding worked.
     */
    public static Bitmap loadAssetBitmap(Context _context, String _name) {
        InputStream ins = null;
        Bitmap image = null;

        try {
            ins = _context.getAssets().open(_name);
            image = BitmapFactory.decodeStream(ins);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return image;
    }

    /**
     * Appends "\n" after every line that readLine returns. The result therefore always ends with a
     * newline, and "\r\n" line endings come back as "\n". Returns null on any error, including a
     * missing file.
     */
    public static String readTextFileInDir(String dir, String fileName) {
        String res = null;
        try {
            File f = new File(dir, fileName);

            BufferedReader reader = null;
            reader = new BufferedReader(new FileReader(f));

            StringBuffer strBuffer = new StringBuffer();

            String line = "";
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line).append("\n");
            }
            reader.close();
            res = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same line handling as readTextFileInDir but takes a full path. An empty file gives "", and a
     * failure gives null.
     */
    public static String readTextFile(String filePath) {
        String res = null;
        try {
            File f = new File(filePath);

            BufferedReader reader = null;
            reader = new BufferedReader(new FileReader(f));

            StringBuffer strBuffer = new StringBuffer();

            String line = "";
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line).append("\n");
            }
            reader.close();
            res = strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Sizes the buffer from available(), fills it with one read and decodes it as UTF-8. Returns
     * "" when the asset cannot be read.
     */
    @SuppressLint("NewApi")
    public static String readAssetText(Context context, String fileName) {
        String ret = "";
        try {
            InputStream is = context.getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);
            is.close();

            ret = new String(buffer, Charset.forName("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns null when the file does not exist or reading fails. The buffer is sized from
     * File.length cast to int.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] res = null;
        File f = new File(filePath);
        if (f.exists()) {
            try {
                FileInputStream fis = new FileInputStream(f);
                byte[] data = new byte[(int) f.length()];
                fis.read(data);
                fis.close();
                res = data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return res;
    }

    /**
     * Relative subdirectory that getAppCacheDir appends to both storage roots. The field is public
     * and not final, so a change affects every later path built from it.
     */
    public static String APP_DIR = "pandi/main";

    /**
     * @param picId
     *            picId
     * @param isLike
     *            isLike
     */
    public static void savePhotoLikes(String picId, boolean isLike) {
        // Read-modify-write of the liked-id list. It returns early without writing when liking an
        // id already present or unliking one that is absent. Otherwise it rewrites the whole file
        // as an array of {"picId":...} objects. Example: with ["a"] stored, liking "b" writes
        // [{"picId":"a"},{"picId":"b"}]. Any exception is ignored, so a failed write leaves the
        // file as it was or only partly written.
        try {
            // The user id is joined to the file name with no separator, so user 42 gets
            // "json/42photo_like.json".
            File jsonFile = new File(FileUtils.getAppCacheDir() + "/json/" + UserManager.getInstance().getUserId() + "photo_like.json");

            ArrayList<String> list = loadPhotoLikes();

            if (isLike) {
                if (list.contains(picId)) {
                    return;
                }

                list.add(picId);

            } else {
                if (!list.contains(picId)) {
                    return;
                }

                list.remove(picId);

            }

            File targetFile = new File(jsonFile.getParent());
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            jsonFile.createNewFile();

            OutputStream out = new FileOutputStream(jsonFile);

            StringBuffer result = new StringBuffer();
            result.append("[");
            // A comma is written only between objects, so an empty list gives "[]".
            for (int i = 0; i < list.size(); i++) {
                String u = list.get(i);
                result.append("{");
                result.append("\"picId\":\"" + u + "\"");
                result.append("}");
                if (i < list.size() - 1) {
                    result.append(",");
                }
            }
            result.append("]");
            byte[] buf = result.toString().getBytes();

            out.write(buf);
            out.close();

        } catch (Exception ex) {
        }

    }

    /**
     * Returns an empty list when the file is missing. On a parse failure it returns whatever ids
     * were added before the failure. Lines are joined without separators, which does not change
     * the parsed JSON.
     */
    public static ArrayList<String> loadPhotoLikes() {
        File jsonFile = new File(FileUtils.getAppCacheDir() + "/json/" + UserManager.getInstance().getUserId() + "photo_like.json");
        Logger.getLogger().i("--readJsonPicIdFile-----------" + jsonFile.toString());
        ArrayList<String> list = new ArrayList<String>();

        try {
            if (jsonFile.exists()) {

                FileInputStream in = new FileInputStream(jsonFile);
                StringBuffer buf = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    buf.append(line);
                }
                br.close();

                JSONArray jsArray = new JSONArray(buf.toString());

                for (int i = 0; i < jsArray.length(); i++) {
                    list.add(jsArray.getJSONObject(i).getString("picId"));
                }
            }

        } catch (Exception ex) {
        }

        return list;
    }

    /**
     * @param addressInfo
     *            text to write
     */
    public static void saveAddressInfo(String addressInfo) {
        // Overwrites the per-user file with the text exactly as given; no JSON formatting is
        // applied here. Errors are ignored.
        try {
            File jsonFile = new File(FileUtils.getAppCacheDir() + "/json/" + UserManager.getInstance().getUserId() + "addressInfo.json");

            File targetFile = new File(jsonFile.getParent());
            if (!targetFile.exists()) {
                targetFile.mkdirs();
            }
            jsonFile.createNewFile();

            OutputStream out = new FileOutputStream(jsonFile);

            StringBuffer result = new StringBuffer();
            result.append(addressInfo);

            byte[] buf = result.toString().getBytes();

            out.write(buf);
            out.close();

        } catch (Exception ex) {
        }

    }

    /**
     * Parses the stored text as a JSON array and collects the "picId" string of each element.
     * Returns an empty list when the file is missing, and only the entries read before a failure
     * when parsing fails.
     */
    public static ArrayList<String> loadAddressInfo() {
        File jsonFile = new File(FileUtils.getAppCacheDir() + "/json/" + UserManager.getInstance().getUserId() + "addressInfo.json");
        Logger.getLogger().i("--readJsonPhotoLockFile-----------" + jsonFile.toString());
        ArrayList<String> list = new ArrayList<String>();

        try {

            if (jsonFile.exists()) {

                FileInputStream in = new FileInputStream(jsonFile);

                StringBuffer buf = new StringBuffer();
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = br.readLine()) != null) {
                    buf.append(line);
                }
                br.close();

                JSONArray jsArray = new JSONArray(buf.toString());

                for (int i = 0; i < jsArray.length(); i++) {
                    list.add(jsArray.getJSONObject(i).getString("picId"));
                }
            }

        } catch (Exception ex) {
        }

        return list;
    }

}
