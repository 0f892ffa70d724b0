/*
 * Logs messages to Logcat in chunks of at most 3072 characters so long text is not truncated. Each
 * chunk is tagged with logTag when it is set, or else with the file and line of the first stack
 * frame outside Thread and LogHelper. getInstance creates the single instance lazily without
 * locking, and the log methods are synchronized, so chunks from concurrent calls on that instance
 * do not interleave.
 */
package payn.adid;

import android.util.Log;

import payn.util.PayUtil;

public class LogHelper {

    public static LogHelper instance;

    public static String logTag = "";

    public static LogHelper getInstance() {
        if (null == instance) {
            instance = new LogHelper();
        }
        return instance;
    }

    /**
     * 3072.
     */
    private static final int MAX_SIZE = 0xc00;

    /**
     * 打印大段log.
     */
    public synchronized void logError(String msg) {
        String[] messages = splitMessage(msg);

        for (String message : messages) {
            Log.e(callerTag(), message);
        }
    }

    public synchronized void logInfo(String msg) {
        String[] messages = splitMessage(msg);

        for (String message : messages) {
            Log.i(callerTag(), message);
        }
    }

    public final synchronized String callerTag() {
        if (!PayUtil.isEmpty(logTag)) {
            return logTag;
        }
        StringBuilder sb = new StringBuilder();
        // 获取当前调用栈信息
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace == null) {
            return "";
        }
        // 规则：强制跳过虚拟机栈中的栈帧信息，跳过Thread默认的类，再跳过本类的方法
        for (StackTraceElement stack : stackTrace) {
            if (stack.isNativeMethod()) {// 强制跳过虚拟机栈中的栈帧信息
                continue;
            }
            if (stack.getClassName().equals(Thread.class.getName())) {// 跳过Thread默认的类
                continue;
            }
            if (stack.getClassName().equals(LogHelper.class.getName())) {
                continue;
            }
            // Once native, Thread and LogHelper frames are skipped, the first frame left is the
            // caller of logError or logInfo, which gives a tag like (Foo.java:42).
            sb.append("(").append(stack.getFileName()).append(":").append(stack.getLineNumber()).append(")");
            return sb.toString();
        }
        return "";
    }

    public final String[] splitMessage(String msg) {
        int totalLength = msg.length();
        // Example: 6200 characters gives 6200/3072+1 = 3 chunks of 3072, 3072 and 56. A message of
        // exactly 3072 gives 2 chunks, the second empty, and an empty message gives one empty
        // chunk.
        int subCount = totalLength / MAX_SIZE + 1;
        String[] subMessages = new String[subCount];
        int beginIndex = 0;
        int endIndex = 0;
        for (int i = 0; i < subCount; ++i) {
            endIndex = beginIndex + MAX_SIZE;
            // 从相应的位置处截取MAX_SIZE长度的字符串
            if (endIndex < totalLength) {
                subMessages[i] = msg.substring(beginIndex, endIndex);
            } else {
                subMessages[i] = msg.substring(beginIndex, totalLength);
                endIndex = totalLength;
            }
            beginIndex = endIndex;
        }

        return subMessages;
    }
}
