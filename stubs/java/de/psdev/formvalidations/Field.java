// Stand-in for FormValidations (de.psdev.formvalidations), written for this app: only the members
// its callers use. An EditText with the validations its text must pass.
package de.psdev.formvalidations;

import android.widget.EditText;

import de.psdev.formvalidations.validations.Validation;

import java.util.ArrayList;
import java.util.List;

public class Field {

    private final EditText mEditText;
    private final List<Validation> mValidations = new ArrayList<Validation>();

    private Field(EditText editText) {
        mEditText = editText;
    }

    public static Field using(EditText editText) {
        return new Field(editText);
    }

    public Field validate(Validation validation) {
        mValidations.add(validation);
        return this;
    }

    boolean isValid() {
        String text = mEditText.getText().toString();
        for (Validation validation : mValidations) {
            if (!validation.isValid(text)) {
                return false;
            }
        }
        return true;
    }
}
