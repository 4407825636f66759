// Stand-in for FormValidations (de.psdev.formvalidations), written for this app: the check that
// Length, NotEmpty and IsTelephoneMobile share.
package de.psdev.formvalidations.validations;

public interface Validation {

    boolean isValid(String text);
}
