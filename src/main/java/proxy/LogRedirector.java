package proxy;

import java.util.function.Consumer;

/** 日志重定向：后台工作（配方索引构建、预热）的结果与失败都报告给安装的接收端。 */
public final class LogRedirector {

    /** Until a sink is installed, reports are dropped. */
    private static volatile Consumer<String> sink = message -> {};

    private LogRedirector() {}

    public static void install(Consumer<String> target) {
        sink = target;
    }

    static void report(String message) {
        sink.accept(message);
    }
}
