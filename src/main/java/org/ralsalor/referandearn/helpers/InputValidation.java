package org.ralsalor.referandearn.helpers;

import android.content.Context;
import android.widget.EditText;

public class InputValidation {
    public InputValidation(Context context) {
    }

    /**
     * Returns false and shows the message as the field's error when the field is empty or blank.
     */
    public boolean isInputEditTextFilled(EditText editText, String message) {
        // trim makes a field of only spaces count as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            editText.setError(message);
            return false;
        }
        // Clears an error left by an earlier failed check.
        editText.setError(null);
        return true;
    }
}
