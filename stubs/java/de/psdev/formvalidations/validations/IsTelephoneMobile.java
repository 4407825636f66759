// Stand-in for the app's FormValidations addition IsTelephoneMobile, written for this app: the
// text is a Chinese mobile number, 11 digits starting with 1.
package de.psdev.formvalidations.validations;

import java.util.regex.Pattern;

public class IsTelephoneMobile implements Validation {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static IsTelephoneMobile build() {
        return new IsTelephoneMobile();
    }

    @Override
    public boolean isValid(String text) {
        return MOBILE.matcher(text).matches();
    }
}
