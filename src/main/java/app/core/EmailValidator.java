/*
 * Reports whether the whole string matches one fixed email pattern, and keeps the last matcher in
 * a public field.
 */
package app.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmailValidator {

    public Pattern emailPattern = Pattern.compile("^[A-Za-z0-9._%+-]+@(([0-9A-Za-z][-\\w]*[0-9a-z]*\\.)+[A-Za-z]{2,10})$");
    public Matcher matcher;

    public boolean isValidEmail(String email) {
        matcher = emailPattern.matcher(email);
        return matcher.matches();
    }
}
