package valvivo.engine.math.easein;

/**
 * Easing curves from 0 to 1; a Mode decides how a curve is applied.
 */
public enum EaseIn {
    LINEAR {
        @Override
        float ease(float x) {
            return x;
        }
    };

    abstract float ease(float x);

    public enum Mode {
        IN;

        /**
         * The value at time t of a change c from b that lasts d.
         */
        public float get(EaseIn easing, float t, float b, float c, float d) {
            // E.g. LINEAR from b = 10 by c = 20 over d = 4 gives 15 at t = 1; d must not be 0.
            return b + c * easing.ease(t / d);
        }
    }
}
