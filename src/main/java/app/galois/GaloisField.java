/*
 * Provides arithmetic in a binary finite field of the given size, built from a primitive
 * polynomial. The constructor fills an exponent table and a logarithm table. multiply then adds
 * logarithms, and inverse negates them, each reading the result back from expTable. generatorBase
 * is only stored here for callers. The static fields are ready-made fields of sizes 16 to 4096.
 */
package app.galois;

public final class GaloisField {
    public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 0x1000, 1);
    public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1);
    public static final GaloisField FIELD_64 = new GaloisField(0x43, 0x40, 1);
    public static final GaloisField FIELD_16 = new GaloisField(0x13, 0x10, 1);

    /**
     * Same size as the field below, but with a different polynomial and generatorBase 0.
     */
    public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x11D, 256, 0);
    public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x12D, 256, 1);

    public static final GaloisField FIELD_256_ALIAS = DATA_MATRIX_FIELD_256;
    public static final GaloisField FIELD_64_ALIAS = FIELD_64;

    public final int[] expTable;
    public final int[] logTable;
    public final GaloisPolynomial zeroPolynomial;
    public final GaloisPolynomial onePolynomial;
    public final int size;
    public final int primitive;
    public final int generatorBase;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];

        // Exponent and logarithm tables, reduced by the primitive polynomial
        int x = 1;
        // Doubling shifts left, and overflow is reduced by the primitive. For FIELD_16 (0x13) this
        // gives 1, 2, 4, 8, and then (16 ^ 0x13) & 15 = 3.
        for (int index = 0; index < size; index++) {
            this.expTable[index] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // The loop stops before index size-1, so that last entry never overwrites a logarithm.
        // logTable[0] stays 0 and has no meaning, which is why callers check for zero.
        for (int index = 0; index < size - 1; index++) {
            this.logTable[this.expTable[index]] = index;
        }
        this.zeroPolynomial = new GaloisPolynomial(this, new int[] { 0 });
        this.onePolynomial = new GaloisPolynomial(this, new int[] { 1 });
    }

    public final GaloisPolynomial monomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.zeroPolynomial;
        }

        // The coefficient sits at index 0 with degree zeros after it; for example, monomial(2, 5)
        // gives {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;

        return new GaloisPolynomial(this, coefficients);
    }

    public final int inverse(int operand) {
        if (operand == 0) {
            throw new ArithmeticException();
        }

        // msb holds the logarithm. For GF(16), operand 3 has log 4, so the inverse is
        // expTable[11].
        int msb = logTable[operand];
        return expTable[size - msb - 1];
    }

    public final int multiply(int operand1, int operand2) {
        if (operand1 == 0 || operand2 == 0) {
            return 0;
        }

        // The nonzero elements form a cycle of size-1 powers, so logarithm sums wrap modulo
        // size-1.
        int sum = (logTable[operand1] + logTable[operand2]) % (size - 1);
        return expTable[sum];
    }

    @Override
    public final String toString() {
        // Gives, for example, "GF(0x13,16)" for FIELD_16.
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
