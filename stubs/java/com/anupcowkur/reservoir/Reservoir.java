// Stand-in for Reservoir (com.anupcowkur.reservoir), written for this app: only the members its
// callers use. A key-value cache of objects, each stored as JSON (plain Gson) in its own file,
// named by the MD5 of its key, under the app's cache folder. When the files outgrow the size given
// to init, the least recently written ones are removed. The async forms work on AsyncTask's serial
// executor and call back on the main thread.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

public class Reservoir {

    private static final Gson GSON = new Gson();
    private static File sDir;
    private static long sMaxSize;

    public static synchronized void init(Context context, long maxSizeBytes) {
        sDir = new File(context.getCacheDir(), "reservoir");
        sDir.mkdirs();
        sMaxSize = maxSizeBytes;
    }

    public static void put(String key, Object object) throws IOException {
        File file = file(key);
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            GSON.toJson(object, writer);
        } finally {
            writer.close();
        }
        trim(file);
    }

    /**
     * Throws FileNotFoundException when nothing is stored under the key.
     */
    public static <T> T get(String key, Class<T> classOfT) throws IOException {
        File file = file(key);
        if (!file.exists()) {
            throw new FileNotFoundException("Nothing stored for key " + key);
        }
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            return GSON.fromJson(reader, classOfT);
        } finally {
            reader.close();
        }
    }

    public static boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    public static void delete(String key) throws IOException {
        File file = file(key);
        if (file.exists() && !file.delete()) {
            throw new IOException("Could not delete key " + key);
        }
    }

    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        async(() -> {
            put(key, object);
            return callback::onSuccess;
        }, callback::onFailure);
    }

    public static <T> void getAsync(final String key, final Class<T> classOfT, final ReservoirGetCallback<T> callback) {
        async(() -> {
            T object = get(key, classOfT);
            return () -> callback.onSuccess(object);
        }, callback::onFailure);
    }

    public static void deleteAsync(final String key, final ReservoirDeleteCallback callback) {
        async(() -> {
            delete(key);
            return callback::onSuccess;
        }, callback::onFailure);
    }

    /** Work for the serial executor; it returns the success callback to run on the main thread. */
    private interface Work {
        Runnable run() throws Exception;
    }

    private interface Failure {
        void onFailure(Exception e);
    }

    /** Runs the work on AsyncTask's serial executor, then its success callback or the failure on the main thread. */
    private static void async(final Work work, final Failure failure) {
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                onMain(work.run());
            } catch (Exception e) {
                onMain(() -> failure.onFailure(e));
            }
        });
    }

    private static void onMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static synchronized File file(String key) throws IOException {
        if (sDir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            return new File(sDir, String.format("%032x", new BigInteger(1, digest)));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Removes the least recently written files, never the one just written, until the rest fit.
     */
    private static synchronized void trim(File keep) {
        File[] files = sDir.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > sMaxSize; i++) {
            if (!files[i].equals(keep)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
