/*
 * Holds the left and right edge of one drawn character as two floats that never change after
 * construction.
 */
package app.reader.page;

/**
 * 一行中单个字符的左右边界（两端对齐绘制时记录，用于选字）
 */
public class CharBounds {

    private final float left;

    private final float right;

    public CharBounds(float left, float right) {
        this.left = left;
        this.right = right;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }
}
