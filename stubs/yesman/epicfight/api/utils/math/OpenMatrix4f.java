// Stand-in for Epic Fight's yesman.epicfight.api.utils.math.OpenMatrix4f: a 4x4 affine matrix (column vectors, m[row][col]).
package yesman.epicfight.api.utils.math;

import net.minecraft.world.phys.Vec3;

public class OpenMatrix4f {
    /**
     * Entries are doubles here, while Epic Fight's OpenMatrix4f keeps float fields, so products
     * can differ in the low digits.
     */
    private final double[][] m = new double[4][4];

    /** The identity. */
    public OpenMatrix4f() {
        for (int i = 0; i < 4; i++) m[i][i] = 1.0;
    }

    public OpenMatrix4f(OpenMatrix4f from) {
        for (int i = 0; i < 4; i++) System.arraycopy(from.m[i], 0, m[i], 0, 4);
    }

    public static OpenMatrix4f createTranslation(float x, float y, float z) {
        OpenMatrix4f t = new OpenMatrix4f();
        t.m[0][3] = x;
        t.m[1][3] = y;
        t.m[2][3] = z;
        return t;
    }

    /** this = this * R(angle about axis). */
    public OpenMatrix4f rotateDeg(float degrees, Vec3f axis) {
        double a = Math.toRadians(degrees);
        double len = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        double x = axis.x / len, y = axis.y / len, z = axis.z / len;
        double c = Math.cos(a), s = Math.sin(a), t = 1.0 - c;
        OpenMatrix4f r = new OpenMatrix4f();
        r.m[0][0] = t * x * x + c;     r.m[0][1] = t * x * y - s * z; r.m[0][2] = t * x * z + s * y;
        r.m[1][0] = t * x * y + s * z; r.m[1][1] = t * y * y + c;     r.m[1][2] = t * y * z - s * x;
        r.m[2][0] = t * x * z - s * y; r.m[2][1] = t * y * z + s * x; r.m[2][2] = t * z * z + c;
        return mulBack(r);
    }

    /** this = this * other. */
    public OpenMatrix4f mulBack(OpenMatrix4f other) {
        set(product(this, other));
        return this;
    }

    /** this = other * this. */
    public OpenMatrix4f mulFront(OpenMatrix4f other) {
        set(product(other, this));
        return this;
    }

    public static Vec3 transform(OpenMatrix4f mat, Vec3 v) {
        double[][] a = mat.m;
        return new Vec3(a[0][0] * v.x + a[0][1] * v.y + a[0][2] * v.z + a[0][3],
                a[1][0] * v.x + a[1][1] * v.y + a[1][2] * v.z + a[1][3],
                a[2][0] * v.x + a[2][1] * v.y + a[2][2] * v.z + a[2][3]);
    }

    private static double[][] product(OpenMatrix4f left, OpenMatrix4f right) {
        double[][] r = new double[4][4];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 4; j++)
                for (int k = 0; k < 4; k++) r[i][j] += left.m[i][k] * right.m[k][j];
        return r;
    }

    private void set(double[][] r) {
        for (int i = 0; i < 4; i++) System.arraycopy(r[i], 0, m[i], 0, 4);
    }
}
