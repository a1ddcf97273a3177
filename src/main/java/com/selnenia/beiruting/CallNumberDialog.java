/*
 * Dialog that shows a venue's name and two dial buttons, one for each number split out of the
 * venue's phone string. Each button opens the dialer and then dismisses the dialog. The
 * constructor is private, so callDetail is the only way to build and show it.
 */
package com.selnenia.beiruting;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selnenia.beiruting.data.Venue;

public class CallNumberDialog extends Dialog {

    String firstNumber;
    String secondNumber;

	private CallNumberDialog(final Context context, Venue venue) {
		super(context, R.style.Theme_Dialog_Translucent);
		setContentView(R.layout.callnumber_dialog);

        TextView title = (TextView) findViewById(R.id.callnumber_calldialog_title);
        title.setText(venue.getVenueName());

        // Logique à la con pour numéro1 - numéro 2 on s'en fou si on a 3 ou plus numéros
        firstNumber = venue.getVenuePhone().substring(0,venue.getVenuePhone().indexOf(" - "));
        // The phone string must contain " - ", or indexOf gives -1 and the substring above throws.
        // For "111 - 222 - 333" the first number is "111" and the second is "222 - 333",
        // everything after the first separator's three characters.
        secondNumber = venue.getVenuePhone().substring(venue.getVenuePhone().indexOf(" - ")+3);

        Button callPhone = (Button) findViewById(R.id.callnumber_calldialog_callphone);
        Button callMobile = (Button) findViewById(R.id.usefulnumbers_calldialog_callmobile);

		// Ajout du premier numéro
        callPhone.setText(firstNumber);
		callPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // A "+" is put before the stored number, so "111" dials "+111"; the dialer is only
			    // opened and no call is placed.
			    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + firstNumber)));
				dismiss();
			}
		});

		// Ajout du deuxième numéro
        callMobile.setVisibility(View.VISIBLE);
        callMobile.setText(secondNumber);
        callMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+" + secondNumber)));
				dismiss();
			}
		});

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	public static void callDetail(final Context context, Venue venue){
		CallNumberDialog dialog = new CallNumberDialog(context,venue);
		dialog.show();
	}

}
