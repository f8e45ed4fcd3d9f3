/*
 * A horizontal view with a country spinner and a phone field; it uses libphonenumber to turn what
 * was typed into an international number. The regions are sorted once and the spinner labels are
 * built in that same order. A spinner position therefore indexes the regions list directly, which
 * getRegion relies on. getText and isValid both parse the typed text against the selected region.
 */
package com.dorberia.findmyfriends.Countryflags;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** A country choice and a number field; gives the number in international form. */
public class IntlPhoneInput extends LinearLayout {
    private final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    /**
     * libphonenumber's supported region codes, copied so they can be sorted in init; not changed
     * after that.
     */
    private final List<String> regions = new ArrayList<String>(phoneUtil.getSupportedRegions());
    private Spinner countrySpinner;
    private EditText numberEditText;

    public IntlPhoneInput(Context context) {
        super(context);
        init(context);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        // Sorting before the labels are built keeps both lists in step, e.g. label "US +1" sits at
        // the same position as region "US".
        Collections.sort(regions);
        List<String> labels = new ArrayList<String>();
        for (String region : regions) {
            labels.add(region + " +" + phoneUtil.getCountryCodeForRegion(region));
        }
        countrySpinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        // Selects the device locale's country first; if that is not in the list, indexOf gives -1
        // and "US" is selected instead.
        int index = regions.indexOf(Locale.getDefault().getCountry());
        countrySpinner.setSelection(index >= 0 ? index : regions.indexOf("US"));
        addView(countrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        numberEditText = new EditText(context);
        numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        numberEditText.setHint("Phone number");
        // Width 0 with weight 1 lets the field take all the width the spinner leaves.
        addView(numberEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    private String getRegion() {
        // The adapter holds the labels in the same order as regions, so the selected position is
        // also the region's index.
        return regions.get(countrySpinner.getSelectedItemPosition());
    }

    /** "+", the country code and the digits, e.g. "+919876543210". */
    public String getText() {
        String number = numberEditText.getText().toString();
        try {
            // Text starting with "+" is read with its own country code, other text with the
            // selected region's, e.g. "09876543210" with region IN gives "+919876543210".
            Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, getRegion());
            return phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            // Fallback when parsing fails: "+", the region's code, and the typed text with every
            // non-digit removed. A leading 0 is kept here, and an empty field with region IN gives
            // "+91".
            return "+" + phoneUtil.getCountryCodeForRegion(getRegion()) + number.replaceAll("[^0-9]", "");
        }
    }

    /** Whether the number is a valid number of the chosen country (or of the country its "+" code names). */
    public boolean isValid() {
        try {
            // Parses the same way getText does; text that cannot be parsed counts as not valid.
            return phoneUtil.isValidNumber(phoneUtil.parse(numberEditText.getText().toString(), getRegion()));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
