package proxy;

import java.util.function.Consumer;

/** Keeps the sink that background work (recipe index build, prewarm) reports to. */
public final class LogRedirector {

    private static volatile Consumer<String> sink = message -> {};

    public static void install(Consumer<String> target) {
        sink = target;
    }

    static void report(String message) {
        sink.accept(message);
    }
}
