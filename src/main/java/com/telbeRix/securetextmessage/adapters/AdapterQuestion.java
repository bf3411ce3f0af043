/*
 * Wraps a string array of questions for a Spinner, using the platform's simple spinner layouts for
 * the closed item and the dropdown rows.
 */
package com.telbeRix.securetextmessage.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter of one set of secret questions.
 */
public class AdapterQuestion extends ArrayAdapter<String> {
    public AdapterQuestion(Context context, String[] questions) {
        super(context, android.R.layout.simple_spinner_item, questions);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
