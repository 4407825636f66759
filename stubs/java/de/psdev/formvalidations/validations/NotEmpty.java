// Stand-in for FormValidations (de.psdev.formvalidations), written for this app: only the members
// its callers use. The text has at least one character.
package de.psdev.formvalidations.validations;

import android.text.TextUtils;

public class NotEmpty implements Validation {

    public static NotEmpty build() {
        return new NotEmpty();
    }

    @Override
    public boolean isValid(String text) {
        return !TextUtils.isEmpty(text);
    }
}
