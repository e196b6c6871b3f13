/*
 * Appends text to a per-day file in a directory named after the app's package on external storage.
 * The first getInstance call runs the private constructor, which gets the Context from
 * AppContextHolder, sets the static logDir, and creates that directory and today's file. write
 * works out the date again on every call, so it switches to a new file when the day changes. If no
 * Context is available, logDir stays null and every write is silently dropped.
 */
package app.log;

import android.content.Context;
import android.os.Environment;

import app.core.AppContextHolder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p>Description: FileLogger</p>
 */

public class FileLogger {
    private static Context context;

    private static FileLogger instance = null;
    // 包名
    private static String packageName;
    // 日志存储目录
    private static String logDir;
    // 日志文件名称
    private static String logFileName;

    /**
     * 单例模式,防止多次初始化
     */
    private FileLogger() {
        // Static, so once a Context is found it is kept for the life of the process.
        if (context == null) {
            context = AppContextHolder.getInstance().getApplicationContext();
        }
        if (context != null) {
            packageName = context.getPackageName();
            logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + packageName;
            // 确保日志目录存在
            File dirFile = new File(logDir);
            if (!dirFile.exists()) {
                // The result of mkdirs is not checked; if the directory is still missing, the
                // FileWriter in write fails and that IOException is only printed.
                dirFile.mkdirs();
            }
            // 确保日志文件存在
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Calendar currentTime = Calendar.getInstance();
            // Names take the form log-yyyy-MM-dd.txt, formatted with the default locale, the same
            // as in write.
            logFileName = "log-" + simpleDateFormat.format(currentTime.getTime()) + ".txt";
            // 判断日志文件是否存在
            File logFile = new File(logDir + File.separator + logFileName);
            try {
                if (!logFile.exists()) {
                    // The file is created only when missing, so earlier content of the same day is
                    // kept.
                    logFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static FileLogger getInstance() {
        // Lazily created on first use; later calls return the same instance.
        if (instance == null) {
            instance = new FileLogger();
        }
        return instance;
    }

    /**
     * Appends the text to today's file, log-yyyy-MM-dd.txt in the log directory; without a context
     * nothing is written.
     */
    public void write(String text) {
        if (logDir == null) {
            return;
        }
        // Computed for each write, so text written after midnight goes to the next day's file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime());
        // The true argument opens the file in append mode, and try-with-resources closes it after
        // each call; text is written as given, with no newline added.
        try (FileWriter writer = new FileWriter(new File(logDir, "log-" + day + ".txt"), true)) {
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
