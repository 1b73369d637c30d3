package valvivo.engine.math;

import java.util.Random;

/**
 * 2D simplex noise in about [-1, 1]; the same input always gives the same value.
 */
public final class SimplexNoise {
    /**
     * F2 skews input space onto the triangle grid and G2 unskews back; both come from triangles
     * with equal sides.
     */
    private static final double F2 = (Math.sqrt(3) - 1) / 2;
    private static final double G2 = (3 - Math.sqrt(3)) / 6;
    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final int[] PERM = new int[512];

    static {
        // A fixed shuffle of 0..255, repeated so lookups may run past 255.
        int[] p = new int[256];
        // The fixed seed makes the same input give the same value on every run.
        Random random = new Random(0);
        for (int i = 0; i < 256; i++) {
            // Inside-out Fisher-Yates, so every permutation of 0..255 is equally likely.
            int j = random.nextInt(i + 1);
            p[i] = p[j];
            p[j] = i;
        }
        for (int i = 0; i < 512; i++) {
            PERM[i] = p[i & 255];
        }
    }

    private SimplexNoise() {
    }

    public static double noise(double x, double y) {
        // Skew to find the simplex cell, then unskew back to the cell origin.
        double s = (x + y) * F2;
        int i = (int) Math.floor(x + s);
        int j = (int) Math.floor(y + s);
        double t = (i + j) * G2;
        double x0 = x - (i - t);
        double y0 = y - (j - t);

        // The lower or upper triangle of the cell.
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = 1 - i1;

        double x1 = x0 - i1 + G2;
        double y1 = y0 - j1 + G2;
        double x2 = x0 - 1 + 2 * G2;
        double y2 = y0 - 1 + 2 * G2;

        // ii + 1 + PERM[jj + 1] reaches at most 255 + 1 + 255 = 511, which stays inside the 512
        // entries.
        int ii = i & 255;
        int jj = j & 255;
        double n = corner(PERM[ii + PERM[jj]], x0, y0)
                + corner(PERM[ii + i1 + PERM[jj + j1]], x1, y1)
                + corner(PERM[ii + 1 + PERM[jj + 1]], x2, y2);
        // Scales the sum of the three corners to about [-1, 1].
        return 70 * n;
    }

    private static double corner(int hash, double x, double y) {
        // 0.5 is the squared radius of each corner's reach; past it the corner adds nothing, which
        // keeps the sum continuous.
        double t = 0.5 - x * x - y * y;
        if (t < 0) {
            return 0;
        }
        int[] g = GRADIENTS[hash & 7];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }
}
