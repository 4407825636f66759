// Stand-in for FormValidations (de.psdev.formvalidations), written for this app: only the members
// its callers use. A set of fields; isValid() is a pure check that changes no focus, selection or
// error of the fields, since the app calls it on every keystroke.
package de.psdev.formvalidations;

import java.util.ArrayList;
import java.util.List;

public class Form {

    private final List<Field> mFields = new ArrayList<Field>();

    public static Form create() {
        return new Form();
    }

    public Form addField(Field field) {
        mFields.add(field);
        return this;
    }

    /**
     * True when every field passes all of its validations; a form without fields is valid.
     */
    public boolean isValid() {
        for (Field field : mFields) {
            if (!field.isValid()) {
                return false;
            }
        }
        return true;
    }
}
