/*
 * Lists the six face-centre offsets of a 3×3×3 shell and tests whether an offset is one of them.
 */
package proxy;

/** The 3x3x3 shell: offsets from its centre. */
public final class MultiblockLayout {

    private static final int[][] FACES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    public static int[][] faceOffsets() {
        // Returns the shared array itself, so a caller that writes into it changes it for
        // everyone.
        return FACES;
    }

    public static boolean isFaceCenter(int x, int y, int z) {
        // The sum of absolute values is 1 only on the faces. For example, (0, -1, 0) passes, while
        // a corner (1, 1, 1) sums to 3.
        return Math.abs(x) + Math.abs(y) + Math.abs(z) == 1;
    }
}
