/*
 * Holds the values describing one symbol, and only the nested Builder creates one, because the
 * constructor is private. build passes the builder's fields to the constructor, then sets the
 * inverted flag on the new instance through withInverted. setShift is the only public way to
 * change a Symbol after it is built.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;

import apkmanager.stringen.v1.StringDecoder;

public class Symbol {
    private int bitCount;

    private int mode;

    private int shift;

    private String text;

    private boolean padded;

    private Point point;
    private boolean inverted;

    private Symbol(int bitCount, int mode, int shift, String text, Point point, boolean padded) {
        this.bitCount = bitCount;
        this.mode = mode;
        this.shift = shift;
        this.text = text;
        this.point = point;
        this.padded = padded;
    }

    /**
     * Sets inverted after construction because the constructor takes no inverted argument. It
     * returns the same instance, so build can chain the call.
     */
    private Symbol withInverted(boolean inverted) {
        this.inverted = inverted;
        return this;
    }

    /**
     * Returns null when setPoint was never called on the builder.
     */
    public Point getPoint() {
        return this.point;
    }

    /**
     * Changes this instance in place rather than producing a copy.
     */
    public void setShift(int shift) {
        this.shift = shift;
    }

    public int getBitCount() {
        return this.bitCount;
    }

    public int getMode() {
        return this.mode;
    }

    public int getShift() {
        return this.shift;
    }

    public boolean isPadded() {
        return this.padded;
    }

    public String getText() {
        return this.text;
    }

    public boolean isInverted() {
        return this.inverted;
    }

    /**
     * The Builder offers no setter for bitCount or text, so every Symbol it builds keeps bitCount
     * 0 and the decoded default text.
     */
    public static class Builder {
        private int bitCount;

        private int mode;

        private int shift;

        private Point point;
        private String text;

        private boolean padded;

        private boolean inverted;

        /**
         * The other defaults are mode 1, shift 0, padded true and inverted false, while point
         * stays null until setPoint is called.
         */
        public Builder() {
            this.bitCount = 0;
            this.mode = 1;
            this.shift = 0;
            this.text = StringDecoder.decode("").intern();
            this.padded = true;
            this.inverted = false;
        }

        public Symbol.Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Symbol.Builder setPoint(Point point) {
            this.point = point;
            return this;
        }

        public Symbol.Builder setInverted(boolean inverted) {
            this.inverted = inverted;
            return this;
        }

        public Symbol build() {
            return (new Symbol(this.bitCount, this.mode, this.shift, this.text, this.point, this.padded)).withInverted(this.inverted);
        }

        public Symbol.Builder setShift(int shift) {
            this.shift = shift;
            return this;
        }

        public Symbol.Builder setPadded(boolean padded) {
            this.padded = padded;
            return this;
        }
    }
}
