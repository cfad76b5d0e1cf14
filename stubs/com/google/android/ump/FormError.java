// Stand-in for com.google.android.ump.FormError (Google User Messaging Platform): the error handed to consent
// callbacks. The stand-in's consent flow never fails, so it never makes one.
package com.google.android.ump;

public class FormError {
    private FormError() {
    }
}
