/*
 * Draws normally distributed floats from java.util.Random.nextGaussian, scaled by std and shifted
 * by mean. Mean and std may change between draws, and seed makes the sequence repeatable.
 */
package valvivo.engine.math.random;

import java.util.Random;

public class Gaussian {
    private final Random random;
    private float mean;
    private float std;

    public Gaussian(float mean, float std) {
        this.mean = mean;
        this.std = std;
        this.random = new Random();
    }

    public void seed(long seed) {
        random.setSeed(seed);
    }

    public float next() {
        return (float) (random.nextGaussian() * this.std + this.mean);
    }

    /**
     * Clamps instead of drawing again: with mean 1, std 2 and a raw draw of -1.5, next gives -2
     * and this returns 0.
     */
    public float nextPositive() {
        float v = next();
        if (v < 0) return 0;
        return v;
    }

    public float getMean() {
        return mean;
    }

    public float getStd() {
        return std;
    }

    public void setMean(float mean) {
        this.mean = mean;
    }

    public void setStd(float std) {
        this.std = std;
    }
}
