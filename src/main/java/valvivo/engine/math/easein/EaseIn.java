package valvivo.engine.math.easein;

/**
 * Easing curves from 0 to 1; a Mode decides whether the curve eases in, out or both.
 */
public enum EaseIn {
    LINEAR {
        @Override
        float ease(float x) {
            return x;
        }
    },
    QUAD {
        @Override
        float ease(float x) {
            return x * x;
        }
    },
    CUBIC {
        @Override
        float ease(float x) {
            return x * x * x;
        }
    };

    abstract float ease(float x);

    public enum Mode {
        IN {
            @Override
            float shape(EaseIn easing, float x) {
                return easing.ease(x);
            }
        },
        OUT {
            @Override
            float shape(EaseIn easing, float x) {
                return 1 - easing.ease(1 - x);
            }
        },
        IN_OUT {
            @Override
            float shape(EaseIn easing, float x) {
                return x < 0.5f ? IN.shape(easing, 2 * x) / 2 : 0.5f + OUT.shape(easing, 2 * x - 1) / 2;
            }
        };

        abstract float shape(EaseIn easing, float x);

        /**
         * The value at time t of a change c from b that lasts d.
         */
        public float get(EaseIn easing, float t, float b, float c, float d) {
            return b + c * shape(easing, t / d);
        }
    }
}
