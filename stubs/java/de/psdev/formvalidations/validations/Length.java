// Stand-in for FormValidations (de.psdev.formvalidations), written for this app: only the members
// its callers use. The untrimmed text's length lies within the bounds, both inclusive.
package de.psdev.formvalidations.validations;

public class Length implements Validation {

    private final int mMin;
    private final int mMax;

    private Length(int min, int max) {
        mMin = min;
        mMax = max;
    }

    public static Length range(int min, int max) {
        return new Length(min, max);
    }

    public static Length min(int min) {
        return new Length(min, Integer.MAX_VALUE);
    }

    public static Length max(int max) {
        return new Length(0, max);
    }

    @Override
    public boolean isValid(String text) {
        return text.length() >= mMin && text.length() <= mMax;
    }
}
