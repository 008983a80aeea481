/**
 * Integer fixed-point arithmetic with 14 fraction bits, where 16384 is 1.0 and angles are radians
 * on the same scale. Multiplication and division widen to long and saturate to the int range, and
 * the square root, trig and angle functions are built from them.
 */
public final class FixedMath {
    // 18.14 fixed point math

    static final int toFixed(int value) {
        return value << 14;
    }

    static final int roundFixed(int value) {
        int fraction = value & 0x3fff;
        if (value > 0) {
            return fraction >= 8192 ? 1 + (value >> 14) : value >> 14;
        }
        // For negatives the distance to zero is rounded: -1.5 (-24576) has low bits 8192, becomes
        // 8192 and gives -2, while -1.25 gives -1.
        if (fraction > 0) {
            fraction = 16384 - fraction;
        }
        return fraction >= 8192 ? -1 - (-value >> 14) : -(-value >> 14);
    }

    static final int truncFixed(int value) {
        // Truncates toward zero, where a plain shift would give -2 for -1.5.
        return value >= 0 ? value >> 14 : -(-value >> 14);
    }

    static final int mulFixed(int a, int b) {
        // 2.0 times 3.0 is 32768 * 49152 >> 14 = 98304, which is 6.0.
        long result = ((long)a * (long)b) >> 14;
        if (Math.abs(result) > Integer.MAX_VALUE) {
            return result >= 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        }
        return (int)result;
    }

    static final int divFixed(int a, int b) {
        // Shifting up 28 and down 14 keeps one factor of 16384: 1.0 / 10.0 gives 1638. A zero
        // divisor throws ArithmeticException.
        long result = (((long)a << 28) / (long)b) >> 14;
        if (Math.abs(result) > Integer.MAX_VALUE) {
            return result >= 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        }
        return (int)result;
    }

    static final int sqrtFixed(int value) {
        if (value < 0) {
            value = 1;
        }
        if (value == 0) {
            return 0;
        }

        // Newton's method from (value + 1.0) / 2 for eight rounds: for 4.0 it goes 2.5, about
        // 2.05, and on toward 2.0.
        int result = (value + 16384) >> 1;
        for (int iteration = 0; iteration < 8; ++iteration) {
            result = (result + divFixed(value, result)) >> 1;
        }
        return result;
    }

    static final int sinFixed(int angle) {
        int sign = 1;
        if (angle < 0) {
            angle = -angle;
            sign = -1;
        }
        if (angle > 102942) {
            angle %= 102942;
        }

        // Folds the angle into 0 to a quarter turn (25735), flipping the sign for the lower half
        // circle, before the odd polynomial is applied.
        if (angle > 25735 && angle <= 51471) {
            angle = 51471 - angle;
        } else if (angle > 51471 && angle <= 77206) {
            sign = -sign;
            angle -= 51471;
        } else if (angle > 77206) {
            sign = -sign;
            angle = 102942 - angle;
        }

        int angleSquared = mulFixed(angle, angle);
        return sign * mulFixed(mulFixed(mulFixed(124, angleSquared) - 2720, angleSquared) + 16384, angle);
    }

    static int cosFixed(int angle) {
        return sinFixed(25735 - angle); // cos(x) = sin(PI/2 - x)
    }

    static int arcSinFixed(int value) {
        boolean negative = false;
        boolean reverted = false;
        if (value > 16384) {
            value = divFixed(16384, value);
            negative = true;
        } else if (value < -16384) {
            value = divFixed(16384, value);
            reverted = true;
        }
        value = divFixed(value, sqrtFixed(16384 + mulFixed(value, value)));
        value = 25735 - mulFixed(sqrtFixed(16384 - value), mulFixed(mulFixed(mulFixed(-307, value) + 1216, value) - 3475, value) + 25734);
        if (negative) {
            value = 25735 - value;
        } else if (reverted) {
            value = -25735 - value;
        }
        return value;
    }

    static int angleFromRatio(int value, int denominator) {
        if (denominator == 0) {
            if (value >= 0) {
                return 25735;
            }
            return -25735;
        }

        int sign = 1;
        if (value < 0) {
            sign = -1;
            value = -value;
        }

        // A negative denominator returns half a turn (51471) minus the angle, so results run from
        // about -51471 to 51471.
        int arcSin = Math.abs(arcSinFixed(divFixed(value, denominator)));
        if (denominator > 0) {
            return sign * arcSin;
        }
        return sign * (51471 - arcSin);
    }
}
