package proxy;

/** 3x3x3 外壳布局：六个面心相对外壳中心的偏移。 */
public final class MultiblockLayout {

    private static final int[][] FACES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    private MultiblockLayout() {}

    public static int[][] faceOffsets() {
        return FACES;
    }

    /** A face centre lies one step from the centre along exactly one axis. */
    public static boolean isFaceCenter(int x, int y, int z) {
        return Math.abs(x) + Math.abs(y) + Math.abs(z) == 1;
    }
}
